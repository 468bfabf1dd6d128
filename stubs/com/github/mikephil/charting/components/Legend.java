// Stand-in for MPAndroidChart's chart legend, which is not served: the style setters have no
// effect; only the enum values the app uses exist.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendOrientation {VERTICAL}

    public enum LegendVerticalAlignment {TOP}

    public enum LegendHorizontalAlignment {RIGHT}

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setXOffset(float offset) {
    }

    public void setYOffset(float offset) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }
}
