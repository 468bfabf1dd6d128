/*
 * Holds two doubles, outputTime and sumOutputTime, set through setters after no-argument
 * construction and printed as JSON-like text.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

public class MdlPersonalOutput {

    private double outputTime;
    private double sumOutputTime;

    public MdlPersonalOutput() {
    }

    /**
     * Both values are appended as plain numbers with no quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"outputTime\":" + outputTime +
                ", \"sumOutputTime\":" + sumOutputTime +
                '}';
    }

    public double getOutputTime() {
        return outputTime;
    }

    public void setOutputTime(double outputTime) {
        this.outputTime = outputTime;
    }

    public double getSumOutputTime() {
        return sumOutputTime;
    }

    public void setSumOutputTime(double sumOutputTime) {
        this.sumOutputTime = sumOutputTime;
    }
}
