/*
 * Top of the JSON tree in this package: holds the version and encoding strings and the Feed
 * object, each set and read through plain accessors with no checks.
 */
package com.smart.iosdialer.wallpaper.network.json;

public class GJson {
    private String version;
    private String encoding;
    private Feed feed;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public Feed getFeed() {
        return feed;
    }
}
