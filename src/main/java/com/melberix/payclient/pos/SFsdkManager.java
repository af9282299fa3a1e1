/*
 * Wraps the p27 card-reader controller and routes its callbacks to three app listeners:
 * device-list updates, connection events and card data. The constructor creates the controller
 * with an inner adapter, so the controller's events arrive at that adapter. Some events are
 * ignored; the rest are forwarded to whichever listener is set at that moment. getInstance keeps
 * one shared instance and replaces it when re-initialisation is requested. Each listener must be
 * set before its events arrive, because the adapter calls it without a null check.
 */
package com.melberix.payclient.pos;

import android.content.Context;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;
import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.dynamicode.p27.lib.inter.DCSwiperControllerListener;

import java.util.List;
import java.util.Map;

public class SFsdkManager {

    private static SFsdkManager instance;

    private com.melberix.payclient.listener.BleDeviceListListener deviceListListener;

    private com.melberix.payclient.listener.ConnectListener connectListener;

    private com.melberix.payclient.listener.CardInfoListener cardInfoListener;


    /**
     * The adapter is created by the field initialiser, which runs before the constructor body, so
     * it is ready to hand to the controller.
     */
    private SwiperListener swiperListener = new SwiperListener();

    private Context context;

    private CDCSwiperController swiperController;


    public SFsdkManager(Context context) {
        this.swiperController = new CDCSwiperController(context, this.swiperListener);
        this.context = context;
    }

    /**
     * Returns the cached instance, or builds a new one when none exists or isInit is true. A new
     * instance starts with no listeners and a fresh controller. While an instance is cached, the
     * context passed to later calls is ignored.
     */
    public static SFsdkManager getInstance(Context context, boolean isInit) {
        //没有初始化 或者需要初始化 则new一个实例
        if (instance == null || isInit) {
            instance = new SFsdkManager(context);
        }
        return instance;
    }


    public CDCSwiperController getSwiperController() {
        return this.swiperController;
    }

    public void setSwiperController(CDCSwiperController swiperController) {
        this.swiperController = swiperController;
    }

    public com.melberix.payclient.listener.BleDeviceListListener getDeviceListListener() {
        return deviceListListener;
    }

    public void setDeviceListListener(com.melberix.payclient.listener.BleDeviceListListener deviceListListener) {
        this.deviceListListener = deviceListListener;
    }

    public com.melberix.payclient.listener.ConnectListener getConnectListener() {
        return connectListener;
    }

    public void setConnectListener(com.melberix.payclient.listener.ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public com.melberix.payclient.listener.CardInfoListener getCardInfoListener() {
        return cardInfoListener;
    }

    public void setCardInfoListener(com.melberix.payclient.listener.CardInfoListener cardInfoListener) {
        this.cardInfoListener = cardInfoListener;
    }

    /**
     * As an inner class, the adapter reads the manager's current listener fields on each callback.
     */
    class SwiperListener implements DCSwiperControllerListener {

        SwiperListener() {
            super();
        }

        /**
         * Scanning, scan-stopped, disconnect, waiting, timeout and error events are received but
         * not forwarded.
         */
        public void onDeviceScanning() {

        }

        public void onDeviceScanStopped() {

        }

        /**
         * deviceListListener must be set before the controller reports scanned devices.
         */
        public void onDeviceListRefresh(final List<DcBleDevice> devicesList) {
            deviceListListener.onDeviceListListener(devicesList);
        }

        /**
         * Connect, connect failure and device-info events all go to connectListener, which must be
         * set first.
         */
        public void onDeviceConnected() {
            connectListener.onDeviceConntect();
        }

        public void onDeviceConnectedFailed() {
            connectListener.onConnectedFailed();
        }

        public void onDeviceDisconnected() {

        }

        public void onWaitingForDevice() {

        }

        public void onReturnDeviceInfo(Map<String, String> paramMap) {
            connectListener.onReturnDeviceInfo(paramMap);
        }

        public void onWaitingForCardSwipe() {

        }

        public void onTimeout() {

        }

        public void onError(int errorCode) {

        }

        /**
         * Card data and the insert-IC-card prompt both go to cardInfoListener.
         */
        public void onReturnCardInfo(Map<String, String> cardInfo) {
            cardInfoListener.onReadCardInfoListener(cardInfo);
        }

        public void onNeedInsertICCard() {
            cardInfoListener.onNeedICCardListener();
        }
    }

}
