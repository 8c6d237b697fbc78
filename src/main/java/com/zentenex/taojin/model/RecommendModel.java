/*
 * Record of one recommended item built in code: an int id and title, quality, count and center
 * strings. All are set once by the constructor and never changed afterwards, since there are no
 * setters.
 */
package com.zentenex.taojin.model;

/** Recommended goods on the home page (local only). */
public class RecommendModel {
    private int mId;
    private String mTitle;
    private String mQuality;
    private String mCount;
    private String mCenter;

    /**
     * Arguments are stored as given, so null strings pass through unchecked.
     */
    public RecommendModel(int mId, String mTitle, String mQuality, String mCount, String mCenter) {
        this.mId = mId;
        this.mTitle = mTitle;
        this.mQuality = mQuality;
        this.mCount = mCount;
        this.mCenter = mCenter;
    }

    public int getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmQuality() {
        return mQuality;
    }

    public String getmCount() {
        return mCount;
    }

    public String getmCenter() {
        return mCenter;
    }
}
