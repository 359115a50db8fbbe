/*
 * Holds a title's type and $t strings, each with a plain setter and getter; nothing is checked.
 */
package com.smart.iosdialer.wallpaper.network.json;

public class Title {
    private String type;
    private String $t;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void set$t(String $t) {
        this.$t = $t;
    }

    public String get$t() {
        return $t;
    }
}
