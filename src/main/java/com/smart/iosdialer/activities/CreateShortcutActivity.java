/*
 * Builds a pinned-shortcut request from the app's name and launcher icon and hands it to
 * ShortcutManagerCompat with no callback, so the activity never learns whether the launcher
 * accepted it.
 */
package com.smart.iosdialer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.main.MainDialerActivity;

/**
 * Puts a launcher shortcut that opens the dialer, then finishes.
 */
public class CreateShortcutActivity extends Activity {

    /**
     * Shortcuts are identified by id, so repeated requests describe this same shortcut rather than
     * adding new ones.
     */
    private static final String SHORTCUT_ID = "dialer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform rejects shortcut intents that have no action, which is why ACTION_MAIN is
        // set on the explicit intent.
        Intent dialerIntent = new Intent(this, MainDialerActivity.class).setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, SHORTCUT_ID)
                .setShortLabel(getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(this, R.mipmap.ic_launcher))
                .setIntent(dialerIntent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
        finish();
    }
}
