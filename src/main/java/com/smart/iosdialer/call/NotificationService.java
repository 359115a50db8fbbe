/*
 * Registers a receiver for the app's reminder action when the listener service is created and
 * unregisters it on destroy. Reminders therefore arrive only while notification access is enabled
 * and the service is running. Each broadcast's number and name extras become a high-importance
 * notification whose tap starts a phone call to that number.
 */
package com.smart.iosdialer.call;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.support.v4.app.NotificationCompat;

import com.smart.iosdialer.R;

/**
 * Notification access for the app: CallOverlay answers calls through the telecom media session,
 * which needs this listener enabled. While it runs it also receives the "remind me later" alarm
 * and posts a reminder that calls the number back when tapped.
 */
public class NotificationService extends NotificationListenerService {
    private static final String REMINDER_CHANNEL_ID = "RemindersNotificationChannel";
    /**
     * With a fixed id, a new reminder replaces the one on screen instead of stacking.
     */
    private static final int REMINDER_NOTIFICATION_ID = 3;

    /**
     * A receiver registered in code rather than in the manifest, so it lives exactly as long as
     * this service.
     */
    private final BroadcastReceiver remindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showReminder(intent.getStringExtra("number"), intent.getStringExtra("name"));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(remindReceiver, new IntentFilter(getString(R.string.notification_service_action)));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(remindReceiver);
        super.onDestroy();
    }

    private void showReminder(String number, String name) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Running this for every reminder adds no extra channels, because an existing channel
            // with this id is kept.
            notificationManager.createNotificationChannel(new NotificationChannel(REMINDER_CHANNEL_ID,
                    getString(R.string.notification_channel_reminders), NotificationManager.IMPORTANCE_HIGH));
        }
        // ACTION_CALL places the call without showing a dialer first and needs the CALL_PHONE
        // permission.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Example: name "" and number "123" give a title built from "123".
        String caller = name == null || name.isEmpty() ? number : name;
        // The request code equals the notification id, and FLAG_UPDATE_CURRENT replaces the
        // extras, so the one pending intent always calls the latest reminder's number.
        notificationManager.notify(REMINDER_NOTIFICATION_ID, new NotificationCompat.Builder(this, REMINDER_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_local_phone_white)
                .setContentTitle(getString(R.string.notification_title_call_back, caller))
                .setContentText(number)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, REMINDER_NOTIFICATION_ID, callIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }
}
