/*
 * Holds one bound device's record: its SIM number and status, firmware version, lock flag, team
 * and machine ids, binding and expiry values, and the names of the machine tool, workshop and
 * production line it belongs to. Several fields are typed Object, so they hold whatever value was
 * assigned and print through their own toString. Only getMtid does more than read a field: it
 * turns a missing machine id into -1.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlThricolourlight {

    private int id;
    private String sim;
    /**
     * Boxed Integer, so it may be null, and getTeamId returns that null unchanged, unlike getMtid.
     */
    private Integer teamId;
    /**
     * Object-typed fields carry no type checks here, so callers must cast to whatever type they
     * stored. String concatenation in toString prints a null one as null.
     */
    private Object tid;
    private Object mid;
    /**
     * Boxed so that an absent machine id can be told apart from 0; getMtid replaces null with -1.
     */
    private Long mtid;
    private Object memberExpiration;
    private String operator;
    private Object bindingTime;
    private Object operatorExpiration;
    /**
     * Primitive long, so an unset creation time is 0 rather than null.
     */
    private long createtime;
    private Object classId;
    private boolean lock;
    private String simStatus;
    private String firmwareVersion;
    private String coding;
    private String machineToolName;
    private String workshopName;
    private String productionLineName;

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    public String getWorkshopName() {
        return workshopName;
    }

    public void setWorkshopName(String workshopName) {
        this.workshopName = workshopName;
    }

    public String getProductionLineName() {
        return productionLineName;
    }

    public void setProductionLineName(String productionLineName) {
        this.productionLineName = productionLineName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public Object getTid() {
        return tid;
    }

    public void setTid(Object tid) {
        this.tid = tid;
    }

    public Object getMid() {
        return mid;
    }

    public Long getMtid() {
        // Writes -1 back into the field when it is null. After the first call the field itself
        // holds -1 and callers see -1, not null, so -1 means no machine id was set.
        if(mtid == null){
            mtid = -1L;
        }
        return mtid;
    }

    public void setMtid(Long mtid) {
        this.mtid = mtid;
    }

    public void setMid(Object mid) {
        this.mid = mid;
    }

    public Object getMemberExpiration() {
        return memberExpiration;
    }

    public void setMemberExpiration(Object memberExpiration) {
        this.memberExpiration = memberExpiration;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Object getBindingTime() {
        return bindingTime;
    }

    public void setBindingTime(Object bindingTime) {
        this.bindingTime = bindingTime;
    }

    public Object getOperatorExpiration() {
        return operatorExpiration;
    }

    public void setOperatorExpiration(Object operatorExpiration) {
        this.operatorExpiration = operatorExpiration;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public Object getClassId() {
        return classId;
    }

    public void setClassId(Object classId) {
        this.classId = classId;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public String getSimStatus() {
        return simStatus;
    }

    public void setSimStatus(String simStatus) {
        this.simStatus = simStatus;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public String toString() {
        // mtid, coding and the three name fields are not printed. String fields are wrapped in
        // double quotes, so a null one shows as the word null in quotes.
        return "{" +
                "\"id\":" + id +
                ", \"sim\":\"" + sim + "\"" +
                ", \"teamId\":" + teamId +
                ", \"tid\":" + tid +
                ", \"mid\":" + mid +
                ", \"memberExpiration\":" + memberExpiration +
                ", \"operator\":\"" + operator + "\"" +
                ", \"bindingTime\":" + bindingTime +
                ", \"operatorExpiration\":" + operatorExpiration +
                ", \"createtime\":" + createtime +
                ", \"classId\":" + classId +
                ", \"lock\":" + lock +
                ", \"simStatus\":\"" + simStatus + "\"" +
                ", \"firmwareVersion\":\"" + firmwareVersion + "\"" +
                '}';
    }
}
