// Stand-in for the push service's receiver base: turns the service's broadcasts (bind results, pass-through
// messages, notifications) into the callbacks the app implements.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = "PushMessageReceiver";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";

	@Override
	public void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(EXTRA_METHOD);
		if ("bind".equals(method)) {
			onBind(context, intent.getIntExtra("errorCode", -1), intent.getStringExtra("appid"),
					intent.getStringExtra("userId"), intent.getStringExtra("channelId"), intent.getStringExtra("requestId"));
		} else if ("message".equals(method)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContent"));
		} else if ("notificationArrived".equals(method)) {
			onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("customContent"));
		} else if ("notificationClicked".equals(method)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("customContent"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContent);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContent);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContent);
}
