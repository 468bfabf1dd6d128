// Stand-in for MPAndroidChart's PercentFormatter, which is not served: only marks that slice values
// are shown as percentages.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
