package com.landicorp.liu.comm.api;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

/**
 * Looper thread of the unpack handler, which parses the bytes read from the link.
 */
class UnpackDataThread extends Thread {
    final BluetoothCommManager comm;
    private final ConditionVariable ready = new ConditionVariable();
    Handler handler;

    UnpackDataThread(BluetoothCommManager comm) {
        super("UnpackDataThread");
        this.comm = comm;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new UnpackHandler(this);
        ready.open();
        Looper.loop();
    }

    Handler waitReady() {
        ready.block();
        return handler;
    }
}
