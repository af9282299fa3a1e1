// Stand-in for the push service's client (a push service can't be had here): binding answers at once,
// through the same broadcast the app's PushMessageReceiver gets, with ids made on this device.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, "bind");
		intent.putExtra("errorCode", apiKey == null ? 30600 : 0);
		intent.putExtra("appid", apiKey);
		intent.putExtra("userId", UUID.nameUUIDFromBytes((context.getPackageName() + apiKey).getBytes()).toString());
		intent.putExtra("channelId", Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE));
		intent.putExtra("requestId", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
