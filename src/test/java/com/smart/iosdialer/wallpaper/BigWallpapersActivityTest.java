/*
 * Drives BigWallpapersActivity against the local feed server that
 * PreloadedWallpapersActivityTest.startFeed brings up before every test and the @After stops. The
 * activity is opened either from a real tap on the loaded preloaded grid or from a hand-built
 * intent carrying a WallpaperDataWrapper and a start position. waitFor pumps the main looper while
 * Picasso loads images on its own threads. The tests cover paging, the loader and error shown for
 * the page being viewed, the premium save of the wallpaper and blurred files into prefs, and the
 * non-premium path that starts InAppBilling.
 */
package com.smart.iosdialer.wallpaper;

import static com.smart.iosdialer.wallpaper.PreloadedWallpapersActivityTest.loadedList;
import static com.smart.iosdialer.wallpaper.PreloadedWallpapersActivityTest.tap;
import static com.smart.iosdialer.wallpaper.PreloadedWallpapersActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.spreadsheets.ListFeedServer;
import com.smart.iosdialer.R;
import com.smart.iosdialer.activities.InAppBilling;
import com.smart.iosdialer.newapi.MainDialerActivityM2;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.wallpaper.constants.WallpaperConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * NATIVE graphics mode runs Bitmap work through real native code rather than Robolectric's legacy
 * fakes. The config puts the nested WallpaperManager shadow in place for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BigWallpapersActivityTest.ShadowWallpaperManagerSdk35.class)
public class BigWallpapersActivityTest {

