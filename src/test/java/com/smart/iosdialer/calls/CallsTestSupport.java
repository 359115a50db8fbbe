package com.smart.iosdialer.calls;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** Shared steps of the calls tests. */
final class CallsTestSupport {
    private CallsTestSupport() {
    }

    /**
     * Runs every task queued on the main looper, so work the app posts from a callback has
     * finished before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Telecom's part: a Call made for the test as Telecom hands it to the InCallService. Robolectric's
     * ShadowCall sets its state and details; its InCallAdapter is a proxy that writes down each request
     * the app sends to Telecom as "method[callId, args]" (answerCall, disconnectCall, holdCall, ...).
     * The call's id is its number.
     */
    static Call call(String number, int state, List<String> telecom) throws Exception {
        // The adapter interface is hidden, so it is loaded by name. asBinder gets null and is kept
        // out of the record, so the list holds only requests meant for Telecom.
        Class<?> adapterInterface = Class.forName("com.android.internal.telecom.IInCallAdapter");
        Object recorder = Proxy.newProxyInstance(adapterInterface.getClassLoader(), new Class<?>[]{adapterInterface},
                (proxy, method, args) -> method.getName().equals("asBinder") ? null : telecom.add(method.getName() + Arrays.toString(args)));
        Class<?> adapterClass = Class.forName("android.telecom.InCallAdapter");
        // Call's constructor is not public, so it is reached through reflection. The number
        // doubles as the call id, and String.valueOf makes the id "null" for a null number.
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Class.forName("android.telecom.Phone"), null),
                ClassParameter.from(String.class, String.valueOf(number)),
                ClassParameter.from(adapterClass, ReflectionHelpers.callConstructor(adapterClass, ClassParameter.from(adapterInterface, recorder))),
                ClassParameter.from(String.class, "com.smart.iosdialer"), ClassParameter.from(int.class, 27));
        shadowOf(call).setState(state);
        // A null number gets no handle, which is how a withheld caller arrives. Only a call
        // created active gets a connect time; every other call keeps 0.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setState(state)
                .setHandle(number == null ? null : Uri.fromParts("tel", number, null))
                .setConnectTimeMillis(state == Call.STATE_ACTIVE ? System.currentTimeMillis() : 0).build());
        return call;
    }

    /** Telecom changes the call's state (a call that becomes active gets its connect time) and tells the callbacks. */
    static void change(Call call, int state) {
        shadowOf(call).setState(state);
        // A connect time already set is kept, so a call that goes active, is held and comes back
        // keeps its first connect time. 0 means never connected.
        long connected = call.getDetails().getConnectTimeMillis();
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder(call.getDetails()).setState(state)
                .setConnectTimeMillis(connected == 0 && state == Call.STATE_ACTIVE ? System.currentTimeMillis() : connected).build());
        // State and details are set before the callbacks fire, so a callback reads the new values.
        shadowOf(call).triggerStateChanged(state);
    }

    /** Clicks the view showing {@code text} in the latest dialog (the bottom dialogs hold plain buttons). */
    static void clickInDialog(String text) {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The text is the failure message, so a failing test names the button it could not find.
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly (a Button is a
     * TextView). Returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
