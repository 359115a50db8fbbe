/*
 * Shows a full-screen call screen drawn over other apps through WindowManager. It has separate
 * incoming and ongoing layouts, and buttons that answer, hang up, mute, switch the speaker,
 * schedule a callback reminder or reply by SMS. create() must run first: it adds the window, binds
 * views and click handlers through ButterKnife and moves mState to STATE_READY. A caller then
 * reports one start (incomingCall or outgoingCall), then connectedCall and onCallEnded. mState
 * only rises through these steps, and each method checks it to ignore repeated or late calls.
 * destroy() removes the window and releases the wake lock and keyguard lock that an incoming call
 * takes.
 */
package com.smart.iosdialer.call;

import android.Manifest;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import at.favre.lib.dali.Dali;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.internal.telephony.ITelephony;
import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;
import com.google.common.io.Closeables;
import com.smart.iosdialer.R;
import com.smart.iosdialer.ads.InterstitialAdsHelper;
import com.smart.iosdialer.ui.bottomDialog.BottomDialogClickableBuilder;
import com.smart.iosdialer.util.ContactUtil;
import com.smart.iosdialer.util.PermissionUtils;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.socks.library.KLog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

class CallOverlay {

    /**
     * The values are ordered so guards can compare with >=. STATE_OUTGOING shares the value 1 with
     * STATE_INCOMING, and STATE_DESTROYED (6) is above every other state, so it also passes each
     * "already past this step" check.
     */
    public static final int STATE_NOT_READY = -1;
    public static final int STATE_READY = 0;
    public static final int STATE_INCOMING = 1;
    public static final int STATE_OUTGOING = STATE_INCOMING;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTING = 4;
    public static final int STATE_DISCONNECTED = 5;
    private final int STATE_DESTROYED = 6;

    @BindView(R.id.layCallIncomingContainer)
    View mLayIncomingRoot;
    @BindView(R.id.layCallOngoingContainer)
    View mLayOngoingRoot;
    @BindView(R.id.txtCallNumber)
    TextView mTxtNumber;
    @BindView(R.id.btnCallButtons)
    ImageView mBtnButtons;
    @BindView(R.id.btnCallDecline)
    ImageView mBtnDecline;
    @BindView(R.id.btnCallContacts)
    ImageView mBtnContacts;
    @BindView(R.id.imgCallUserImage)
    ImageView mImgUserImage;
    @BindView(R.id.txtCallIncName)
    TextView mTxtIncCallName;
    @BindView(R.id.txtCallIncNumber)
    TextView mTxtIncCallNumber;
    @BindView(R.id.imgCallIncUserImage)
    ImageView mImgIncUserImage;
    @BindView(R.id.btnCallIncAccept)
    ImageView mBtnIncAccept;
    @BindView(R.id.btnCallIncMessage)
    View mBtnIncMessage;
    @BindView(R.id.btnCallIncReject)
    ImageView mBtnIncReject;
    @BindView(R.id.btnCallIncRemind)
    View mBtnIncRemind;
    @BindView(R.id.btnCallMuteMic)
    ImageView mBtnMuteMic;
    @BindView(R.id.btnCallSpeakers)
    ImageView mBtnSpeakers;
    @BindView(R.id.chronoCallTimer)
    Chronometer mChronoTime;
    @BindView(R.id.a_dialer_m_wallpaper)
    ImageView wallpaperImage;

    private Handler handler;

