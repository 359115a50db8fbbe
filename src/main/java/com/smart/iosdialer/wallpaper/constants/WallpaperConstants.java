/*
 * Shared string keys and names: intent extra keys, result extra keys, a storage folder with two
 * file names, and the two sheet IDs that pick which wallpaper feed is fetched.
 */
package com.smart.iosdialer.wallpaper.constants;

public class WallpaperConstants {
    public static final String INTENT_SELECTED_ITEM_POSITION = "ios.current.item";
    public static final String INTENT_WALLPAPER_LIST_PARCEL = "ios.wallpaper.list";

    public static final String WALLPAPER_BIG_IMAGE_ERROR = "wallpaper.result.extra.error";
    public static final String WALLPAPER_BIG_IMAGE_SAVE = "wallpaper.result.extra.save";

    public static final String WALLPAPER_FOLDER = "ioswallpapers";
    public static final String WALLPAPER_FILE_NAME = "wallpaper.jpg";
    public static final String BLURR_FILE_NAME = "blurr.jpg";

    /**
     * GetWallpaperData passes one of these as the {id} path segment of the feed request.
     */
    public static final String SHEET_STANDARD_ID = "YOUR_STANDARD_SHEET_ID";
    public static final String SHEET_PREMIUM_ID = "YOUR_PREMIUM_SHEET_ID";
}
