package com.smart.iosdialer.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.spreadsheets.ListFeedServer;
import com.sun.net.httpserver.HttpServer;
import com.smart.iosdialer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PreloadedWallpapersActivityTest {

    @Before
    public void startFeed() throws Exception {
        System.setProperty("wallpaper.feed.url", ListFeedServer.start());
    }

    @After
    public void stopFeed() {
        ListFeedServer.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void browse_listsTheFeedAndShowsErrorWithoutServer() throws Exception {
        PreloadedWallpapersActivity activity = Robolectric.buildActivity(PreloadedWallpapersActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.activity_preloaded_wallpapers_grid);
        View loader = activity.findViewById(R.id.activity_preloaded_wallpapers_loader_layout);
        waitFor(() -> grid.getCount() > 0);
        assertEquals(3, grid.getCount());
        assertEquals(View.GONE, loader.getVisibility());
        assertNotNull(activity.list.get(1).getBurl());

        ListFeedServer.stop();
        assertErrorState();
    }

    @Test
    public void failedFeedAnswer_reachesTheErrorState() throws Exception {
        ListFeedServer.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(System.getProperty("wallpaper.feed.url")).getPort()), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            assertErrorState();
        } finally {
            failing.stop(0);
        }
    }

    private static void assertErrorState() throws InterruptedException {
        PreloadedWallpapersActivity activity = Robolectric.buildActivity(PreloadedWallpapersActivity.class).setup().get();
        View error = activity.findViewById(R.id.loader_layout_content_error_image);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_preloaded_wallpapers_loader_layout).getVisibility());
        assertEquals(activity.getString(R.string.error_loading_wallpaper),
                ((TextView) activity.findViewById(R.id.loader_layout_content_text_view)).getText().toString());
    }
}
