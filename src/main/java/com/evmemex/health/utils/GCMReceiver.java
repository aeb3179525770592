/*
 * Turns an incoming push broadcast into either a direct start of MainActivity or a system
 * notification. onReceive drops broadcasts that are not plain messages and copies the pushed
 * item's id and type into an Intent. TheApplication.isActivityRun then chooses the path, and
 * notify posts a notification whose tap fires that same Intent.
 */
package com.evmemex.health.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.view.activity.MainActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Receives a push. While MainActivity is in front it gets the push at once, marked "is_active", and
 * shows it in a dialog; otherwise a notification opens MainActivity on the pushed item.
 */
public class GCMReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other message types from the messaging library, such as deleted or send-error notices,
        // carry no item and are skipped.
        if (!GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(GoogleCloudMessaging.getInstance(context).getMessageType(intent))) {
            return;
        }
        PushMessage push = new PushMessage(intent.getExtras());
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra(PushMessage.ID, push.getId());
        open.putExtra(PushMessage.TYPE, push.getType());
        // NEW_TASK is needed because a receiver's context is not an activity; SINGLE_TOP hands the
        // Intent to a MainActivity already on top instead of stacking a second one.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (TheApplication.isActivityRun) {
            // The key string is reused as its own value.
            open.putExtra(PushMessage.IS_ACTIVE, PushMessage.IS_ACTIVE);
            context.startActivity(open);
        } else {
            notify(context, push, open);
        }
    }

    private void notify(Context context, PushMessage push, Intent open) {
        // One notification per pushed item; its own request code keeps each intent's extras.
        int code = (push.getType() + ":" + push.getId()).hashCode();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_inbox_on)
                .setContentTitle(push.getTitle() != null ? push.getTitle() : context.getString(R.string.app_name))
                .setContentText(push.getAlert() != null ? push.getAlert() : push.getMessage())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, code, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (push.isSound()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // Channels exist only from Android O on; creating the same channel id again does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        // The same code is used as the notification id, so a second push for the same type and id
        // replaces the earlier notification.
        manager.notify(code, builder.build());
    }
}
