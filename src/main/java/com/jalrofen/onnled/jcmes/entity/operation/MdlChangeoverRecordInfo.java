/*
 * Carries one changeover record as plain fields with getters and setters: a Double
 * changeModelTime, a changerName, two ints progre and workerProgre, start and end times held as
 * strings, and a description. toString renders these values as JSON-style text.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

public class MdlChangeoverRecordInfo {
    private int id;
    /**
     * Boxed, so it can be null; toString then prints a bare null for it.
     */
    private Double changeModelTime;
    private String changerName;
    private int progre;
    private int workerProgre;
    /**
     * Kept as text rather than as a number, so toString quotes these values and no date parsing
     * happens in this class.
     */
    private String changerStartTime;
    private String changerEndTime;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Double getChangeModelTime() {
        return changeModelTime;
    }

    public void setChangeModelTime(Double changeModelTime) {
        this.changeModelTime = changeModelTime;
    }

    public String getChangerName() {
        return changerName;
    }

    public void setChangerName(String changerName) {
        this.changerName = changerName;
    }

    public int getProgre() {
        return progre;
    }

    public void setProgre(int progre) {
        this.progre = progre;
    }

    public int getWorkerProgre() {
        return workerProgre;
    }

    public void setWorkerProgre(int workerProgre) {
        this.workerProgre = workerProgre;
    }

    public String getChangerStartTime() {
        return changerStartTime;
    }

    public void setChangerStartTime(String changerStartTime) {
        this.changerStartTime = changerStartTime;
    }

    public String getChangerEndTime() {
        return changerEndTime;
    }

    public void setChangerEndTime(String changerEndTime) {
        this.changerEndTime = changerEndTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Numbers are written unquoted and the four string fields are wrapped in double quotes, so a
     * null string appears as null between the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"id\":" + id +
                ", \"changeModelTime\":" + changeModelTime +
                ", \"changerName\":" +  "\"" + changerName + "\"" +
                ", \"progre\":" + progre +
                ", \"workerProgre\":" + workerProgre +
                ", \"changerStartTime\":" +  "\"" +changerStartTime +  "\"" +
                ", \"changerEndTime\":" +  "\"" + changerEndTime +  "\"" +
                ", \"description\":" +  "\"" + description + "\"" +
                '}';
    }
}
