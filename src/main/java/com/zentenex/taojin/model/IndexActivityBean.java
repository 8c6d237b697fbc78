/*
 * Read-only holder of three image addresses (start_img, s_img, img) and one url; none of them has
 * a setter.
 */
package com.zentenex.taojin.model;

/** Splash image and activity popup. */
public class IndexActivityBean {
    private String start_img;
    private String s_img;
    private String img;
    private String url;

    public String getStart_img() {
        return start_img;
    }

    public String getS_img() {
        return s_img;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