    /**
     * Hidden telephony interface returned by getTeleServiceReflection, or null when the reflection
     * fails.
     */
    private ITelephony mTelephony;
    private final Context context;
    private int mState = STATE_NOT_READY;
    View mRootView;
    private WindowManager windowManager;
    private ProximitySensorHandler mProximitySensorHandler;
    private AudioManager mAudioManager;
    private InterstitialAdsHelper interstitialAdsHelper;
    /**
     * Both locks are taken only by turnOnScreen during incomingCall, and released in destroy().
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;
    private PowerManager.WakeLock mWakeLock;

    CallOverlay(Context context) {
        this.context = context;
        KLog.e();

    }

    /**
     * Must be called before doing anything else
     */
    void create() {
        KLog.e("CREATE");

        // A second create() throws. So does create() after destroy(), because STATE_DESTROYED (6)
        // is above -1.
        if (mState > STATE_NOT_READY) {
            throw new IllegalStateException("Layout was already initialized!");
        }

        // Without overlay permission the state goes straight to STATE_DESTROYED. Later lifecycle
        // calls and destroy() then return early instead of touching the views and handlers that
        // stay null.
        if (!PermissionUtils.canDrawOverlay(context)) {
            Log.e("CallBroadcastReceiver", "create: cannot create call overlay - no overlay permission");
            mState = STATE_DESTROYED;
            return;
        }

        initializeLayout();
        mTelephony = getTeleServiceReflection();
        KLog.e();

        mProximitySensorHandler = new ProximitySensorHandler(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reached only after the window was added; onCallStarted requires exactly this state.
        mState = STATE_READY;
    }

    private void initializeLayout() {
        int type;
        // Apps on Android O and later can no longer add TYPE_PHONE windows, so the window type is
        // chosen by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // This constructor gives a window that matches the parent in both directions. Flags 0
        // leave it focusable and touchable, so the call buttons receive clicks. TRANSLUCENT keeps
        // transparent parts of the layout see-through.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                type,
                0,
                PixelFormat.TRANSLUCENT
        );

        layoutParams.gravity = Gravity.TOP;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Inflated with no parent, because the window manager becomes its parent in addView.
        mRootView = layoutInflater.inflate(R.layout.layout_call_overlay, null);

        windowManager.addView(mRootView, layoutParams);
        // Binds the @BindView fields and @OnClick handlers; this must run before any field such as
        // mChronoTime is used.
        ButterKnife.bind(this, mRootView);

        mChronoTime.setText(R.string._cz_);

        setUserWallpaper();

    }

