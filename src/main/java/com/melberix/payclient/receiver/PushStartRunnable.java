/*
 * Restarts the push service by calling startWork with the api_key meta value read from the
 * application context; PushReceiver posts it 2 seconds after a failed bind.
 */
package com.melberix.payclient.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.melberix.payclient.utils.AppUtils;

class PushStartRunnable implements Runnable {
    final PushReceiver receiver;
    private final Context context;

    PushStartRunnable(PushReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        PushManager.startWork(context.getApplicationContext(),
                0,
                AppUtils.getMetaValue(context
                        .getApplicationContext(), "api_key"));
    }
}
