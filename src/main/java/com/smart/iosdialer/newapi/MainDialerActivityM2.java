/*
 * Runs the in-call screen for android.telecom calls: it binds to CallService through
 * CallServiceConnection and registers itself for call added, removed and state-changed callbacks.
 * Each callback re-runs validateCallsState, which reads the service's full call list, picks the
 * current call and swaps the matching child fragment into fragmentContainer. Child fragments
 * report button presses through the listener interfaces, and those handlers act on the field call
 * or on the service's call in a given state. A keypad fragment can cover the current child
 * fragment and is tracked separately. When the list becomes empty the end-call screen starts, an
 * ad is shown and the task is removed.
 */
package com.smart.iosdialer.newapi;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telecom.Call;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import at.favre.lib.dali.Dali;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.InterstitialAd;
import com.smart.iosdialer.R;
import com.smart.iosdialer.ads.AdsService;
import com.smart.iosdialer.call.EndCallActivity;
import com.smart.iosdialer.call.ProximitySensorHandler;
import com.smart.iosdialer.newapi.fragments.CallsHost;
import com.smart.iosdialer.newapi.fragments.FragmentActiveCall;
import com.smart.iosdialer.newapi.fragments.FragmentDialerChildBase;
import com.smart.iosdialer.newapi.fragments.FragmentInCall;
import com.smart.iosdialer.newapi.fragments.FragmentInCallLock;
import com.smart.iosdialer.newapi.fragments.FragmentInCallWhenActive;
import com.smart.iosdialer.newapi.fragments.FragmentKeypadKotlin;
import com.smart.iosdialer.newapi.fragments.FragmentMultipleActiveCalls;
import com.smart.iosdialer.newapi.fragments.OnActiveCallActionsListener;
import com.smart.iosdialer.newapi.fragments.OnCallActionListener;
import com.smart.iosdialer.newapi.interfaces.ContactInfoCache;
import com.smart.iosdialer.newapi.interfaces.MessageSenderCallback;
import com.smart.iosdialer.newapi.interfaces.RemindLaterPickedCallback;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.util.ContactUtil;
import com.smart.iosdialer.util.ContactUtil.Contact;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RequiresApi(Build.VERSION_CODES.M)
public class MainDialerActivityM2 extends AppCompatActivity
        implements CallService.OnCallCallback,
        CallServiceConnection.Listener,
        OnCallActionListener,
        OnActiveCallActionsListener,
        CallsHost, ContactInfoCache {

    /**
     * Boolean intent extra read in both onCreate and onNewIntent; when true, the keypad opens over
     * whatever child fragment is showing.
     */
    public static final String EXTRA_SHOW_DIAL_PAD = "EXTRA_SHOW_DIAL_PAD";
    /**
     * Request code used when the message button asks for SEND_SMS; onCallMessageButtonClicked
     * returns right after asking, so the user has to press the button again once permission is
     * granted.
     */
    private static final int SMS_PERMISSION_REQUEST_CODE = 2315;

    /**
     * Static, so one handler serves every instance; its only use here is stopping a DTMF tone 50
     * ms after it starts.
     */
    private static Handler handler = new Handler();

    /**
     * Backs the calls recycler in the child fragments; its calls field is replaced on every
     * validateCallsState run and set to null when the service disconnects.
     */
    private CallsRecyclerAdapter adapter;

    // Individual call managing
    private Call call;

    /**
     * Null until onCallServiceConnected and again after a disconnect; getCalls and
     * getCallWithState check it and fall back to an empty list or null.
     */
    private CallService callService;

    /**
     * Child fragment currently in fragmentContainer, as chosen by validateCallsState; hidden while
     * the keypad is open and shown again when the keypad closes.
     */
    @Nullable
    private FragmentDialerChildBase fragment;

    /**
     * Non-null exactly while the keypad is displayed; showDialPad and hideDialPad use it as that
     * flag and return early on it.
     */
    @Nullable
    private FragmentKeypadKotlin fragmentKeypad;

    private InterstitialAd interstitialAd;
    /**
     * Created in onResume and released in onPause, so the proximity sensor is handled only while
     * the activity is in the foreground.
     */
    private ProximitySensorHandler mProximitySensorHandler;

    /**
     * One shared pool, handed out by getRecycledViewPool, so recyclers in different child
     * fragments can reuse item views.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * A CallingState value written at the end of validateCallsState and read through
     * getCurrentCallingState.
     */
    private int currentCallingState = CallingState.STATE_IDLE;

    /**
     * Contacts keyed by phone number; filled by onCallAdded and by lookups in getContact.
     */
    private final HashMap<String, Contact> contactCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window draw under the system bars so the wallpaper fills the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Loaded at start so that showAds can display an ad when the last call ends.
        AdsService.loadAds(this);

        setContentView(R.layout.activity_dialer_m2);

        // Must follow setContentView because it looks up the wallpaper image view.
        setUserWallpaper();

        // Created before binding starts, so the disconnect callback and validateCallsState always
        // find an adapter.
        adapter = new CallsRecyclerAdapter(this);

        if (getIntent().getBooleanExtra(EXTRA_SHOW_DIAL_PAD, false)) {
            showDialPad();
        }

        // Starts binding; the result comes back through onCallServiceConnected or
        // onCallServiceDisconnected.
        new CallServiceConnection(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is null after each onPause, so every resume builds a fresh one.
        if (mProximitySensorHandler == null) {
            mProximitySensorHandler = new ProximitySensorHandler(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mProximitySensorHandler != null) mProximitySensorHandler.onDestroy();
        mProximitySensorHandler = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishAndRemoveTask();
        if (mProximitySensorHandler != null) mProximitySensorHandler.onDestroy();
    }

    /**
     * Without READ_EXTERNAL_STORAGE it returns and leaves the image view as laid out. If the
     * stored blur-wallpaper preference is non-empty, the URI stored by getWallpaper is shown as it
     * is; otherwise the system wallpaper is blurred in place.
     */
    private void setUserWallpaper() {
        ImageView wallpaperImage = findViewById(R.id.a_dialer_m_wallpaper);
        if (ContextCompat
                .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) return;

        if (!SharedPrefsManager.getBlurrWallpaper(this).equals("")) {
            wallpaperImage.setImageURI(Uri.parse(SharedPrefsManager.getWallpaper(this)));
        } else {

            final Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();

            // Blur it and add it into ImageView
            wallpaperImage.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the view so it runs after layout; down-scaling by 4 before a
                    // radius-16 blur keeps the work small, and skipCache renders again on each
                    // create.
                    Dali.create(MainDialerActivityM2.this)
                            .load((BitmapDrawable) wallpaperDrawable)
                            .downScale(4)
                            .blurRadius(16)
                            .skipCache()
                            .into(wallpaperImage);
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the call screen appear over the lock screen, wake the display and keep it on while
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.e("onNewIntent");
        // Replaces the stored intent so later getIntent calls see the newest extras.
        setIntent(intent);
        if (intent.getBooleanExtra(EXTRA_SHOW_DIAL_PAD, false)) {
            showDialPad();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the keypad first; otherwise the task goes to the background instead of
        // finishing, so an ongoing call's screen stays resumable.
        if (fragmentKeypad != null) {
            hideDialPad();
        } else {
            moveTaskToBack(true);
        }
    }

    // ----- service callbacks

    @Override
    public void onCallServiceConnected(CallService callService) {
        // Registers for callbacks before the first validation, so state changes after the initial
        // read still reach this activity.
        this.callService = callService;
        KLog.e(this.callService);
        if (this.callService != null) this.callService.setOnCallCallback(this);
        // fetch call info
        validateCallsState();
    }

    @Override
    public void onCallServiceDisconnected(@Nullable CallService service) {
        // A null reference here means the activity never held a service, which is logged as a
        // crash of the service.
        if (this.callService != null) {
            this.callService.setOnCallCallback(null);
        } else {
            KLog.e("Service crashed!");
        }
        Crashlytics.setString("call_service", "on_call_service_disc");
        this.callService = null;
        // Clears the current call and the list shown by the adapter; the child fragment stays as
        // it is until the next validation.
        call = null;
        adapter.calls = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the service's call with the given Call.STATE_* value, or null when not bound.
     */
    @Nullable
    private Call getCallWithState(int state) {
        if (callService == null) {
            KLog.e("Called getCallWithState when not connected : " + stateToString(state));
            return null;
        }
        return callService.getCallWithState(state);
    }
    // ----- service callbacks

    private void showDialPad() {
        // Reuses a keypad fragment the manager already holds under its class-name tag by attaching
        // it again, or adds a new one to dialPadFragmentContainer. The child fragment is hidden in
        // the same transaction, so both changes share one animation.
        if (fragmentKeypad != null) return; // already displayed

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentKeypadKotlin fragmentKeypad = (FragmentKeypadKotlin) getSupportFragmentManager()
                .findFragmentByTag(FragmentKeypadKotlin.class.getName());
        transaction.setCustomAnimations(
                R.anim.zoom_fade_in, R.anim.stay_fade_out
        );
        if (fragmentKeypad != null) {
            transaction.attach(fragmentKeypad);
        } else {
            fragmentKeypad = new FragmentKeypadKotlin();
            transaction.add(
                    R.id.dialPadFragmentContainer, fragmentKeypad, FragmentKeypadKotlin.class.getName()
            );
        }
        if (fragment != null) transaction.hide(fragment);
        transaction.commit();
        // The field is set only after commit; the local of the same name above holds the reused or
        // new instance.
        this.fragmentKeypad = fragmentKeypad;
    }

    private void hideDialPad() {
        if (fragmentKeypad == null) return; // already hidden

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.stay_fade_in, R.anim.zoom_fade_out
        );
        // Detached rather than removed, so showDialPad can find it by tag and reattach it.
        transaction.detach(fragmentKeypad);
        if (fragment != null) transaction.show(fragment);
        transaction.commit();
        fragmentKeypad = null;
    }

    private void hideDialPad(FragmentTransaction transaction) {
        if (fragmentKeypad == null) return; // already hidden

        // detaches the dial pad within the given transaction, without animation;
        // used when the main fragment is being replaced with another one
        transaction.detach(fragmentKeypad);
        fragmentKeypad = null;
    }


    /**
     * The one place that maps the service's call list to the UI. It chooses a fragment and a
     * CallingState, commits a fragment swap if needed, then refreshes the adapter. For example,
     * one RINGING call on a locked screen requests FragmentInCallLock; two calls with one ringing
     * request FragmentInCallWhenActive and STATE_MULTIPLE_INCOMING; two calls with none ringing
     * request FragmentMultipleActiveCalls and STATE_MULTIPLE.
     */
    private void validateCallsState() {

        List<Call> calls = getCalls();

        // log call state
        Utils.logCallStates(calls);

        // Keeps the previous current call, so that when no fragment swap is requested, a change of
        // current call still closes the keypad.
        Call call = this.call;

        FragmentDialerChildBase requested = null;
        int state = CallingState.STATE_IDLE;

        // An empty list ends the screen: EndCallActivity, ad, finish. No fragment is requested.
        if (calls.isEmpty()) {
            // no calls - finish activity and show ads
            finishAndShowAds();
            state = CallingState.STATE_IDLE;
            currentCallingState = state;
            KLog.d("no call - finish activity?");
        } else if (calls.size() == 1) {
            // single call
            this.call = calls.get(0);
            if (this.call == null) Crashlytics.setString("call_service", "call_in_list_was_null");
            else Crashlytics.setString("call_service", "validate_calls_state");
            // DIALING, HOLDING and ACTIVE all share the active-call screen; RINGING picks the
            // lock-screen or normal incoming screen depending on the keyguard.
            switch (this.call.getState()) {
                case Call.STATE_DIALING:
                case Call.STATE_HOLDING:
                case Call.STATE_ACTIVE:
                    state = CallingState.STATE_SINGLE;
                    requested = getFragmentForTag(
                            FragmentActiveCall.class.getName()
                    );
                    break;
                case Call.STATE_RINGING:
                    state = 3;
                    requested = Utils.isScreenLocked(this) ?
                            getFragmentForTag(FragmentInCallLock.class.getName())
                            : getFragmentForTag(FragmentInCall.class.getName());
                    break;


                // Other states, such as NEW or CONNECTING, leave requested null, so the fragment
                // already shown stays.
                default:
                    KLog.d("Unhandled state for single call: " + MainDialerActivityM2.stateToString(this.call.getState()));
                    state = CallingState.STATE_IDLE;

                    break;
            }
        } else {
            // With two or more calls, the active call becomes current if there is one; otherwise
            // the previous current call is kept.
            Call active = getCallWithState(Call.STATE_ACTIVE);
            if (active != null) this.call = active;
            if (getCallWithState(Call.STATE_RINGING) != null) {
                requested = getFragmentForTag(FragmentInCallWhenActive.class.getName());
                state = CallingState.STATE_MULTIPLE_INCOMING;
            } else {
                requested = getFragmentForTag(FragmentMultipleActiveCalls.class.getName());
                state = CallingState.STATE_MULTIPLE;
            }
        }

        // request UI transition unless it is visible
        if (requested != null) {
            // The same instance is already showing, so only its caller data is refreshed and no
            // transaction runs.
            if (requested != this.fragment) {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                // in any case drop opened dial pad
                hideDialPad(transaction);
                transaction.setCustomAnimations(
                        R.anim.zoom_fade_in, R.anim.stay_fade_out
                );

                // Fragments the manager already knows are attached again; new instances are added
                // under their tag so getFragmentForTag finds them next time.
                if (requested.isAdded() || requested.isDetached()) {
                    transaction.attach(requested);
                } else {
                    transaction.add(R.id.fragmentContainer, requested, requested.getTagName());
                }
                // Detached rather than removed, so the old screen can be reattached by tag later.
                if (this.fragment != null) {
                    transaction.detach(this.fragment);
                }

                transaction.commit();
                this.fragment = requested;
            } else {
                this.fragment.invalidateCallerData();
            }
        } else if (call != this.call) {
            // if call changed, drop opened pad
            hideDialPad();
        }

        currentCallingState = state;
        // Runs on every path, including the empty-list and unhandled-state cases.
        adapter.calls = calls;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the instance the manager holds under the class-name tag, or a new one created from
     * that name. The name must therefore be a FragmentDialerChildBase subclass. Returning the
     * existing instance is what lets validateCallsState compare against the shown fragment by
     * reference.
     */
    private FragmentDialerChildBase getFragmentForTag(String name) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
        return fragment instanceof FragmentDialerChildBase ? (FragmentDialerChildBase) fragment :
                (FragmentDialerChildBase) Fragment.instantiate(this, name);
    }

    /**
     * Uses the last current call, so the ended call's number reaches EndCallActivity even after
     * the list has emptied; without a recorded call it only logs.
     */
    private void finishDialerActivity() {
        if (call != null) {
            // Checks for a valid state - call
            Intent intent = new Intent(MainDialerActivityM2.this, EndCallActivity.class);
            intent.putExtra("number", Utils.getNumberFromUri(this.call.getDetails().getHandle()));
            // Starts the end screen in a new, cleared task that stays out of recents.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            KLog.e("start endcall activity");
            startActivity(intent);
        } else {
            KLog.e("Invalid state - call missing. Can't start EndCallActivity");
        }

        // try to show ads and finish
        AdsService.showAds(this);
        // Runs whether or not EndCallActivity was started.
        finishAndRemoveTask();
    }

    private void finishAndShowAds() {
        finishDialerActivity();
    }

    private static String stateToString(int state) {
        return Utils.stateToString(state);
    }

    // ----- callbacks

    @Override
    public void onCallAdded(Call call, @Nullable Contact contact) {
        // Caches the contact under its own number so getContact skips the query for it; the call
        // itself is not used, since validation rereads the whole list.
        if (contact != null) {
            contactCache.put(contact.getNumber(), contact);
        }
        KLog.e(stateToString(call.getState()));
        validateCallsState();
    }

    /**
     * Like the other callbacks, recomputes from the service's full list rather than from the call
     * passed in.
     */
    @Override
    public void onCallRemoved(Call call) {
        validateCallsState();
    }

    @Override
    public void onStateChanged(Call call, int newState) {
        validateCallsState();
    }

    // ----- ui

    // incoming call actions

    @Override
    public void onCallAnswerClicked() {
        // Video state 0 is audio-only.
        Call ringing = getCallWithState(Call.STATE_RINGING);
        if (ringing != null) {
            ringing.answer(0);
        } else {
            Toast.makeText(this, "Nothing to pickup", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallDisconnectClicked() {
        // Declining targets the ringing call first.
        Call ringing = getCallWithState(Call.STATE_RINGING);
        // fall back to an outgoing call being dialed
        if (ringing == null) {
            ringing = getCallWithState(Call.STATE_DIALING);
        }

        if (ringing != null) {
            ringing.disconnect();
        } else {
            Toast.makeText(this, "Nothing to decline", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallRemindButtonClicked() {
        // Final so the callback can reach it; the call is disconnected only after a reminder time
        // is picked, and cancelling leaves it ringing.
        final Call ringing = getCallWithState(Call.STATE_RINGING);
        if (ringing != null) {
            Utils.remindLater(this, Utils.getNumberFromUri(ringing.getDetails().getHandle()),
                    ringing.getDetails().getCallerDisplayName(), new RemindLaterPickedCallback() {
                @Override
                public void onRemindLaterSelected() {
                    ringing.disconnect();
                }
            });
        } else {
            Toast.makeText(this, "Nothing to decline", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallMessageButtonClicked() {
        final Call ringing = getCallWithState(Call.STATE_RINGING);
        if (ringing != null) {
            // Asks for SEND_SMS and returns without showing the reply dialog.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                KLog.e("permission not granted");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, SMS_PERMISSION_REQUEST_CODE);
                return;
            }

            // Disconnects only after a reply has been chosen.
            Utils.sendMessage(this, Utils.getNumberFromUri(ringing.getDetails().getHandle()), new MessageSenderCallback() {
                @Override
                public void onMessageSend() {
                    ringing.disconnect();
                }
            });
        } else {
            Toast.makeText(this, "Nothing to decline", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallDisconnectAndAnswerClicked() {
        toggleCalls(true); // disconnect and answer
    }

    @Override
    public void onCallHoldAndAnswerClicked() {
        toggleCalls(false); // hold and answer
    }

    /**
     * Worked case: current call A and ringing call B with disconnect false gives A.hold() then
     * B.answer(0); with true, A is disconnected instead. With no current call, a ringing call is
     * simply answered.
     */
    private void toggleCalls(boolean disconnect) {
        Call active = call;
        Call ringing = getCallWithState(Call.STATE_RINGING);

        if (active == null) {
            KLog.e("odd state - disconnect:" + disconnect + ", toggle buttons should not display when there's no ongoing call.");
            if (ringing != null) {
                ringing.answer(0);
            }
        } else {
            if (ringing != null) {
                if (disconnect) {
                    active.disconnect();
                } else {
                    active.hold();
                }
                ringing.answer(0);
            } else {
                Toast.makeText(this, "Nothing to pickup", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    // active call

    @Override
    public void onDisconnectButtonClicked() {
        // Acts on the current call, which validateCallsState sets to the active call when several
        // exist.
        if (call != null) {
            call.disconnect();
        } else {
            KLog.e("odd state - no active/hold calls to disconnect from.");
        }
    }

    @Override
    public void onMuteButtonClick() {
        Utils.muteMicrophone(this);
    }

    @Override
    public void onHoldButtonClicked() {
        if (call != null) {

            // Pressing again undoes the last change: HOLDING unholds, any other state holds.
            if (call.getState() == Call.STATE_HOLDING) {
                call.unhold();
            } else {
                call.hold();
            }
        } else {
            KLog.e("odd state - hold button should not display when there's no ongoing call.");
        }
    }

    public int getCurrentCallingState() {
        return currentCallingState;
    }

    // calls list

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        // The same pool object is returned for every caller.
        return recycledViewPool;
    }

    public RecyclerView.Adapter getCallsAdapter() {
        return adapter;
    }

    @Override
    public void onKeypadButtonClick() {
        showDialPad();
    }

    @Override
    public void onKeypadHideButtonClick() {
        hideDialPad();
    }

    @Override
    public void onSpeakerButtonClick() {
        Utils.changeSoundSource(this);
    }

    @Override
    public void onContactsButtonClick() {
        startActivity(new Intent(this, MainDialerActivity.class));
    }

    /**
     * The local final copy makes the delayed stop target the same call even if this.call changes
     * within the 50 ms.
     */
    @Override
    public void onToneButtonClicked(char tone) {
        final Call call = this.call;
        if (call == null) {
            Crashlytics.logException(new NullPointerException());
            KLog.e("Invalid state - call missing.");
            return;
        }

        call.playDtmfTone(tone);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                call.stopDtmfTone();
            }
        }, 50);
    }

    @Override
    @NonNull
    public List<Call> getCalls() {
        // Returns a new empty list rather than null, so callers can always iterate the result.
        if (callService == null) {
            KLog.e("Service is not connected, returning empty list!");
            return new ArrayList<>();
        }

        return callService.getCalls();
    }

    @Override
    @Nullable
    public Call getCallForState(int state) {
        return getCallWithState(state);
    }

    @Override
    @Nullable
    public Call getCurrentCall() {
        return call;
    }

    /**
     * Checks the cache first, then queries ContactUtil and stores the result under the number it
     * was asked for.
     */
    @Override
    @Nullable
    public Contact getContact(String number) {
        Contact contact = contactCache.get(number);
        if (contact != null) {
            return contact;
        }

        contact = ContactUtil.queryContactWithNumber(this, number, false);
        contactCache.put(number, contact);
        return contact;
    }

}
