/*
 * Routes each app launch to the right first screen after starting Crashlytics and Answers crash
 * and usage reporting through Fabric. Setup that is recorded as done opens the main dialer;
 * otherwise the tutorial suited to the OS level opens. On Android M and later only the stored M
 * flag decides. Below M, the stored flag is first cleared if any of four permissions is missing.
 * The splash then finishes, so it never stays in the back stack.
 */
package com.smart.iosdialer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.smart.iosdialer.activities.TutorialActivity;
import com.smart.iosdialer.call.NotificationService;
import com.smart.iosdialer.newapi.tutorial.TutorialActivityM;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.util.PermissionUtils;
import com.smart.iosdialer.util.SharedPrefsManager;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics(), new Answers());


        // Start the dialer once configured, otherwise the tutorial
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SharedPrefsManager.getConfiguredM(this)) {
                intent = new Intent(this, MainDialerActivity.class);
            } else {
                intent = new Intent(this, TutorialActivityM.class);
            }
        } else {
            // The flag is only ever cleared here, never set, so a permission revoked after setup
            // sends the user back through the tutorial on the next launch.
            if (!PermissionUtils.canDrawOverlay(this) || !PermissionUtils.canReadContacts(this) ||
                    !PermissionUtils.canAccessExternalStorage(this) ||
                    !PermissionUtils.canAccessNotifications(this, NotificationService.class)) {
                SharedPrefsManager.setConfigured(this, false);
            }
            if (SharedPrefsManager.getConfigured(this)) {
                intent = new Intent(this, MainDialerActivity.class);
            } else {
                intent = new Intent(this, TutorialActivity.class);
            }
        }


        startActivity(intent);
        // Without finish, pressing back from the dialer or tutorial would return to this blank
        // routing screen.
        finish();
    }
}
