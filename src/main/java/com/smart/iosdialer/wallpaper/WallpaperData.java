/*
 * Serializable record of one wallpaper holding a name, an image url, a blurred-image url, a
 * thumbnail and a date, all set once in the constructor; only the three image fields have getters.
 */
package com.smart.iosdialer.wallpaper;

import java.io.Serializable;

public class WallpaperData implements Serializable {
    private String name;
    private String url;
    private String blurUrl;
    private String thumb;
    private String date;

    public WallpaperData(String name, String url, String blurUrl, String thumb, String date) {
        this.name = name;
        this.url = url;
        this.blurUrl = blurUrl;
        this.thumb = thumb;
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public String getBlurUrl() {
        return blurUrl;
    }

    public String getThumb() {
        return thumb;
    }
}
