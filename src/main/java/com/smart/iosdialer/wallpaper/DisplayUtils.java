package com.smart.iosdialer.wallpaper;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Utility for display metrics and pixel conversion.
 */
public class DisplayUtils {

    /**
     * Get width of the screen.
     *
     * @param display automatically filled when using &#64;link getWindowManager().getDefaultDisplay()
     * @return screen width in pixels
     */
    public static int getScreenWidth(Display display) {
        Point size = new Point();
        display.getSize(size);

        return size.x;
    }

    /**
     * Get height of the screen.
     *
     * This takes in account the black-bar for "Soft Buttons" on newer devices,
     * by reading the real display metrics.
     *
     * @param display automatically filled when using &#64;link getWindowManager().getDefaultDisplay()
     * @return screen height in pixels
     */
    public static int getScreenHeight(Display display) {
        return getScreenHeightForJellyBeanMR1(display);
    }

    public static int getMaxScreenHeight(Display display) {
        return Math.max(getScreenHeight(display), getSystemScreenHeight());
    }

    public static int getSystemScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    public static int getSystemScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * JellyBeanMR1 => API 17 => 4.2.x Jelly Bean devices
     *
     * @param display automatically filled when using &#64;link getWindowManager().getDefaultDisplay()
     * @return screen height in pixels
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getScreenHeightForJellyBeanMR1(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics); // this is supported only on Android >= 17
        return metrics.heightPixels;
    }

    /**
     * Before JellyBeanMR1 => API 17 => 4.2.x
     * Does not include the "Soft Buttons" bar.
     *
     * @param display automatically filled when using &#64;link getWindowManager().getDefaultDisplay()
     * @return screen height in pixels
     */
    public static int getScreenHeightBeforeJellyBeanMR1(Display display) {
        Point size = new Point();
        display.getSize(size);

        return size.y;
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on
     * device density.
     *
     * @param dp A value in dp (density-independent pixels) unit.
     *           Which we need to convert into pixels.
     * @param metrics Display metrics.
     * @return A float value to represent
     * px equivalent to dp depending on device density.
     */
    public static float convertDpToPixel(float dp, DisplayMetrics metrics) {
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * This method converts device specific pixels to density
     * independent pixels.
     *
     * @param px A value in px (pixels) unit.
     *           Which we need to convert into dp.
     * @param metrics Display metrics.
     * @return A float value to represent
     * dp equivalent to px value.
     */
    public static float convertPixelsToDp(float px, DisplayMetrics metrics) {
        return px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
