package com.jalrofen.onnled.jcmes.ui.statistic.chart;

/**
 * The encode of a custom series: the value dimensions drawn on the x axis and the one on the y axis.
 */
public class Encode {
    private Integer[] x;
    private int y;

    public Encode(Integer[] x, int y) {
        this.x = x;
        this.y = y;
    }
}
