/*
 * Holds a mutable set of board search settings: two integer modes, workshop and line ids, their
 * display names and two position values. Each has a getter and a setter, with no validation or
 * cross-field logic, and setters store whatever they receive.
 */
package com.jalrofen.onnled.jcmes.entity.board;

public class MalBoardOeeSearchParm {

    private int model = 0;

    private int aboutMe = 0;

    /**
     * Starts at -1 rather than the int default of 0, so an instance that is never given a value
     * reports -1 here, unlike model and aboutMe, which start at 0.
     */
    private int wid = -1;

    private int lineId = -1;

    /**
     * Both name fields start as fixed label text rather than null, and a reader gets that text
     * until a setter replaces it; passing null to the setter stores null.
     */
    private String workShapName="车间";

    private String lineName="产线";

    private int positionWorkshap = -1;

    //默认为-1
    private int positionLine = -1;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(int aboutMe) {
        this.aboutMe = aboutMe;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public String getWorkShapName() {
        return workShapName;
    }

    public void setWorkShapName(String workShapName) {
        this.workShapName = workShapName;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public int getPositionWorkshap() {
        return positionWorkshap;
    }

    public void setPositionWorkshap(int positionWorkshap) {
        this.positionWorkshap = positionWorkshap;
    }

    public int getPositionLine() {
        return positionLine;
    }

    public void setPositionLine(int positionLine) {
        this.positionLine = positionLine;
    }
}