    /** Robolectric 4.18.1's own WallpaperManager shadow names an Android 16 class, missing on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaperManagerSdk35 {
        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            // Every setBitmap call gets the nonzero id 1, which the platform uses to signal
            // success (0 means failure), and nothing is stored. So tests judge a save by the files
            // and prefs, not by a system wallpaper.
            return 1;
        }
    }

    /**
     * This is the same Application that the static helpers and SharedPrefsManager calls use, so
     * prefs written by the activity are visible to the assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File wallpaper;
    private File blurr;

    @Before
    public void startFeed() throws Exception {
        PreloadedWallpapersActivityTest.startFeed();
        // These are the paths the set tests expect the activity to write into internal storage.
        // They are rebuilt per test so existence and byte checks point at this run's files.
        wallpaper = new File(app.getFilesDir(), WallpaperConstants.WALLPAPER_FILE_NAME);
        blurr = new File(app.getFilesDir(), WallpaperConstants.BLURR_FILE_NAME);
    }

    @After
    public void stopFeed() {
        ListFeedServer.stop();
    }

    private static BigWallpapersActivity open(Intent intent) {
        // setup() runs create, start, postCreate, resume and makes the activity visible, so views
        // are laid out and the pager can build its pages.
        return Robolectric.buildActivity(BigWallpapersActivity.class, intent).setup().get();
    }

    private static void clickSet(BigWallpapersActivity activity) {
        // performClick runs the button's listener synchronously. Any background saving still needs
        // waitFor to complete.
        activity.findViewById(R.id.activity_wallpaper_big_image_select_button).performClick();
    }

    @Test
    public void viewLarge_opensAtTheTappedWallpaperAndSwipesToTheNext() throws Exception {
        // tap returns the intent that the grid started for result, with position 1 as its
        // INTENT_SELECTED_ITEM_POSITION.
        BigWallpapersActivity activity = open(tap(loadedList(), 1));
        ViewPager pager = activity.findViewById(R.id.viewPager_wallpaper);
        assertEquals(1, pager.getCurrentItem());
        // Pages are found by a tag equal to their position. The pager creates them only after
        // layout, so the test waits for tag 1 before judging the loader.
        waitFor(() -> pager.findViewWithTag(1) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_wallpaper_big_image_loader_layout).getVisibility());

        // The feed serves three rows, so item 2 is the last page.
        pager.setCurrentItem(2);
        waitFor(() -> pager.findViewWithTag(2) != null);
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(((ImageView) pager.findViewWithTag(2)).getDrawable());
    }

    @Test
    public void viewLarge_showsTheLoaderOrErrorOfThePageLookedAt() throws Exception {
        String images = System.getProperty("wallpaper.feed.url") + "images/";
        List<WallpaperData> list = new ArrayList<>();
        // The first three names are served images. Page 3 ("missing") is the one the error
        // assertion below expects to fail.
        for (String name : new String[] {"dawn", "meadow", "sunset", "missing"}) {
            list.add(new WallpaperData(name, images + name + ".jpg", images + name + ".jpg", images + name + ".jpg", ""));
        }
        // Starting at 1 with ViewPager's default offscreen limit of 1 makes pages 0, 1 and 2 exist
        // together, which the wait below checks.
        BigWallpapersActivity activity = open(new Intent(app, BigWallpapersActivity.class).putExtra(WallpaperConstants.INTENT_SELECTED_ITEM_POSITION, 1)
                .putExtra(WallpaperConstants.INTENT_WALLPAPER_LIST_PARCEL, new WallpaperDataWrapper(list)));
        ViewPager pager = activity.findViewById(R.id.viewPager_wallpaper);
        View loader = activity.findViewById(R.id.activity_wallpaper_big_image_loader_layout);
        waitFor(() -> pager.findViewWithTag(0) != null && pager.findViewWithTag(1) != null && pager.findViewWithTag(2) != null);

        pager.setCurrentItem(2);
        // Moving to page 2 brings page 3 into the offscreen window. Waiting for its view makes
        // sure its load has begun while page 2 is shown.
        waitFor(() -> pager.findViewWithTag(3) != null);
        // The loader stays hidden while the viewed page is fine, even though a neighbour is
        // failing.
        assertEquals(View.GONE, loader.getVisibility());
        pager.setCurrentItem(3);
        // There is no waitFor here, so the error has to show as the page is switched to.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader_layout_content_error_image).getVisibility());
        pager.setCurrentItem(2);
        // Going back hides the error again, so the loader follows the page looked at rather than
        // the last page loaded.
        assertEquals(View.GONE, loader.getVisibility());
    }

    @Test
    public void missingImage_showsTheErrorAndSettingItReturnsAnError() throws Exception {
        // Premium status takes the click past the billing check, so the failed image itself
        // decides the result.
        SharedPrefsManager.setPremiumUser(app, true);
        String missing = System.getProperty("wallpaper.feed.url") + "images/missing.jpg";
        BigWallpapersActivity activity = open(new Intent(app, BigWallpapersActivity.class).putExtra(WallpaperConstants.INTENT_WALLPAPER_LIST_PARCEL,
                new WallpaperDataWrapper(Collections.singletonList(new WallpaperData("missing", missing, missing, missing, "")))));
        View error = activity.findViewById(R.id.loader_layout_content_error_image);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_wallpaper_big_image_loader_layout).getVisibility());

        clickSet(activity);
        // The activity finishes only after its attempt to save, so the looper is pumped until
        // isFinishing turns true.
        waitFor(activity::isFinishing);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(WallpaperConstants.WALLPAPER_BIG_IMAGE_ERROR, false));
        assertFalse(wallpaper.exists());
    }

    @Test
    public void set_premiumUserSavesTheImageAndItsBlurredVersion() throws Exception {
        SharedPrefsManager.setPremiumUser(app, true);
        BigWallpapersActivity activity = open(tap(loadedList(), 0));
        clickSet(activity);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(WallpaperConstants.WALLPAPER_BIG_IMAGE_SAVE, false));
        assertEquals(Uri.fromFile(wallpaper).toString(), SharedPrefsManager.getWallpaper(app));
        assertEquals(Uri.fromFile(blurr).toString(), SharedPrefsManager.getBlurrWallpaper(app));
        assertTrue(wallpaper.length() > 0 && blurr.length() > 0);
        // Differing bytes show that the blurred copy is a new image and not a duplicate of the
        // wallpaper file.
        assertFalse(Arrays.equals(Files.readAllBytes(wallpaper.toPath()), Files.readAllBytes(blurr.toPath())));

        // The storage read permission is granted first, and the in-call screen is only created. A
        // drawable on its wallpaper view shows that the saved pref reaches that screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainDialerActivityM2 inCall = Robolectric.buildActivity(MainDialerActivityM2.class).create().get();
        assertNotNull(((ImageView) inCall.findViewById(R.id.a_dialer_m_wallpaper)).getDrawable());
    }

    @Test
    public void set_userWhoIsNotPremiumGetsInAppBillingAndNothingIsSaved() throws Exception {
        BigWallpapersActivity activity = open(tap(loadedList(), 0));
        clickSet(activity);
        // The billing screen is started at once from the click listener, so no looper pumping is
        // needed to see it.
        assertEquals(InAppBilling.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // This advances five seconds of looper clock so any delayed save or finish would have run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.isFinishing());
        assertFalse(wallpaper.exists());
        assertEquals("", SharedPrefsManager.getWallpaper(app));
        assertEquals("", SharedPrefsManager.getBlurrWallpaper(app));
    }
}
