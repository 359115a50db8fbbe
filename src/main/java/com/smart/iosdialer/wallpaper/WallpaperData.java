package com.smart.iosdialer.wallpaper;

import java.io.Serializable;

public class WallpaperData implements Serializable {
    private String name;
    private String url;
    private String burl;
    private String thumb;
    private String date;

    public WallpaperData(String name, String url, String burl, String thumb, String date) {
        this.name = name;
        this.url = url;
        this.burl = burl;
        this.thumb = thumb;
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public String getBurl() {
        return burl;
    }

    public String getThumb() {
        return thumb;
    }
}
