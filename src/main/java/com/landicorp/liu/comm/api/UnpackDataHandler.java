/*
 * Runs on the looper of an unpack thread: a message with code 2 carries a byte array that is
 * handed whole to the owner's comm object for unpacking. A CommException from that call is logged
 * and reported as a message with arg1 7 to BluetoothCommManager's control handler, if one is set.
 * Other message codes are ignored.
 */
package com.landicorp.liu.comm.api;

import android.os.Handler;
import android.os.Message;

class UnpackDataHandler extends Handler {

    /**
     * Reached only through its comm field, which does the actual unpacking.
     */
    final UnpackDataThread owner;

    UnpackDataHandler(UnpackDataThread owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLog.debug("BluetoothCommManager", "UnpackDataThread handleMessage data len=:"
                + msg.arg1);
        switch (msg.what) {
            case 2:
                // Code 2 requires obj to be a non-null byte array, since its length is read
                // directly.
                byte[] data = (byte[]) msg.obj;
                AppLog.debug("BluetoothCommManager", "data len=" + data.length);
                try {
                    owner.comm.unpackData(data, data.length);
                } catch (CommException e) {
                    AppLog.error("BluetoothCommManager", e.toString());
                    // report the unpack failure to the control handler
                    final Handler handler = BluetoothCommManager.ctrlHandler;
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        // Code 7 tells the control handler unpacking failed; no payload follows.
                        message.arg1 = 7;
                        message.obj = null;
                        message.sendToTarget();
                    }
                }
                break;
            default:
                break;
        }
    }
}
