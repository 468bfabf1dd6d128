// Stand-in for MPAndroidChart's chart description, which is not served.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
