/*
 * Holds the rel, type and href strings of one link; each field has a plain setter and getter, and
 * nothing is checked.
 */
package com.smart.iosdialer.wallpaper.network.json;

public class LinkElement {
    private String rel;
    private String type;
    private String href;

    public void setRel(String rel) {
        this.rel = rel;
    }

    public String getRel() {
        return rel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getHref() {
        return href;
    }
}
