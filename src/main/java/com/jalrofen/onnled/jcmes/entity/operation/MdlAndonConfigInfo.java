/*
 * Holds one andon configuration entry (id, config text, color, status) and renders it as
 * JSON-style text in toString. The color getter supplies a fallback when no color has been set.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

public class MdlAndonConfigInfo {
    private int id;
    private String andonConfig;
    private String color;
    private int andonStatus;
    private boolean colorCofig;


    @Override
    public String toString() {
        return "{" +
                "\"id\":" + id +
                ", \"andonConfig\":" + "\""+ andonConfig + "\"" +
                ", \"color\":" + "\"" + color + "\"" +
                ", \"andonStatus\":" + andonStatus +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAndonConfig() {
        return andonConfig;
    }

    public void setAndonConfig(String andonConfig) {
        this.andonConfig = andonConfig;
    }

    public int getAndonStatus() {
        return andonStatus;
    }

    public void setAndonStatus(int andonStatus) {
        this.andonStatus = andonStatus;
    }

    /**
     * A null or empty color is replaced by "#ff000000" and written back to the field, so later
     * toString calls show it. A toString call made before any getColor call prints null instead.
     */
    public String getColor() {
        if (color==null||color.equals("")){
            color="#ff000000";
        }
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


}
