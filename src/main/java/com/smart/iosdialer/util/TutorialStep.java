/*
 * Builds the ordered list of onboarding screens for the permissions the app still lacks. Each
 * screen's text, image, settings intent and action string travel between components as a
 * Parcelable. getTutorialSteps checks each permission through PermissionUtils, adds one step per
 * missing grant, then frames them with a welcome screen and a finish screen. Steps that need a
 * system settings screen carry an Intent and a null action, while runtime-permission steps carry
 * an action string and no Intent. getStepForPosition rebuilds a step from a numeric index without
 * checking any permission.
 */
package com.smart.iosdialer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;

import com.smart.iosdialer.R;
import com.smart.iosdialer.call.NotificationService;

import java.util.ArrayList;

public class TutorialStep implements Parcelable {

    /**
     * Position values tagged onto steps; they identify the kind of step and are not indexes into
     * the list returned by getTutorialSteps.
     */
    public static final int STORAGE_PERMISSION = 3;
    public static final int CONTACTS_PERMISSION = 2;

    public static final int DRAW_OVERLAY_POSITION = 5;
    public static final int NOTIFICATION_ACCESS_PERMISSION = 6;
    public static final int PHONE_PERMISSION = 4;


    private int position;
    private int imageId;
    private String title;
    private String subtitle;
    /**
     * Set only for the overlay and notification-access steps, which open a settings screen; null
     * for the welcome, finish and runtime-permission steps.
     */
    private Intent permissionIntent;
    private String buttonText;
    /**
     * One of the ACTION_ constants, or null for the steps that rely on permissionIntent instead.
     */
    private String action;
    public static final String ACTION_NEXT = "NEXT";
    public static final String ACTION_FINISH = "FINISH";
    public static final String ACTION_CONTACTS = "CONTACTS";
    public static final String ACTION_STORAGE = "STORAGE";
    public static final String ACTION_PHONE = "PHONE";

    /**
     * The permission checks run in a fixed order, so missing steps appear as contacts, storage,
     * phone, overlay, notifications. For example, if only phone access is missing the result is
     * welcome, phone, finish. When every check passes the list is empty, with no welcome or finish
     * step, so an empty list means nothing is left to configure.
     */
    public static ArrayList<TutorialStep> getTutorialSteps(Context context) {
        Log.e("Tutorial", "draw overlay");
        ArrayList<TutorialStep> steps = new ArrayList<>();
        if (!PermissionUtils.canReadContacts(context)) {
            steps.add(contactsAccessStep(context));
        }
        if (!PermissionUtils.canAccessExternalStorage(context)) {
            steps.add(storageAccessStep(context));
        }
        if (!PermissionUtils.canAccessPhone(context)) {
            steps.add(phoneAccessStep(context));
        }
        if (!PermissionUtils.canDrawOverlay(context)) {
            steps.add(drawOverlayStep(context));
        }
        if (!PermissionUtils.canAccessNotifications(context, NotificationService.class)) {
            steps.add(notificationAccessStep(context));
        }
        // Welcome and finish are added only around at least one real step; index 0 puts the
        // welcome step first.
        if (steps.size() > 0) {
            steps.add(0, initStep());
            steps.add(configuredStep());
        }
        return steps;
    }

    private TutorialStep(int position, String title, String subtitle, @Nullable Intent intent, String buttonText, int imageId, String action) {
        this.position = position;
        this.title = title;
        this.subtitle = subtitle;
        this.permissionIntent = intent;
        this.buttonText = buttonText;
        this.imageId = imageId;
        this.action = action;
        Log.e("TutorialStep", "ACTION: " + action);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other assigns values to the wrong fields.
     */
    protected TutorialStep(Parcel in) {
        position = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        // The Intent class loader is needed to rebuild the parcelled Intent; a null intent is
        // written and read back as null.
        permissionIntent = in.readParcelable(Intent.class.getClassLoader());
        buttonText = in.readString();
        imageId = in.readInt();
        action = in.readString();
    }

    public static final Creator<TutorialStep> CREATOR = new Creator<TutorialStep>() {
        @Override
        public TutorialStep createFromParcel(Parcel in) {
            return new TutorialStep(in);
        }

        @Override
        public TutorialStep[] newArray(int size) {
            return new TutorialStep[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Intent getPermissionIntent() {
        return permissionIntent;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getAction() {
        return action;
    }
    private static TutorialStep drawOverlayStep(Context context) {
        return new TutorialStep(DRAW_OVERLAY_POSITION,
                "Draw Overlay", "Please grant DRAW OVERLAY permission that allows apps show on top",
                getDrawOverlayIntent(context), "GRANT", R.mipmap.ic_launcher, null);
    }

    private static TutorialStep initStep() {
        return new TutorialStep(1,
                "Welcome", "Before first launch few things need to be configured.",
                null, "Start", R.mipmap.ic_launcher, ACTION_NEXT);
    }

    private static TutorialStep contactsAccessStep(Context context) {
        return new TutorialStep(CONTACTS_PERMISSION,
                "Contacts permission", "App need that permission to read contact book.",
                null, "GRANT", R.mipmap.ic_launcher, ACTION_CONTACTS);
    }

    private static TutorialStep storageAccessStep(Context context) {
        return new TutorialStep(STORAGE_PERMISSION,
                "Storage permission", "Dialer need that permission to write and read data about contacts.",
                null, "GRANT", R.mipmap.ic_launcher, ACTION_STORAGE);
    }

    private static TutorialStep phoneAccessStep(Context context) {
        return new TutorialStep(PHONE_PERMISSION,
                "Phone permission", "Need this permission for caller",
                null, "GRANT", R.mipmap.ic_launcher, ACTION_PHONE);
    }

    private static TutorialStep notificationAccessStep(Context context) {
        return new TutorialStep(NOTIFICATION_ACCESS_PERMISSION,
                "Access Notifications", "Notifications access is neccessary to answer call",
                getNotificationServiceIntent(context), "GRANT", R.mipmap.ic_launcher, null);
    }

    private static TutorialStep configuredStep() {
        return new TutorialStep(NOTIFICATION_ACCESS_PERMISSION,
                "Congratulations", "Everything is configured!",
                null, "LAUNCH APP", R.mipmap.ic_launcher, ACTION_FINISH);
    }

    private static Intent getWriteSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
        return intent;
    }

    /**
     * The package: URI points the overlay settings screen at this app's own entry.
     */
    private static Intent getDrawOverlayIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }

    private static Intent getNotificationServiceIntent(Context context) {
        // Opens the general notification-listener list with no package data, so the user has to
        // find the app there.
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    /**
     * Maps a plain index to a step: 0 gives welcome, 1 contacts, 2 storage, 3 phone and 4 finish,
     * and any other value, including negatives, gives welcome. The index is not the position
     * field; for example, index 1 gives a step whose getPosition is 2. Overlay and
     * notification-access steps cannot be produced here.
     */
    public static TutorialStep getStepForPosition(Context ctx, int position) {
        switch (position) {
            case 0:
                return initStep();
            case 1:
                return contactsAccessStep(ctx);
            case 2:
                return storageAccessStep(ctx);
            case 3:
                return phoneAccessStep(ctx);
            case 4:
                return configuredStep();
            default:
                return initStep();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must stay in step with the Parcel constructor.
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeParcelable(permissionIntent, flags);
        dest.writeString(buttonText);
        dest.writeInt(imageId);
        dest.writeString(action);
    }
}
