/*
 * Posts a local notification from an alarm broadcast, but only when XRuqxUtil.IsAppAlive returns
 * zero or less for this package. The title, message and notification id come from the "title",
 * "msg" and "idx" extras, and nothing is shown if either text is empty or the id is 0. On API 26
 * and above the notification goes to the "notification" channel created here. Tapping it opens the
 * package's launch activity.
 */
package com.minedor.baselib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class XRuqxAlarmReceiver extends BroadcastReceiver
{
    private static String TAG = "yygx";
    @Override
    public void onReceive(Context context, Intent intent)
    {

        // Any result above zero skips the whole body, so the broadcast is then silently ignored.
        int nLive = XRuqxUtil.IsAppAlive(context,context.getPackageName());
        Log.i(TAG," local receiver begin");
        if (nLive <= 0){
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            String sTitle = intent.getStringExtra("title");
            String sMsg = intent.getStringExtra("msg");
            // The default 0 also serves as the "missing" marker, so an id of 0 can never be
            // posted. A later broadcast with the same idx replaces the earlier notification,
            // because idx is also the notify id.
            int nIndex = intent.getIntExtra("idx",0);
            Log.i(TAG,"  local receiver index "+nIndex+"|title|"+sMsg);
            if (TextUtils.isEmpty(sTitle) || TextUtils.isEmpty(sMsg) || nIndex == 0){
                Log.i(TAG,"  local  receiver notification is valid, "+nIndex+"|"+sTitle+"|"+sMsg);
                return;
            }
            // Channels exist only from API 26. Creating it again on each broadcast with the same
            // id keeps a single channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("notification", "message",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            PackageManager packageManager = context.getPackageManager();
            Intent intent2 = packageManager.getLaunchIntentForPackage(context.getPackageName());

            PendingIntent contentIntent;
            // API 31 requires a mutability flag on PendingIntents. Request code 0 with
            // FLAG_UPDATE_CURRENT makes every notification share one PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // getIdentifier returns 0 when the mipmap is absent, which triggers the fallback to
            // the application icon.
            int drawRes = context.getResources().getIdentifier("ar_notification_icon", "mipmap",
                    context.getPackageName());
            if (drawRes <= 0) {
                drawRes = context.getApplicationInfo().icon;
            }
            // The vibration pattern {1000, 1000} waits one second and then vibrates for one
            // second. The green light blinks three seconds on and three seconds off.
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentIntent(contentIntent)
                    .setContentTitle(sTitle)
                    .setContentText(sMsg)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), drawRes))
                    .setSmallIcon(drawRes)
                    .setVibrate(new long[] { 1000, 1000 })
                    .setLights(Color.GREEN, 3000, 3000)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            // Must match the id of the channel created above, or the notification is not shown on
            // API 26+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("notification");
            }

            Notification notification = builder.build();
            notificationManager.notify(nIndex, notification);
            Log.e(TAG," local receiver end");
        }
    }
}
