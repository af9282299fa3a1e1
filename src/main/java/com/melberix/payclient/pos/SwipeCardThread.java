package com.melberix.payclient.pos;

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
        manager.device.startSwipe("150", time.substring(2), (byte) 0, (byte) 100, new Object[]{(byte) 0});
    }
}
