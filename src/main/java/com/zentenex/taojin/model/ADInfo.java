/*
 * Read-only pair of an image address and a target address; without setters, both keep the values
 * they were first given.
 */
package com.zentenex.taojin.model;

/** Banner image and the page it opens. */
public class ADInfo {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
