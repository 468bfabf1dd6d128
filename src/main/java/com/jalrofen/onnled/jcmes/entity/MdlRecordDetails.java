/*
 * Pairs one operator id with a name, as an element of MdlRecordDetail's operator list, printable
 * as JSON-like text.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlRecordDetails {
    public long mechanicidsId;
    public String mechanicidsName;

    @Override
    public String toString() {
        return "{" +
                "\"mechanicidsId\":" + mechanicidsId +
                ", \"mechanicidsName\":'" + mechanicidsName + '\'' +
                '}';
    }
}
