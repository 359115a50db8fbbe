/*
 * Runs a three-page setup tutorial in a ViewPager. Each page's button calls back here: if the step
 * is already met, the pager moves on; otherwise the matching system screen or permission prompt is
 * launched, and its result advances the pager again. The Next text and image also advance the
 * pager without checking anything. Past the last page, checkPermissions is the only gate: when it
 * passes, the app is marked configured and MainDialerActivity starts; when it fails, a dialog
 * sends the user back to the right page or re-requests permissions. Firebase Remote Config is
 * fetched at creation, and its promoAB value is stored for A/B testing.
 */
package com.smart.iosdialer.newapi.tutorial;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.smart.iosdialer.R;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.util.abtest.AbTestSharedPrefs;
import com.socks.library.KLog;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.SEND_SMS;

@RequiresApi(api = Build.VERSION_CODES.M)
public class TutorialActivityM extends AppCompatActivity implements OnTutorialActionListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell their results
     * apart.
     */
    private static final int DIALER_REQUEST_CODE = 1121;
    private static final int WRITE_SETTINGS_REQUEST_CODE = 1123;
    private static final int PERMISSION_REQUEST_CODE = 2142;
    /**
     * Bundle key that keeps missingManageSettings across activity recreation.
     */
    private static final String MANAGE_SETTINGS_MISSING = "MANAGE_SETTINGS_MISSING";
    private TutorialFragmentAdapter tutorialPagerAdapter;
    private ViewPager tutorialViewPager;

    private TextView nextButton;

    /**
     * Set when the system write-settings screen cannot be opened; canWriteSettings then counts
     * that step as met, so the tutorial can still finish.
     */
    private boolean missingManageSettings = false;

    /**
     * True when the user ticked the checkbox in the no-default-dialer dialog; it lets
     * checkPermissions pass even though this app is not the default dialer.
     */
    private boolean manualSet;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFirebaseRemoteConfig();

        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds, including behind
        // the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_tutorial_m);
        tutorialViewPager = findViewById(R.id.viewpager);
        tutorialPagerAdapter = new TutorialFragmentAdapter(getSupportFragmentManager());
        tutorialViewPager.setAdapter(tutorialPagerAdapter);
        tutorialViewPager.addOnPageChangeListener(this);
        InkPageIndicator pageIndicator = findViewById(R.id.indicator);
        pageIndicator.setViewPager(tutorialViewPager);
        nextButton = findViewById(R.id.a_tutorialM_next_text);
        nextButton.setOnClickListener(this);
        findViewById(R.id.a_tutorialM_next_img).setOnClickListener(this);

        // Restores the flag, so a device without the settings screen is not asked again after
        // recreation.
        if (savedInstanceState != null) {
            missingManageSettings = savedInstanceState.getBoolean(MANAGE_SETTINGS_MISSING);
        }
    }

    /**
     * Starts an asynchronous Remote Config fetch; the results arrive through the listeners below
     * and do not block the tutorial.
     */
    private void initFirebaseRemoteConfig() {
        KLog.e();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        OnSuccessListener<Void> onSuccessListener = new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Fetched values must be activated before getString returns them instead of the
                // previously active ones.
                mFirebaseRemoteConfig.activateFetched();
                AbTestSharedPrefs.setPromoType(TutorialActivityM.this, mFirebaseRemoteConfig.getString("promoAB"));
                KLog.e(mFirebaseRemoteConfig.getString("promoAB"));
            }
        };
        OnFailureListener onFailureListener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                KLog.e();
                e.printStackTrace();
            }
        };

        // In developer mode the fetch uses a cache expiration of 0 seconds, so it always fetches;
        // otherwise fetch() uses the library's default cache expiration.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            // Listeners registered with the activity are removed automatically when it stops, so
            // they never run against a stopped activity.
            mFirebaseRemoteConfig.fetch(0)
                    .addOnSuccessListener(this, onSuccessListener)
                    .addOnFailureListener(this, onFailureListener);
        } else {
            mFirebaseRemoteConfig.fetch()
                    .addOnSuccessListener(this, onSuccessListener)
                    .addOnFailureListener(this, onFailureListener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only missingManageSettings; the pager restores its own position.
        outState.putBoolean(MANAGE_SETTINGS_MISSING, missingManageSettings);
    }

    @Override
    public void onRequestDefaultPhone() {
        // No system prompt is needed if this package already holds the default dialer role.
        if (isDefaultDialer()) {
            moveToNextPageOrFinish();
        } else {
            makeDefaultDialer();
        }
    }

    @Override
    public void onRequestWriteSettings() {
        // True either when the system allows writing or when the settings screen was found
        // missing.
        if (canWriteSettings()) {
            moveToNextPageOrFinish();
        } else {
            startWriteSettingsActivity();
        }
    }

    @Override
    public void onRequestPermissions() {
        KLog.e("onRequestPermissions");
        // Requests everything again even if some permissions were already granted; the result
        // callback advances the pager.
        requestPermissions();
    }

    private void startWriteSettingsActivity() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The "package:" URI opens the write-settings screen for this app only.
        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
        try {
            startActivityForResult(intent, WRITE_SETTINGS_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            // On a device without this screen, the step is treated as granted and the user moves
            // on instead of being stuck.
            missingManageSettings = true;
            Toast.makeText(this, R.string.tutorial_error_system_settings, Toast.LENGTH_SHORT).show();
            moveToNextPageOrFinish();
        }
    }

    private void makeDefaultDialer() {
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
        // The system default-dialer prompt names this package as the candidate.
        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
        try {
            startActivityForResult(intent, DIALER_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            // Unlike the write-settings case, the pager does not advance here, so the user stays
            // on the default-phone page.
            showActivityNotFoundAlertDialog();
        }
    }

    private void showActivityNotFoundAlertDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_error_black_24dp)
                .setTitle(R.string.tutorial_error_default_dialer)
                .setMessage(R.string.tutorial_error_default_dialer_text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The grant results are ignored when they come back; checkPermissions later re-checks each
     * permission itself.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                READ_CONTACTS,
                RECORD_AUDIO,
                READ_CALL_LOG,
                SEND_SMS,
                CALL_PHONE,
                READ_EXTERNAL_STORAGE
        }, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored and the actual state is queried again; if the step is still
        // unmet, the user stays on the current page.
        if (requestCode == DIALER_REQUEST_CODE) {
            if (isDefaultDialer()) {
                moveToNextPageOrFinish();
            }
        } else if (requestCode == WRITE_SETTINGS_REQUEST_CODE) {
            if (canWriteSettings()) {
                moveToNextPageOrFinish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Advances regardless of grantResults; permissions that were denied are caught by
            // checkPermissions on the final page.
            moveToNextPageOrFinish();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onClick(View v) {
        // The Next text and image share this handler; steps are only checked once the last page is
        // passed.
        moveToNextPageOrFinish();
    }

    private void moveToNextPageOrFinish() {
        // With 3 pages: from page 1, 1+1 < 3, so page 2 opens; from page 2, 3 < 3 is false, so the
        // final check runs.
        if (tutorialViewPager.getCurrentItem() + 1 < tutorialPagerAdapter.getCount()) {
            tutorialViewPager.setCurrentItem(tutorialViewPager.getCurrentItem() + 1, true);
        } else {
            if (checkPermissions()) {
                // The configured flag is saved before MainDialerActivity starts, and this tutorial
                // finishes so Back cannot return to it.
                SharedPrefsManager.setConfiguredM(this, true);
                startActivity(new Intent(this, MainDialerActivity.class));
                finish();
            }
        }
    }

    /**
     * Later failures overwrite message and action, so the dialog names the highest-priority
     * failure: write settings (2), then runtime permissions (0), then default dialer (1). Among
     * the runtime permissions, only the first missing one in the order below is reported. For
     * example: not the default dialer, with manualSet true and everything else granted, returns
     * true and shows no dialog; the same case with manualSet false shows the no-phone dialog.
     */
    private boolean checkPermissions() {
        String message = "";
        boolean granted = true;
        // Every failing branch sets action, so -1 only remains when granted stays true and no
        // dialog is shown.
        int action = -1;

        if (!isDefaultDialer()) {
            granted = manualSet;
            message = getString(R.string.tutorial_default);
            action = 1;
        }
        if (ContextCompat.checkSelfPermission(this, READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            message = getString(R.string.tutorial_contacts);
            granted = false;
            action = 0;
        } else if (ContextCompat.checkSelfPermission(this, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            message = getString(R.string.tutorial_audio);
            granted = false;
            action = 0;
        } else if (ContextCompat.checkSelfPermission(this, SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            message = getString(R.string.tutorial_sms);
            granted = false;
            action = 0;
        } else if (ContextCompat.checkSelfPermission(this, CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            message = getString(R.string.tutorial_phone);
            granted = false;
            action = 0;
        } else if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            message = getString(R.string.tutorial_external);
            granted = false;
            action = 0;
        }

        if (!canWriteSettings()) {
            message = getString(R.string.tutorial_write);
            granted = false;
            action = 2;
        }

        if (!granted) {
            showAlertDialog(message, action);
        }

        return granted;
    }

    private void showAlertDialog(String message, final int action) {
        // Actions 0 and 2 get a standard dialog; action 1 gets the custom no-default-phone dialog.
        if (action != 1) {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_error_black_24dp)
                    .setTitle(R.string.tutorial_no_permission)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (action == 0) {
                                requestPermissions();
                            } else if (action == 2) {
                                // Page 1 is the write-settings page, following the adapter's
                                // order.
                                tutorialViewPager.setCurrentItem(1);
                            }
                        }
                    }).show();
        } else {
            // Cleared each time the dialog appears, so the user must tick the box again for this
            // attempt.
            manualSet = false;
            // Inflated with no parent because the AlertDialog supplies its own container.
            View customView = getLayoutInflater().inflate(R.layout.alert_no_phone, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setView(customView).show();
            CheckBox checkBox = customView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only records the choice; it takes effect when OK is pressed and
                    // checkPermissions runs again.
                    manualSet = isChecked;
                }
            });

            customView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (manualSet) {
                        // Ticked: the user goes to the last page, and the next Finish lets the
                        // default-dialer check pass through manualSet. Not ticked: the user goes
                        // back to the default-phone page.
                        tutorialViewPager.setCurrentItem(2);
                        alertDialog.dismiss();
                    } else {
                        tutorialViewPager.setCurrentItem(0);
                        alertDialog.dismiss();
                    }
                }
            });
        }
    }

    private String getDefaultDialerPackage() {
        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
        // May return null when no default dialer is set; isDefaultDialer then compares with equals
        // and gets false.
        return telecomManager.getDefaultDialerPackage();
    }

    private boolean isDefaultDialer() {
        return getPackageName().equals(getDefaultDialerPackage());
    }

    private boolean canWriteSettings() {
        // missingManageSettings counts as allowed so the final check does not block on a screen
        // the device lacks.
        return Settings.System.canWrite(this) || missingManageSettings;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 2 is the last page, so Next becomes Finish there.
        if (position == 2) {
            nextButton.setText(R.string.finish);
        } else {
            nextButton.setText(R.string.next);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
