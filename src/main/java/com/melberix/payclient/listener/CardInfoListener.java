package com.melberix.payclient.listener;

import java.util.Map;

/**
 * Receives a card read by the reader, or the reader's request to insert the chip instead (SFsdkManager hands them on).
 */
public interface CardInfoListener {

    void onReadCardInfoListener(Map<String, String> cardInfoMap);

    void onNeedICCardListener();
}
