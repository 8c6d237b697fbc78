// Plain stand-in for MPAndroidChart's XAxis: labels below the chart.
package com.github.mikephil.charting.components;

/**
 * X axis placed at BOTTOM by default, unlike the library, which defaults to TOP.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {BOTTOM}

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private boolean mAvoidFirstLastClipping = false;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * Stored only; MyXAxisRender keeps every label inside the chart.
     */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }
}
