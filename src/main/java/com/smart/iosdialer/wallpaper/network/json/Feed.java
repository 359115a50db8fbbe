/*
 * Gson target for the top-level feed object inside GJson, holding feed metadata and the array of
 * row entries. Field names must equal the JSON keys exactly, including case and the dollar sign,
 * because RestAdapter's Gson applies no renaming policy. Only getEntry is read by
 * GetWallpaperData.
 */
package com.smart.iosdialer.wallpaper.network.json;

public class Feed {
    private CategoryElement[] category;
    private String xmlns;
    private LinkElement[] link;
    private AuthorElement[] author;
    /**
     * Plain strings like this one receive the raw value under the same key; GetWallpaperData does
     * not read them.
     */
    private String xmlns$gsx;
    /**
     * Null when the key is absent; GetWallpaperData then hits a NullPointerException while
     * iterating and reports a failure. An empty array is not an error and yields an empty
     * wallpaper list.
     */
    private EntryElement[] entry;
    private Updated updated;
    /**
     * Wraps its value as a string in $t, not as a number.
     */
    private OpenSearch$totalResults opensearch$totalresults;
    private String xmlns$opensearch;
    private Id id;
    private Title title;
    private OpenSearch$startIndex opensearch$startindex;

    public void setCategory(CategoryElement[] category) {
        this.category = category;
    }

    public CategoryElement[] getCategory() {
        return category;
    }

    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setLink(LinkElement[] link) {
        this.link = link;
    }

    public LinkElement[] getLink() {
        return link;
    }

    public void setAuthor(AuthorElement[] author) {
        this.author = author;
    }

    public AuthorElement[] getAuthor() {
        return author;
    }

    public void setXmlns$gsx(String xmlns$gsx) {
        this.xmlns$gsx = xmlns$gsx;
    }

    public String getXmlns$gsx() {
        return xmlns$gsx;
    }

    public void setEntry(EntryElement[] entry) {
        this.entry = entry;
    }

    public EntryElement[] getEntry() {
        return entry;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    public Updated getUpdated() {
        return updated;
    }

    public void setOpensearch$totalresults(OpenSearch$totalResults opensearch$totalresults) {
        this.opensearch$totalresults = opensearch$totalresults;
    }

    public OpenSearch$totalResults getOpensearch$totalresults() {
        return opensearch$totalresults;
    }

    public void setXmlns$opensearch(String xmlns$opensearch) {
        this.xmlns$opensearch = xmlns$opensearch;
    }

    public String getXmlns$opensearch() {
        return xmlns$opensearch;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public Id getId() {
        return id;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Title getTitle() {
        return title;
    }

    public void setOpensearch$startindex(OpenSearch$startIndex opensearch$startindex) {
        this.opensearch$startindex = opensearch$startindex;
    }

    public OpenSearch$startIndex getOpensearch$startindex() {
        return opensearch$startindex;
    }
}
