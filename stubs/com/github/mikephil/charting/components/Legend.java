// Plain stand-in for MPAndroidChart's Legend: holds the settings; this stand-in draws no legend.
package com.github.mikephil.charting.components;

/**
 * Holds legend settings that are only stored; nothing reads them, so no legend is drawn.
 */
public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {TOP}

    public enum LegendHorizontalAlignment {RIGHT}

    public enum LegendOrientation {HORIZONTAL}

    public enum LegendForm {SQUARE}

    private LegendVerticalAlignment mVerticalAlignment;
    private LegendHorizontalAlignment mHorizontalAlignment;
    private LegendOrientation mOrientation;
    private LegendForm mForm;
    private boolean mDrawInside;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }
}
