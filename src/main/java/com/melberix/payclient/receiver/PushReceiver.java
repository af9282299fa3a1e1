/*
 * Handles push-service events. When a bind succeeds, it marks the device as bound, stores the
 * channel id as the terminal id and the user id as the session token in the application object,
 * and posts both to the app server. When a bind fails on a device that was bound before, it
 * schedules startWork again after 2 seconds. Pass-through messages are parsed as card-info JSON
 * and shown as a status-bar notification titled with the masked card number. Both that
 * notification and a clicked push notification open SplashActivity. mContext is set in onBind and
 * read by the upload, so the upload only works after onBind has assigned it.
 */
package com.melberix.payclient.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.activity.SplashActivity;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.pos.CardInfo;
import com.melberix.payclient.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push消息处理receiver。onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onNotificationClicked在通知被点击时回调。
 */
public class PushReceiver extends PushMessageReceiver {

    /**
     * 通知栏通知的id
     */
    public static final int NOTIFICATION_ID = 30;

    /**
     * Null until the first onBind on this instance; uploadPushBinding reads it to get the app id.
     */
    private Context mContext;

    /**
     * 绑定请求的结果回调。绑定成功后把channel id和user id上传到应用server。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId)
    {
        Log.e("PushReceiver", "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId);
        // Must be assigned before uploadPushBinding runs, since that method uses mContext rather
        // than a parameter.
        mContext = context;
        if (errorCode == 0)
        {//绑定成功
            AppUtils.setPushBound(context, true);
            ((ApplicationEx) context.getApplicationContext()).setTerminalId(channelId);
            ((ApplicationEx) context.getApplicationContext()).setSessionToken(userId);

            //上传
            uploadPushBinding(userId, channelId);
        }
        else
        {
            // Retries only when an earlier bind succeeded on this device, because that flag is set
            // only in the success branch; a first-ever failure is not retried here.
            if (AppUtils.isPushBound(context.getApplicationContext()))
            {
                //如果失败，2s后重新启动push服务
                Handler handler = new Handler();
                // The Handler is tied to the Looper of the thread running onBind; after 2000 ms
                // PushStartRunnable calls startWork again, whose result comes back through onBind.
                handler.postDelayed(new PushStartRunnable(this, context), 2000);
            }
        }
    }

    /**
     * Tag and unbind results are accepted and ignored; onDelTags, onListTags, onSetTags and
     * onUnbind all have empty bodies.
     */
    @Override
    public void onDelTags(Context arg0, int arg1, List<String> arg2,
                          List<String> arg3, String arg4)
    {
    }

    @Override
    public void onListTags(Context arg0, int arg1, List<String> arg2,
                           String arg3)
    {
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context       上下文
     * @param message       推送的消息
     * @param customContent 自定义内容，为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContent)
    {
        handleMessage(context, message);
    }

    @Override
    public void onNotificationArrived(Context arg0, String title,
                                      String description, String customContent)
    {
        // Arrived notifications are only logged; no UI action is taken here.
        Log.e(TAG, "onNotificationArrived = " + title + " " + description
                + " " + customContent);

    }

    /**
     * 接收通知点击的函数。
     *
     * @param context       上下文
     * @param title         推送的通知的标题
     * @param description   推送的通知的描述
     * @param customContent 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContent)
    {
        Log.e(TAG, "onNotificationClicked = " + title + " " + description + " "
                + customContent);

        Intent intent = new Intent(); // 产生意图对象
        intent.setClass(context.getApplicationContext(), SplashActivity.class);// 设置起始位置和目标位置
        // The activity is started from the application context, not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required; RESET_TASK_IF_NEEDED brings an existing app task
        // forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    public void onSetTags(Context arg0, int arg1, List<String> arg2,
                          List<String> arg3, String arg4)
    {
    }

    @Override
    public void onUnbind(Context arg0, int arg1, String arg2)
    {
    }

    /**
     * 处理透传消息
     *
     * @param context
     * @param message
     */
    private void handleMessage(Context context, String message)
    {
        // Null or empty payloads are skipped, so no notification is shown for them.
        if (message != null && !message.equals(""))
        {
            Gson gson = new Gson();
            CardInfo cardInfo = gson.fromJson(message, CardInfo.class);
            if (cardInfo != null)
            {
                String pan = cardInfo.getPan();
                // Masks the card number to its last four digits, e.g. pan "6222021234567890" gives
                // title "****7890"; a null pan or one shorter than 4 characters gives just "****".
                showNotification(context, pan == null || pan.length() < 4 ? "****"
                        : "****" + pan.substring(pan.length() - 4), "你有一条新消息");
            }
        }
    }

    /**
     * 顶部状态栏显示通知信息
     *
     * @param context
     * @param appName
     * @param content
     */
    private void showNotification(Context context, String appName,
                                  String content)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);// 显示顶层activity
        intent.setClass(context, SplashActivity.class);// 点击之后跳转到指定页面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// 在新任务中启动
        // NotificationCompat keeps the same builder calls working across SDK levels.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(
                context);// 生成一个新的通知对象
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.app_icon96);
        notification.setLargeIcon(bitmap);
        notification.setContentTitle(appName);

        notification.setContentText(content);
        notification.setTicker("你有一条新消息");// 让通知来的时候顶部显示通知的提示
        notification.setAutoCancel(true);// 点击之后自动消失
        notification.setDefaults(Notification.DEFAULT_ALL);// 使用默认的声音、振动和灯光
        notification.setSmallIcon(R.drawable.app_icon48);// 设置小图标
        // 为这个通知设置了一个新的PendingIntent，
        // 当用户点击这个通知后，打开SplashActivity
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification posted here share one
        // PendingIntent, updated in place rather than duplicated.
        notification.setContentIntent(contentIntent);
        Notification notificationCompat = notification.build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Assignment replaces whatever flags build() set, leaving only FLAG_AUTO_CANCEL.
        notificationCompat.flags = Notification.FLAG_AUTO_CANCEL;
        // The fixed id 30 means each new message replaces the previous notification instead of
        // stacking a new one.
        notificationManager.notify(NOTIFICATION_ID, notificationCompat);
    }

    /**
     * Sends the bind ids to the app server under trade code M109, using the current auth info for
     * the request time, token and user name, and BindCallback for the reply.
     */
    private void uploadPushBinding(String userId, String channelId)
    {
        // Any exception while building or sending the request is printed and dropped; the bound
        // flag and ids stored in onBind are kept.
        try
        {
            // 上送绑定信息
            Map<String, String> map = new HashMap<String, String>();
            map.put("CONTTYPE", "text/html");
            map.put("TRDE_CODE", OAPPMCA1.M109);
            // REQTIME must be put before TOKEN_ID, because the token is derived from the value
            // read back out of the map.
            map.put("REQTIME", AuthInfo.getCurrentAuthInfo()
                    .getPASS());
            map.put("TOKEN_ID",
                    AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
                            map.get("REQTIME")));
            map.put("USER_NAM",
                    AuthInfo.getCurrentAuthInfo().getUSER_NAM());
            map.put("PUSH_BD_USER_ID", userId);
            map.put("PUSH_BD_CHANNEL_ID", channelId);
            map.put("PUSH_DEVICE_TYPE", "1");
            map.put("APP_ID", AppUtils.getAppId(mContext));
            InvokeHTTP.getInstance().invoke(OAPPMCA1.M109, map,
                    new BindCallback(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
