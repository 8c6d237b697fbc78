/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMWeb): a web page to share, with
 * its title and thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String mUrl;
    private String mTitle;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    @Override
    public String toString() {
        return mTitle + " " + mUrl + " (" + mThumb + ")";
    }
}
