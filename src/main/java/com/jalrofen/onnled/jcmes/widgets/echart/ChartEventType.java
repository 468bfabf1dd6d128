package com.jalrofen.onnled.jcmes.widgets.echart;

/**
 * Events the chart page reports; the page sends the constant's name. A callback bound to DEFAULT
 * gets the events no other callback is bound to.
 */
public enum ChartEventType {
    DEFAULT, CLICK, CALLBACK_EVENT
}
