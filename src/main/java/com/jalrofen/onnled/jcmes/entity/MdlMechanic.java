/*
 * Holds one mechanic's id and name as public fields, with toString printing both for logging.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlMechanic {

    public int mechanicidsId;
    public String mechanicidsName;

    @Override
    public String toString() {
        return "{" +
                "\"mechanicidsId\":" + mechanicidsId +
                ", \"mechanicidsName\":'" + mechanicidsName + '\'' +
                '}';
    }
}
