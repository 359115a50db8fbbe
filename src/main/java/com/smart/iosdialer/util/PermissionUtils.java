/*
 * Checks and requests the dialer's runtime permissions and its special settings access (overlay,
 * system settings, notification listener, default dialer role), and builds dialogs that send the
 * user to a settings screen. The check* methods return true when the permission is already
 * granted. Otherwise they cast the context to Activity, start a runtime request with the caller's
 * code and return false, so the answer arrives later in that activity's
 * onRequestPermissionsResult. Settings-based access cannot be requested that way, so the can*
 * checks pair with createAlertDialog and an intent such as appSettingsIntent, with the outcome
 * read in onActivityResult under the given request code.
 */
package com.smart.iosdialer.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.telecom.TelecomManager;

import com.smart.iosdialer.R;

public abstract class PermissionUtils {
    /**
     * Five consecutive distinct codes, one for each kind of alert named, so a single result
     * handler can tell them apart.
     */
    public static final int ALERT_DIALOG_OVERLAY = 441;
    public static final int ALERT_DIALOG_ACCESSIBILITY = 442;
    public static final int ALERT_DIALOG_MIC = 443;
    public static final int ALERT_DIALOG_STORAGE = 444;
    public static final int ALERT_DIALOG_NOTIFICATION_LISTENER = 445;
    
    public static boolean canDrawOverlay(Context context) {
        // Before API 23 overlay permission is granted at install time, so only newer releases need
        // the runtime settings check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean canAccessExternalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canAccessPhone(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkContactPermission(Context context, int code) {
        if (!canReadContacts(context)) {
            // The cast throws ClassCastException when context is not an Activity, so every check*
            // method needs an Activity.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_CONTACTS}, code);
            return false;
        }
        return true;
    }

    public static boolean checkStoragePermission(Context context, int code) {
        if (!canAccessExternalStorage(context)) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
            return false;
        }
        return true;
    }

    public static boolean checkPhonePermission(Context context, int code) {
        if (!canAccessPhone(context)) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.CALL_PHONE}, code);
            return false;
        }
        return true;
    }

    public static boolean canWriteSystemSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    public static boolean canAccessNotifications(Context context, Class serviceClass) {
        ComponentName cn = new ComponentName(context, serviceClass);
        // The secure setting lists enabled listeners as flattened component names separated by
        // colons. It is null when none is set, which yields false; otherwise the test is a
        // substring match on this service's flattened name.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

        return flat != null && flat.contains(cn.flattenToString());
    }

    /**
     * Taking pictures is gated here only on the external storage write permission.
     */
    public static boolean canTakePictures(Context context) {
        return canAccessExternalStorage(context);
    }

    public static boolean canReadContacts(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkWriteContacts(Context context, int code) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_CONTACTS}, code);
            return false;
        }
        return true;
    }

    public static boolean checkWriteCallLogsPermission(Context context, int code) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_CALL_LOG}, code);
            return false;
        }
        return true;
    }

    /**
     * All three checks must pass; before API 23 the overlay and settings checks always return
     * true, so only storage permission decides.
     */
    public static boolean isConfigured(Context context) {
        return canWriteSystemSettings(context)
                && canTakePictures(context)
                && canDrawOverlay(context);
    }

    /**
     * Returns only the denied permissions, with duplicates collapsed by the ArraySet, whose order
     * follows hash codes rather than input order. An empty array means everything passed is
     * granted, and the result can go straight to requestPermissions.
     */
    public static String[] getMissingPermissions(Context context, String... permissions) {
        ArraySet<String> missingPermissions = new ArraySet<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions.toArray(new String[missingPermissions.size()]);
    }

    public static Intent appSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds the package:<name> URI that ACTION_APPLICATION_DETAILS_SETTINGS needs to open
        // this app's own details screen, where denied permissions can be granted by hand.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static AlertDialog createAlertDialog(final Activity activity,
                                                String title, String message,
                                                final Intent launchIntent, final int requestCode) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The intent is started only on OK, and the result reaches this activity's
                // onActivityResult with requestCode.
                activity.startActivityForResult(launchIntent, requestCode);
            }
        };
        return internalCreateAlertDialog(activity, onClick, title, message);
    }

    public static AlertDialog createAlertDialog(final Fragment fragment,
                                                String title, String message,
                                                final Intent launchIntent, final int requestCode) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starting through the fragment delivers the result to its own onActivityResult;
                // the fragment must be attached so that getContext below returns its host.
                fragment.startActivityForResult(launchIntent, requestCode);
            }
        };
        return internalCreateAlertDialog(fragment.getContext(), onClick, title, message);
    }

    private static AlertDialog internalCreateAlertDialog(Context context,
                                                         DialogInterface.OnClickListener onClick,
                                                         String title, String message) {
        // Cancel has no listener and only dismisses the dialog. The dialog is created but not
        // shown, so callers must call show().
        return new AlertDialog.Builder(context, R.style.DialogThemeBlue)
                .setIcon(R.drawable.ic_info_outline)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, onClick)
                .create();
    }

    /**
     * True only when READ_CONTACTS, SEND_SMS, CALL_PHONE and READ_EXTERNAL_STORAGE are all
     * granted, writing system settings is allowed and this app is the default dialer; nothing is
     * requested. It calls API 23 methods without a version check, so call it only on Android M or
     * later.
     */
    public static boolean checkTutorialMPermissions(Context context) {
        boolean isDefaultDialer = isDefaultDialer(context);
        boolean allGranted = true;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            allGranted = false;
        }
        // Returning false here at once gives the same result as the final AND would.
        boolean canWriteSettings = canWriteSettings(context);
        if (!canWriteSettings) {
            return false;
        }
        return allGranted && isDefaultDialer;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static String getDefaultDialerPackage(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager.getDefaultDialerPackage();
    }

    private static boolean isDefaultDialer(Context context) {
        // Compares against the package holding the default dialer role; a null result from
        // TelecomManager compares false.
        return context.getPackageName().equals(getDefaultDialerPackage(context));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }
    
}
