/*
 * Gson target whose $t field holds the start index as a string.
 */
package com.smart.iosdialer.wallpaper.network.json;

public class OpenSearch$startIndex {
    private String $t;

    public void set$t(String $t) {
        this.$t = $t;
    }

    public String get$t() {
        return $t;
    }
}
