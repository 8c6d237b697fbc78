// Plain stand-in for MPAndroidChart's Description: only its enabled flag; no text is drawn.
package com.github.mikephil.charting.components;

/**
 * Only the inherited settings; nothing is drawn.
 */
public class Description extends ComponentBase {
}