    /**
     * Paints the background only when external storage can be read. If the stored blur setting is
     * non-empty, the image at the URI returned by getWallpaper is shown as is. Otherwise the
     * system wallpaper is blurred with Dali: scaled down by 4, radius 16, no cache.
     */
    private void setUserWallpaper() {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            if (!SharedPrefsManager.getBlurrWallpaper(context).equals("")) {
                wallpaperImage.setImageURI(Uri.parse(SharedPrefsManager.getWallpaper(context)));
            } else {
                final Drawable wallpaperDrawable = WallpaperManager.getInstance(context).getDrawable();
                // The blur is posted to the image view's queue, so it runs after initializeLayout
                // has returned rather than inside it.
                wallpaperImage.post(new Runnable() {
                    @Override
                    public void run() {
                        Dali.create(context)
                                .load((BitmapDrawable) wallpaperDrawable)
                                .downScale(4)
                                .blurRadius(16)
                                .skipCache()
                                .into(wallpaperImage);

                    }
                });
            }
        }
    }

    void destroy() {
        // A repeated call, or a call after create() failed for lack of permission, returns at once
        // because mState is already STATE_DESTROYED.
        if (mState >= STATE_DESTROYED) return;

        mProximitySensorHandler.onDestroy();
        windowManager.removeView(mRootView);
        // Undoes disableKeyguard and the wake lock from turnOnScreen. Both are null when no
        // incoming call was shown, so only that path holds them.
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        mState = STATE_DESTROYED;

    }

    /**
     * The number is not used here. The guard ignores repeated off-hook reports, so once mState
     * reaches 3 or more the timer is not restarted.
     */
    void connectedCall(String number) {

        if (mState >= STATE_CONNECTED) {
            Log.e("CallBroadcastReceiver", "connectedCall: this call was already connected");
            return;
        }

        mLayOngoingRoot.setVisibility(View.VISIBLE);
        mLayIncomingRoot.setVisibility(View.GONE);

        mBtnDecline.setImageResource(R.drawable.red);
        // Setting the base to now makes the chronometer count from 0:00 at the moment of
        // connection.
        mChronoTime.setBase(SystemClock.elapsedRealtime());
        mChronoTime.start();
        mState = STATE_CONNECTED;
    }

    /**
     * Keeps the layouts as inflated and records state 1, the same value incomingCall records.
     */
    void outgoingCall(String number) {
        if (mState == STATE_DESTROYED) return;
        onCallStarted(number);
        mState = STATE_OUTGOING;
    }

    /**
     * Wakes the screen and lifts the keyguard so the incoming layout shows on a locked device,
     * then swaps to that layout.
     */
    void incomingCall(String number) {
        if (mState == STATE_DESTROYED) return;
        onCallStarted(number);

        turnOnScreen(context);

        mLayOngoingRoot.setVisibility(View.GONE);
        mLayIncomingRoot.setVisibility(View.VISIBLE);
        mState = STATE_INCOMING;
    }

    /**
     * Fills the name, number and photo views of both layouts. Throws unless mState is exactly
     * STATE_READY, so a second start on the same overlay fails.
     */
    private void onCallStarted(String number) {

        if (mState == STATE_DESTROYED) return;
        if (mState != STATE_READY) {
            throw new IllegalStateException("Views are not initialized or already destroyed! state:" + mState);
        }

        // A missing number shows R.string.zastrzezony and disables remind and message, since both
        // read the number back from mTxtIncCallNumber.
        if (Strings.isNullOrEmpty(number)) {
            Log.i("CallBroadcastReceiver", "onCallStarted: null number?");
            mTxtIncCallNumber.setText(R.string.zastrzezony);
            mTxtNumber.setText(R.string.zastrzezony);

            mBtnIncRemind.setEnabled(false);
            mBtnIncMessage.setEnabled(false);
        } else {
            // With no matching contact, the raw number fills the name and number views. With a
            // match, the contact name takes the name slots and the number stays in
            // mTxtIncCallNumber.
            ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(context, number, false);

            if (contact == null) {
                mTxtNumber.setText(number);
                mTxtIncCallName.setText(number);
                mTxtIncCallNumber.setText(number);
            } else {
                mTxtNumber.setText(contact.getName());
                mTxtIncCallName.setText(contact.getName());
                mTxtIncCallNumber.setText(number);

                // The photo stream is decoded once into a circular drawable and closed right
                // after. The same drawable is shared by both image views; with no photo they keep
                // their inflated visibility.
                InputStream inputStream = contact.openPhotoAsStream(context);

                if (inputStream != null) {
                    RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), inputStream);
                    Closeables.closeQuietly(inputStream);
                    d.setCircular(true);
                    d.setAntiAlias(true);
                    mImgUserImage.setVisibility(View.VISIBLE);
                    mImgUserImage.setImageDrawable(d);

                    mImgIncUserImage.setVisibility(View.VISIBLE);
                    mImgIncUserImage.setImageDrawable(d);
                }
            }
        }
    }


    /**
     * Stops the timer and swaps the decline icon. The guard also covers STATE_DESTROYED, so a call
     * after destroy() does nothing.
     */
    void onCallEnded() {
        if (mState >= STATE_DISCONNECTED) return;
        mChronoTime.stop();
        mChronoTime.setText(R.string.zako_czono);
        mBtnDecline.setImageResource(R.drawable.redcancelled);

        mState = STATE_DISCONNECTED;
    }


    /**
     * Calls the hidden getITelephony method of TelephonyManager by reflection. Any failure is
     * logged and yields null instead of being thrown.
     */
    private ITelephony getTeleServiceReflection() {
        ITelephony tele;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Java reflection to gain access to TelephonyManager's
            // ITelephony getter
            Class<?> c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            tele = (ITelephony) m.invoke(telephonyManager);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CallBroadcastReceiver", "FATAL ERROR: could not connect to telephony subsystem");
            tele = null;
        }
        return tele;
    }


    /**
     * FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. The lock has no
     * timeout and stays held until destroy(). The keyguard lock is created once and reused.
     */
    private void turnOnScreen(Context context) {
        PowerManager powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        mWakeLock.acquire();

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardLock == null) {
            mKeyguardLock = keyguardManager.newKeyguardLock("TAG");
        }
        mKeyguardLock.disableKeyguard();


    }


    /**
     * Hangs up through the hidden TelephonyManager.endCall by reflection. Exceptions are only
     * logged and Errors are sent to Crashlytics, so a failed hang-up leaves the overlay as it is.
     * The overlay is torn down only when the service's call state listener later reports IDLE.
     */
    private void endCall() {
        KLog.e("end call");
        try {
            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (teleMgr == null) return;
            Method method = teleMgr.getClass().getMethod("endCall");
            method.invoke(teleMgr);
        } catch (Exception ex) { // Many things can go wrong with reflection calls
            KLog.e("exception: " + ex);
        } catch (Error error) {
            Crashlytics.logException(error);
        }
    }

    @OnClick(R.id.btnCallDecline)
    void onDeclineClick() {
        endCall();
    }

    /**
     * Answers by sending a headset-hook key to the telecom media session. getActiveSessions throws
     * SecurityException unless NotificationService is an enabled notification listener; the
     * exception is printed and the click does nothing. Below Lollipop the click also does nothing.
     */
    @OnClick(R.id.btnCallIncAccept)
    void onAcceptCallClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            try {
                ComponentName componentName = new ComponentName(
                        context.getApplicationContext(),
                        NotificationService.class);

                final MediaSessionManager mediaSessionManager = (MediaSessionManager)
                        context.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);

                List<MediaController> mediaControllers = mediaSessionManager.getActiveSessions(
                        componentName);

                // Answer by sending a headset-hook press to the telecom media session
                for (MediaController m : mediaControllers) {
                    String p = m.getPackageName();
                    // Only the first telecom session gets the key; if there is no such session,
                    // nothing is sent.
                    if ("com.android.server.telecom".equals(p)) {
                        final KeyEvent keyEvent =
                                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                        m.dispatchMediaButtonEvent(keyEvent);
                        return;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.btnCallIncReject})
    void onRejectCallClick() {
        endCall();
    }

    @OnClick(R.id.btnCallIncRemind)
    void onRemindClick() {
        new BottomDialogClickableBuilder(context)
                .addButton(R.string.za_godzine, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remindLater(TimeUnit.HOURS.toMillis(1));
                    }
                })
                .addButton(R.string.za_p_l_godziny, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remindLater(TimeUnit.MINUTES.toMillis(30));
                    }
                })
                .setNegativeButton(R.string.anuluj, null)
                .show();
    }

    /**
     * Schedules a broadcast carrying the shown number and name millis from now, then hangs up. The
     * request code is the number's hashCode with FLAG_UPDATE_CURRENT, so a second reminder for the
     * same number reuses the PendingIntent and replaces the first alarm. For example, picking 30
     * minutes after 1 hour fires once, 1,800,000 ms after the second pick.
     */
    private void remindLater(long millis) {
        Intent intent = new Intent(context.getString(R.string.notification_service_action));
        intent.putExtra("number", mTxtIncCallNumber.getText().toString());
        intent.putExtra("name", mTxtIncCallName.getText().toString());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, mTxtIncCallNumber.getText().toString().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millis,
                pendingIntent);

        endCall();
    }

    @OnClick(R.id.btnCallIncMessage)
    void onMessageClick() {
        new BottomDialogClickableBuilder(context)
                .addHeader(R.string.nie_moge_teraz_rozmawiac_)
                .addButton(R.string.zadzwonie_p_zniej_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage(context.getString(R.string.zadzwonie_p_zniej_));
                    }
                })
                .addButton(R.string.zaraz_bede_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage(context.getString(R.string.zaraz_bede_));
                    }
                })
                .addButton(R.string.co_tam_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage(context.getString(R.string.co_tam_));
                    }
                })
                .addButton(R.string.wlasne_, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        writeMessage();
                    }
                })
                .show();
    }

    /**
     * Sends the text straight to the shown number with no sent or delivery callbacks, then hangs
     * up without waiting for the send.
     */
    private void sendMessage(String message) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(mTxtIncCallNumber.getText().toString(), null, message,
                null, null);

        endCall();
    }

    private void writeMessage() {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mTxtIncCallNumber.getText()
                .toString(), null));
        // FLAG_ACTIVITY_NEW_TASK is required because the context here is a service, not an
        // activity.
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(smsIntent);

        endCall();
    }

    @OnClick(R.id.btnCallMuteMic)
    void onMicMuteClick() {
        // Switches audio to MODE_IN_CALL, then flips the current system mute state rather than a
        // stored flag; the button image does not change.
        mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        mAudioManager.setMicrophoneMute(!mAudioManager.isMicrophoneMute());
    }

    @OnClick(R.id.btnCallSpeakers)
    void onSpeakersClick() {
        // Same pattern as the mute button, toggling the speakerphone instead.
        mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        mAudioManager.setSpeakerphoneOn(!mAudioManager.isSpeakerphoneOn());
    }

    @OnClick(R.id.btnCallButtons)
    void onButtonsClick() {
        // Closes the overlay once the call is connected or ended, without ending the call; before
        // connection the click is ignored.
        if (mState >= STATE_CONNECTED) {
            destroy();
        }
    }


}
