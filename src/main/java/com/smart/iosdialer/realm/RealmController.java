/*
 * Holds one instance, built by init from the application context, and keeps the numbers as a
 * string set in private preferences. Each operation reads a fresh copy of the set, changes the
 * copy and writes it back with apply. getInstance returns null until init has run.
 */
package com.smart.iosdialer.realm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Store of blocked phone numbers (numbers that need not be contacts).
 * Kept in the app's preferences; {@link RealmApplication} hands it the application context at start.
 */
public class RealmController {

    private static final String PREFERENCES_NAME = "blocked_numbers";
    private static final String KEY_NUMBERS = "numbers";

    /**
     * Replaced on every init call.
     */
    private static RealmController instance;

    private final SharedPreferences preferences;

    private RealmController(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new RealmController(context.getApplicationContext());
    }

    public static RealmController getInstance() {
        return instance;
    }

    public boolean isNumberBlocked(String number) {
        // Exact string match, so "+123" and "123" are different numbers.
        return getNumbers().contains(number);
    }

    public ArrayList<String> getBlockedNumbers() {
        ArrayList<String> numbers = new ArrayList<>(getNumbers());
        // Sorted as strings, so "10" comes before "9".
        Collections.sort(numbers);
        return numbers;
    }

    public void blockNumber(String number) {
        Set<String> numbers = getNumbers();
        numbers.add(number);
        // apply saves in the background, but the in-memory preferences change at once, so a
        // following isNumberBlocked sees the number. Adding a number already present leaves the
        // set unchanged.
        preferences.edit().putStringSet(KEY_NUMBERS, numbers).apply();
    }

    public void unblockNumber(String number) {
        Set<String> numbers = getNumbers();
        numbers.remove(number);
        preferences.edit().putStringSet(KEY_NUMBERS, numbers).apply();
    }

    private Set<String> getNumbers() {
        // The copy is needed because the set returned by getStringSet must not be modified, and
        // writing that same instance back is not reliably saved.
        return new HashSet<>(preferences.getStringSet(KEY_NUMBERS, Collections.<String>emptySet()));
    }
}
