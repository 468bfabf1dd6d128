/*
 * Models one machine entry on a board: identity and naming strings, a color state, counts, line
 * and type ids, and view state. The view state covers an edit flag and edit text, four background
 * ints, a status list, an alarm flag, the start time of the current color and a nested
 * configuration object. Every accessor other than getCount and getOeeCount simply stores or
 * returns its field. Those two repair missing or unusable values on read and write the repair
 * back, so after they run neither the field nor toString shows the raw value.
 */
package com.jalrofen.onnled.jcmes.entity.board;

import com.jalrofen.onnled.jcmes.entity.operation.MdlAndonConfigInfo;

import java.util.List;

public class MdlOeeMachineItem {

    /**
     * coding : onnmes004
     * color : Not Connect
     * count : 301.33
     * id : 29
     * isUsed : 1
     * lineIds : 19,27
     * machineCount : 18
     * machineToolName : onnmes004
     * oeeCount : 1
     * oeeCountType : 0
     * pid : 27
     * sim :
     * startTime : 2018-08-15 07:30:00
     * tid : 3
     * triClass : 1
     * triId : 5
     * usedTime : 0
     */
    private String coding;
    private String color;
    /**
     * Declared as Double rather than double so that a missing value arrives as null, which
     * getCount then turns into 0.0.
     */
    private Double count;
    private long id;
    private int isUsed;
    private String lineIds;
    private int machineCount;
    private String machineToolName;
    /**
     * Kept nullable; getOeeCount never hands back null, zero or a negative value.
     */
    private Double oeeCount;
    private int oeeCountType;
    private int pid;
    private String query;
    private String sim;
    private String startTime;
    private int tid;
    private int triClass;
    private int triId;
    private Integer usedTime;

    /**
     * A boolean and a String are both named for editing. isEdit() and setEdit(boolean) use this
     * flag, while getEdit() and setEdit(String) use the text below, so the setter that runs
     * depends only on the argument type.
     */
    private boolean isEdit;
    private String edit;

    private int bg1,bg2;
    private int bgTwinkle1,bgTwinkle2;
    private List<Integer> status;
    private boolean isAlarm;
    //当前状态开始时间
    private Long currentColorStartTime;

    private MdlAndonConfigInfo andonRecordSimpleVO;


    /**
     * Writes every field and quotes the strings, so a null string prints as "null" inside quotes
     * while a null number prints bare. count and oeeCount print their raw fields, which differ
     * from the getter results until those getters have run.
     */
    @Override
    public String toString() {
        return "{" +
                "\"coding\":\"" + coding + '\"' +
                ", \"color\":\"" + color + '\"' +
                ", \"count\":" + count +
                ", \"id\":" + id +
                ", \"isUsed\":" + isUsed +
                ", \"lineIds\":\"" + lineIds + '\"' +
                ", \"machineCount\":" + machineCount +
                ", \"machineToolName\":\"" + machineToolName + '\"' +
                ", \"oeeCount\":" + oeeCount +
                ", \"oeeCountType\":" + oeeCountType +
                ", \"pid\":" + pid +
                ", \"query\":\"" + query + '\"' +
                ", \"sim\":\"" + sim + '\"' +
                ", \"startTime\":\"" + startTime + '\"' +
                ", \"tid\":" + tid +
                ", \"triClass\":" + triClass +
                ", \"triId\":" + triId +
                ", \"usedTime\":" + usedTime +
                ", \"isEdit\":" + isEdit +
                ", \"edit\":\"" + edit + '\"' +
                ", \"currentColorStartTime\":" + currentColorStartTime +
                ", \"isAlarm\":" + isAlarm +
                ", \"bg1\":" + bg1 +
                ", \"bg2\":" + bg2 +
                ", \"bgTwinkle1\":" + bgTwinkle1 +
                ", \"bgTwinkle2\":" + bgTwinkle2 +
                ", \"status\":" + status +
                ", \"andonRecordSimpleVO\":" + andonRecordSimpleVO +
                '}';
    }

    public MdlAndonConfigInfo getAndonRecordSimpleVO() {
        return andonRecordSimpleVO;
    }

    public void setAndonRecordSimpleVO(MdlAndonConfigInfo andonRecordSimpleVO) {
        this.andonRecordSimpleVO = andonRecordSimpleVO;
    }

    public int getBg1() {
        return bg1;
    }

    public void setBg1(int bg1) {
        this.bg1 = bg1;
    }

    public int getBg2() {
        return bg2;
    }

    public void setBg2(int bg2) {
        this.bg2 = bg2;
    }

    public int getBgTwinkle1() {
        return bgTwinkle1;
    }

    public void setBgTwinkle1(int bgTwinkle1) {
        this.bgTwinkle1 = bgTwinkle1;
    }

    public int getBgTwinkle2() {
        return bgTwinkle2;
    }

    public void setBgTwinkle2(int bgTwinkle2) {
        this.bgTwinkle2 = bgTwinkle2;
    }

    public Long getCurrentColorStartTime() {
        return currentColorStartTime;
    }

    public void setCurrentColorStartTime(Long currentColorStartTime) {
        this.currentColorStartTime = currentColorStartTime;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    /**
     * The setter drops the is prefix, so the alarm flag is set with setAlarm and read with
     * isAlarm.
     */
    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Lazily defaults a null count to 0.0 and stores it, so the first read changes the object,
     * while a count of 301.33 is returned unchanged.
     */
    public Double getCount() {
        if(count==null){
            count=0.0;
        }
        return count;
    }

    public void setCount(Double count) {
        this.count = count;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    public String getLineIds() {
        return lineIds;
    }

    public void setLineIds(String lineIds) {
        this.lineIds = lineIds;
    }

    public int getMachineCount() {
        return machineCount;
    }

    public void setMachineCount(int machineCount) {
        this.machineCount = machineCount;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    /**
     * Returns 1.0 whenever the stored value is null, zero or negative, and stores that 1.0: 0.0 or
     * -2.5 reads back as 1.0, while 0.8 stays 0.8. The null check must come first, since comparing
     * a null Double with <= would unbox it and throw NullPointerException.
     */
    public Double getOeeCount() {
        if(oeeCount==null){
            oeeCount=1.0;
        }
        if(oeeCount<=0){
            oeeCount=1.0;
        }
        return oeeCount;
    }

    public void setOeeCount(Double oeeCount) {
        this.oeeCount = oeeCount;
    }

    public int getOeeCountType() {
        return oeeCountType;
    }

    public void setOeeCountType(int oeeCountType) {
        this.oeeCountType = oeeCountType;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getTriClass() {
        return triClass;
    }

    public void setTriClass(int triClass) {
        this.triClass = triClass;
    }

    public int getTriId() {
        return triId;
    }

    public void setTriId(int triId) {
        this.triId = triId;
    }

    /**
     * Unlike count, usedTime has no default and is returned as null when absent.
     */
    public Integer getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(Integer usedTime) {
        this.usedTime = usedTime;
    }

    /**
     * The list is returned as held rather than copied, so edits made through it change this item.
     */
    public List<Integer> getStatus() {
        return status;
    }

    public void setStatus(List<Integer> status) {
        this.status = status;
    }
}
