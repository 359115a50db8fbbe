/*
 * Builds the step list with TutorialStep.getTutorialSteps and shows one ViewPager page per step,
 * and the adapter reports each page button press through onClick. Steps without an action open a
 * settings screen through startActivityForResult, and contact, storage and phone steps go through
 * PermissionUtils. A page advances only when a check passes or a result reports success, through
 * onRequestPermissionsResult or onActivityResult. The finish step, or an empty step list, ends in
 * launchDialer.
 */
package com.smart.iosdialer.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.smart.iosdialer.R;
import com.smart.iosdialer.TutorialPagerAdapter;
import com.smart.iosdialer.call.NotificationService;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.util.PermissionUtils;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.util.TutorialStep;

import java.util.ArrayList;

/**
 * Tutorial for Android older than 6: one page per thing still missing, each page's button doing
 * its step; the last page marks the app configured and opens the dialer.
 */
public class TutorialActivity extends AppCompatActivity implements TutorialPagerAdapter.OnTutorialClickListener {

    /**
     * Indexed by ViewPager page, so the current item number picks the step whose button was
     * pressed.
     */
    private ArrayList<TutorialStep> steps;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        steps = TutorialStep.getTutorialSteps(this);
        // With nothing left to set up, no layout is inflated and viewPager stays null, and
        // launchDialer finishes the activity before any click can arrive.
        if (steps.isEmpty()) {
            launchDialer();
            return;
        }
        setContentView(R.layout.activity_tutorial);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TutorialPagerAdapter(steps, this));
    }

    @Override
    public void onClick() {
        TutorialStep step = steps.get(viewPager.getCurrentItem());
        if (step.getAction() == null) {
            // The step's position doubles as the request code, which onActivityResult compares
            // with DRAW_OVERLAY_POSITION to know which setting to recheck.
            startActivityForResult(step.getPermissionIntent(), step.getPosition());
            return;
        }
        switch (step.getAction()) {
            case TutorialStep.ACTION_CONTACTS:
                // A true result advances at once; otherwise only onRequestPermissionsResult can
                // move the page on.
                if (PermissionUtils.checkContactPermission(this, step.getPosition())) nextPage();
                break;
            case TutorialStep.ACTION_STORAGE:
                if (PermissionUtils.checkStoragePermission(this, step.getPosition())) nextPage();
                break;
            case TutorialStep.ACTION_PHONE:
                if (PermissionUtils.checkPhonePermission(this, step.getPosition())) nextPage();
                break;
            case TutorialStep.ACTION_FINISH:
                launchDialer();
                break;
            default:
                nextPage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read and the request code is ignored, so a grant advances one
        // page from wherever the pager is, and a denial leaves the page for another try.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            nextPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than DRAW_OVERLAY_POSITION counts as the notification-access
        // step, and the result code is not used because the setting itself is rechecked.
        if (requestCode == TutorialStep.DRAW_OVERLAY_POSITION ? PermissionUtils.canDrawOverlay(this)
                : PermissionUtils.canAccessNotifications(this, NotificationService.class)) {
            nextPage();
        }
    }

    private void nextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    /**
     * Marks setup done before opening the dialer.
     */
    private void launchDialer() {
        SharedPrefsManager.setConfigured(this, true);
        startActivity(new Intent(this, MainDialerActivity.class));
        finish();
    }
}
