/*
 * Gson target for one row of the sheet feed. Gson fills fields by exact name, so the dollar sign
 * in names such as gsx$url lets them match JSON keys that contain one; renaming a field stops it
 * from being filled. GetWallpaperData reads only the five gsx$ column objects, each of which wraps
 * its value in $t.
 */
package com.smart.iosdialer.wallpaper.network.json;

public class EntryElement {
    /**
     * Stays null when the row lacks this column, which makes GetWallpaperData report the whole
     * load as failed.
     */
    private Gsx$url gsx$url;
    /**
     * Fields other than the five gsx$ columns are parsed but never read by GetWallpaperData.
     */
    private CategoryElement[] category;
    private LinkElement[] link;
    private Gsx$date gsx$date;
    private Updated updated;
    private Gsx$name gsx$name;
    private Gsx$thumb gsx$thumb;
    private Id id;
    private Gsx$blurrurl gsx$blurrurl;
    private Title title;
    private Content content;

    public void setGsx$url(Gsx$url gsx$url) {
        this.gsx$url = gsx$url;
    }

    public Gsx$url getGsx$url() {
        return gsx$url;
    }

    public void setCategory(CategoryElement[] category) {
        this.category = category;
    }

    public CategoryElement[] getCategory() {
        return category;
    }

    public void setLink(LinkElement[] link) {
        this.link = link;
    }

    public LinkElement[] getLink() {
        return link;
    }

    public void setGsx$date(Gsx$date gsx$date) {
        this.gsx$date = gsx$date;
    }

    public Gsx$date getGsx$date() {
        return gsx$date;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    public Updated getUpdated() {
        return updated;
    }

    public void setGsx$name(Gsx$name gsx$name) {
        this.gsx$name = gsx$name;
    }

    public Gsx$name getGsx$name() {
        return gsx$name;
    }

    public void setGsx$thumb(Gsx$thumb gsx$thumb) {
        this.gsx$thumb = gsx$thumb;
    }

    public Gsx$thumb getGsx$thumb() {
        return gsx$thumb;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public Id getId() {
        return id;
    }

    public void setGsx$blurrurl(Gsx$blurrurl gsx$blurrurl) {
        this.gsx$blurrurl = gsx$blurrurl;
    }

    public Gsx$blurrurl getGsx$blurrurl() {
        return gsx$blurrurl;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Title getTitle() {
        return title;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }
}
