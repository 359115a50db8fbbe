/*
 * Tests PreloadedWallpapersActivity against a local feed server, and holds the static helpers
 * BigWallpapersActivityTest also uses. startFeed starts the server and resets Picasso, waitFor
 * pumps the main looper, loadedList waits for a filled grid, and tap clicks a cell and returns the
 * intent it started. The tests check the listing, the error state with no server, a failed and
 * then empty feed answer, the result handling after the big-image screen, and the wallpaper
 * choices in MainDialerActivity's settings.
 */
package com.smart.iosdialer.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.spreadsheets.ListFeedServer;
import com.sun.net.httpserver.HttpServer;
import com.smart.iosdialer.R;
import com.smart.iosdialer.StandIns;
import com.smart.iosdialer.ui.main.MainDialerActivity;
import com.smart.iosdialer.util.SharedPrefsManager;
import com.smart.iosdialer.wallpaper.constants.WallpaperConstants;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PreloadedWallpapersActivityTest {

    @Before
    public void setUp() throws Exception {
        startFeed();
    }

    /** Starts the feed and gives each test a new Picasso: the last one's threads ended with its test. */
    static void startFeed() throws Exception {
        // The server's base URL is published as the wallpaper.feed.url system property, which
        // tests append "images/" to for image URLs.
        System.setProperty("wallpaper.feed.url", ListFeedServer.start());
        // singleton is a private static field, so it is made accessible and then set with a null
        // target.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    @After
    public void stopFeed() {
        ListFeedServer.stop();
    }

    /** Runs the main looper (and its clock) until done, letting the network and background threads work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 times. Each pass sleeps 10 ms of real time, giving Picasso and
        // network threads time, and advances the paused main looper by 20 ms, running tasks that
        // are due. That is about 5 s real and 10 s looper time. A timeout returns silently,
        // leaving the caller's assertion to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static PreloadedWallpapersActivity loadedList() throws InterruptedException {
        PreloadedWallpapersActivity activity = Robolectric.buildActivity(PreloadedWallpapersActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.activity_preloaded_wallpapers_grid);
        // The grid's count stays 0 until the feed answer has been parsed and handed to its
        // adapter.
        waitFor(() -> grid.getCount() > 0);
        return activity;
    }

    static Intent tap(PreloadedWallpapersActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.activity_preloaded_wallpapers_grid);
        // The child index matches the position only while the grid is unscrolled, which holds for
        // the first rows here. The id passed is the position.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // If the click started nothing, getNextStartedActivityForResult gives null and reading
        // .intent throws.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void browse_listsTheFeedAndShowsErrorWithoutServer() throws Exception {
        PreloadedWallpapersActivity activity = loadedList();
        GridView grid = activity.findViewById(R.id.activity_preloaded_wallpapers_grid);
        assertEquals(3, grid.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_preloaded_wallpapers_loader_layout).getVisibility());
        // The third cell's drawable appears only after Picasso's background load is delivered on
        // the looper.
        waitFor(() -> ((ImageView) grid.getChildAt(2)).getDrawable() != null);
        assertNotNull(((ImageView) grid.getChildAt(2)).getDrawable());

        // After the server stops, assertErrorState builds a new activity whose feed request fails.
        ListFeedServer.stop();
        assertErrorState();
    }

    @Test
    public void failedFeedAnswer_reachesTheErrorState() throws Exception {
        ListFeedServer.stop();
        // A new server is bound on loopback at the port the feed URL names, so the activity's
        // requests reach it after the real feed is stopped. A backlog of 0 takes the system
        // default.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(System.getProperty("wallpaper.feed.url")).getPort()), 0);
        AtomicInteger answers = new AtomicInteger();
        failing.createContext("/", exchange -> {
            byte[] emptySheet = "{\"feed\":{}}".getBytes();
            // The first request gets a 500 with length -1, meaning no body. Every later one gets
            // 200 with a JSON feed that has no entries.
            if (answers.getAndIncrement() == 0) exchange.sendResponseHeaders(500, -1);
            else {
                exchange.sendResponseHeaders(200, emptySheet.length);
                exchange.getResponseBody().write(emptySheet);
            }
            exchange.close();
        });
        failing.start();
        try {
            // The counter spans both calls, so the first activity meets the 500 and the second
            // meets the empty sheet.
            assertErrorState();
            assertErrorState(); // a sheet without rows
        } finally {
            // stop(0) frees the port at once so the next test's startFeed can use it.
            failing.stop(0);
        }
    }

    @Test
    public void tap_opensTheBigImageForResult_andItsResultIsAnswered() throws Exception {
        PreloadedWallpapersActivity activity = loadedList();
        Intent intent = tap(activity, 1);
        assertEquals(BigWallpapersActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(WallpaperConstants.INTENT_SELECTED_ITEM_POSITION, -1));
        WallpaperDataWrapper wrapper = intent.getParcelableExtra(WallpaperConstants.INTENT_WALLPAPER_LIST_PARCEL);
        assertEquals(3, wrapper.getList().size());

        // receiveResult delivers onActivityResult. An error result shows a toast and keeps the
        // list open, while a save result finishes it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra(WallpaperConstants.WALLPAPER_BIG_IMAGE_ERROR, true));
        assertEquals(activity.getString(R.string.error_loading_wallpaper), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra(WallpaperConstants.WALLPAPER_BIG_IMAGE_SAVE, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settings_openTheListOrResetTheCallScreenBackground() {
        StandIns.register();
        Application app = RuntimeEnvironment.getApplication();
        // A blurred wallpaper is preset so the reset choice can be seen clearing it.
        SharedPrefsManager.setBlurrWallpaper(app, "file:///blurr.jpg");
        MainDialerActivity main = Robolectric.buildActivity(MainDialerActivity.class).setup().get();
        // Opening settings first is what makes the wallpaper menu item available to
        // chooseWallpaper.
        main.findViewById(R.id.main_btn_settings).performClick();

        assertEquals(PreloadedWallpapersActivity.class.getName(), chooseWallpaper(main, 0).getComponent().getClassName());
        assertNull(chooseWallpaper(main, 1));
        assertEquals("", SharedPrefsManager.getBlurrWallpaper(app));
    }

    /** Picks a choice of the settings' wallpaper dialog; returns the activity it started, if any. */
    private static Intent chooseWallpaper(MainDialerActivity main, int which) {
        // Pending UI work runs first, and earlier starts are cleared, so the returned intent
        // belongs to this choice alone. It is null when the choice starts nothing.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.main_menu_wallpaper).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The list is clicked with a null view, using which as both position and id.
        choices.performItemClick(null, which, which);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertErrorState() throws InterruptedException {
        // Each call builds a fresh activity and so sends a fresh feed request. That is why the
        // failed-answer test can call it twice.
        PreloadedWallpapersActivity activity = Robolectric.buildActivity(PreloadedWallpapersActivity.class).setup().get();
        View error = activity.findViewById(R.id.loader_layout_content_error_image);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_preloaded_wallpapers_loader_layout).getVisibility());
        // The error text must be the same string resource that the toast uses for a failed big
        // image.
        assertEquals(activity.getString(R.string.error_loading_wallpaper),
                ((TextView) activity.findViewById(R.id.loader_layout_content_text_view)).getText().toString());
    }
}
