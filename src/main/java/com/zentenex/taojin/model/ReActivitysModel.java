/*
 * Read-only pair of a title and a url string for one entry.
 */
package com.zentenex.taojin.model;

public class ReActivitysModel {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
