/*
 * Callback for the push-binding upload made by PushReceiver; it holds that receiver but discards
 * the server reply.
 */
package com.melberix.payclient.receiver;

import com.melberix.payclient.http.InvokeHTTP;

class BindCallback implements InvokeHTTP.InvokeCallback {
    final PushReceiver receiver;

    BindCallback(PushReceiver pushReceiver) {
        this.receiver = pushReceiver;
    }

    @Override
    public void execute(Object result) {
    }
}
