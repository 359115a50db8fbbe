/*
 * Keeps the ongoing-call notification that holds the call service in the foreground.
 * `startForeground` makes sure the channel exists on Android O and later, then posts the
 * notification as the service's foreground notification. `onCallsChanged` picks a title from the
 * number and state of the calls and reposts under the same ID, so the shown notification is
 * replaced in place. Every post comes from one lazily built `notiBuilder`, which `updateWhen` and
 * `onCallsChanged` change between builds, so each change carries into later posts.
 */
package com.smart.iosdialer.newapi

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.annotation.StringRes
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.telecom.Call
import com.smart.iosdialer.R

@RequiresApi(Build.VERSION_CODES.M)
@Suppress("PrivatePropertyName")
class CallServiceNotification constructor(private val service: CallService) {
    var callNotificationPopped = false
    /**
     * A getter rather than a stored value, so the system service is fetched from the service on
     * each access.
     */
    val notificationManager: NotificationManager
        get() {
            return service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

    companion object {
        const val NOTIFICATION_ID = 2
        const val NOTIFICATION_CHANNEL_ID = "CallsNotificationChannel"
        const val PENDING_INTENT_ID = 5
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun prepNotificationChannel(importance: Int = NotificationManager.IMPORTANCE_DEFAULT) {
        // prep notification channel, only when it does not exist yet

        val existingNc = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID)
        // An existing channel is left as it is, and only a missing channel is created with the
        // given importance.
        if (existingNc != null) {
            existingNc.importance
        } else {
            // The channel bypasses Do Not Disturb, shows no badge and plays no sound.
            val nc = NotificationChannel(NOTIFICATION_CHANNEL_ID, "Call", importance).apply {
                setBypassDnd(true)
                setShowBadge(false)
                setSound(null, null)
            }
            notificationManager.createNotificationChannel(nc)
        }

    }

    fun startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepNotificationChannel()
        }
        // Uses the same `NOTIFICATION_ID` that `onCallsChanged` passes to `notify`, so later
        // updates replace this foreground notification.
        service.startForeground(NOTIFICATION_ID, notiBuilder.build())
        // Sets the chronometer base on the builder, and later builds pick it up.
        updateWhen()
    }

    fun stopForeground() {
        // Passing `true` also removes the notification.
        service.stopForeground(true)
    }

    fun destroy() {
    }


    fun onCallsChanged(calls: List<Call>) {
        // Worked cases: one ringing call gives the incoming title, one call in any other state
        // gives the ongoing title, two or more give the plural title, and an empty list gives 0.
        @StringRes val notificationTitleRes: Int = if (calls.size == 1) {
            // 1 call
            if (calls.first().state == Call.STATE_RINGING) {
                // incoming
                R.string.notification_title_incoming_call
            } else {
                // ongoing call
                R.string.notification_title_ongoing_call
            }
        } else if (calls.size > 1) {
            // more than one call
            R.string.notification_title_ongoing_calls
        } else {
            // no calls
            0
        }
        // With no calls the title is 0 and the notification is left unchanged.
        if (notificationTitleRes != 0) {
            updateWhen()
            notiBuilder.setContentTitle(service.getString(notificationTitleRes))
            notificationManager.notify(NOTIFICATION_ID, notiBuilder.build())
        }
    }

    private fun updateWhen() {
        // Calls whose connect time is not above 0 are dropped before taking the minimum. For
        // example, connect times 0, 5000 and 3000 give 3000, so the chronometer counts from the
        // earliest connected call.
        val first = service.calls.filter { it.details.connectTimeMillis > 0 }.minByOrNull { it.details.connectTimeMillis }
        val time = first?.details?.connectTimeMillis // use earliest-started time
        if (time != null) {
            notiBuilder.setWhen(time)      // timer
        } else {
            // When no call has connected yet, the current time is used, so the chronometer starts
            // at zero.
            notiBuilder.setWhen(System.currentTimeMillis())
        }
    }

    /**
     * Built on first access and then reused, so `setWhen` and `setContentTitle` calls elsewhere
     * change this one builder. Tapping the notification opens `MainDialerActivityM2`, and
     * `FLAG_UPDATE_CURRENT` lets the pending intent with the same request ID be reused with the
     * new intent's extras.
     */
    val notiBuilder: NotificationCompat.Builder by lazy {
        val dialerIntent = Intent(service, MainDialerActivityM2::class.java)
        val contentIntent = PendingIntent.getActivity(
            service,
            PENDING_INTENT_ID,
            dialerIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_local_phone_white)
            .setOngoing(true)
            .setColorized(true)
            .setUsesChronometer(true)
            .setSound(null)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setColor(ContextCompat.getColor(service, R.color.green))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentTitle(service.getString(R.string.notification_title_ongoing_call))
            .setContentText(service.getString(R.string.notification_title_ongoing_hint))
            .setContentIntent(contentIntent)
    }
}
