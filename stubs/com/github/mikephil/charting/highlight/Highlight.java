// Plain stand-in for MPAndroidChart's Highlight: the highlighted x and y, the index of the data
// set, and where the renderer drew it.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private float mX;
    private float mY;
    private int mDataSetIndex;
    private float mDrawX;
    private float mDrawY;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }

    public boolean equalTo(Highlight h) {
        // This stub compares only the data set index and x. The library's equalTo also compares
        // the stack index and the data index.
        return h != null && h.mDataSetIndex == mDataSetIndex && h.mX == mX;
    }
}
