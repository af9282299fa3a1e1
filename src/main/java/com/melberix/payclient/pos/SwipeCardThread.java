/*
 * Starts a card swipe on its own thread, passing the manager's amount in whole cents and the
 * current time.
 */
package com.melberix.payclient.pos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @function 刷卡线程
 */

class SwipeCardThread extends Thread {
    final PosDeviceManager manager;

    SwipeCardThread(PosDeviceManager parent){
        super();
        this.manager = parent;
    }

    @Override
    public void run() {
        setName("swipeCardThread");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String time = sdf.format(new Date());
        // the reader takes the amount in cents: "12.50" -> "1250"
        String cents = new BigDecimal(manager.amount).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
        // substring(2) drops the first two year digits and leaves a 12-character yyMMddHHmmss
        // string.
        manager.device.startSwipe(cents, time.substring(2), (byte) 0, (byte) 100, new Object[]{(byte) 0});
    }
}
