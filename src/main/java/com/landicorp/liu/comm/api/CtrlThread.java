package com.landicorp.liu.comm.api;

import android.os.ConditionVariable;
import android.os.Looper;

/**
 * Looper thread of the control handler, which runs the device state machine.
 */
class CtrlThread extends Thread {
    final BluetoothCommManager comm;
    private final ConditionVariable ready = new ConditionVariable();

    CtrlThread(BluetoothCommManager comm) {
        super("CtrlThread");
        this.comm = comm;
    }

    @Override
    public void run() {
        Looper.prepare();
        BluetoothCommManager.ctrlHandler = new CtrlHandler(this);
        ready.open();
        Looper.loop();
    }

    void waitReady() {
        ready.block();
    }
}
