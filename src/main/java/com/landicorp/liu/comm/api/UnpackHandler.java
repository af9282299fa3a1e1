/*
 * Feeds raw received bytes to comm.unpackData for frame parsing. A message with what 2 carries the
 * byte array in obj. When parsing throws CommException, a message with arg1 7 goes to the shared
 * ctrlHandler, whose error branch resets the frame parser. Other what values are ignored.
 */
package com.landicorp.liu.comm.api;

import android.os.Handler;
import android.os.Message;

class UnpackHandler extends Handler {
    final UnpackDataThread owner;

    UnpackHandler(UnpackDataThread owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLog.d("BluetoothCommManager_noAck", "UnpackDataThread handleMessage data len=:" + msg.arg1);
        switch (msg.what) {
            case 2:
                byte[] data = (byte[]) msg.obj;
                AppLog.d("BluetoothCommManager_noAck", "data len=" + data.length);

                try {
                    this.owner.comm.unpackData(data, data.length);
                    break;
                } catch (CommException e) {
                    AppLog.e("BluetoothCommManager_noAck", e.toString());
                    // report a frame format error to the control thread
                    if (BluetoothCommManager.ctrlHandler != null) {
                        Message errorMsg = BluetoothCommManager.ctrlHandler.obtainMessage();
                        // CtrlHandler reads only arg1, and 7 is the code it treats as a frame
                        // format error.
                        errorMsg.arg1 = 7;
                        errorMsg.obj = null;
                        errorMsg.sendToTarget();
                    }
                }
            default:
        }
    }
}
