/*
 * Holds the scheme and term strings of one category element through plain accessors; nothing is
 * checked or derived.
 */
package com.smart.iosdialer.wallpaper.network.json;

public class CategoryElement {
    private String scheme;
    private String term;

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getTerm() {
        return term;
    }
}
