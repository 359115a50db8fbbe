/*
 * Launches the app under Robolectric from its launcher intent and builds each activity with the
 * intent that started it. After the main looper has run, it draws the window's decor view into a
 * bitmap and saves it as a PNG named by step number and class. It then follows the next activity
 * that screen started. The loop ends after five screens, or earlier when a screen starts nothing
 * or starts an intent with no component.
 */
package com.smart.iosdialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start: launches the app from its launcher entry as a phone would, follows each
 * activity that it starts, and saves a picture of each screen under target/screens/.
 * Run with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the contacts and call-log providers before any screen queries them.
        StandIns.register();
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component check also ends the loop on an implicit intent, which Class.forName could
        // not resolve.
        for (int i = 1; intent != null && intent.getComponent() != null && i <= 5; i++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs posted main-thread work so the picture includes what the activity does after
            // setup.
            shadowOf(Looper.getMainLooper()).idle();
            View view = activity.getWindow().getDecorView();
            // Sized to the laid-out decor view; with the @Config qualifiers a full-screen window
            // is 720x1280 pixels (360x640dp at 2x density).
            Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(picture));
            // For example, step 1 with an activity named Foo is saved as 1-Foo.png.
            try (FileOutputStream out = new FileOutputStream(new File(screens, i + "-" + screen.getSimpleName() + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("started " + screen.getName());
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
