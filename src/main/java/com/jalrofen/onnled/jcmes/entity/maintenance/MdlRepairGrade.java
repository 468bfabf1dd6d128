/*
 * Plain holder for the grade given to one repair task: the record and task ids, a creation time, a
 * comment, an isauto flag and several Double rating fields. It has no equals or hashCode override,
 * so two instances are equal only if they are the same object. Two getters replace a null field
 * with a default and store it, while the other rating getters return whatever was set, null
 * included. toString prints every field as JSON-like text and reflects any defaults already stored
 * by those getters.
 */
package com.jalrofen.onnled.jcmes.entity.maintenance;

public class MdlRepairGrade {
    /**
     * Primitive int, so it reads 0 until set and can never be null, unlike the boxed fields below.
     */
    private int id;
    /*createTime创建时间 repairTaskId报修id*/
    private int     repairTaskId;
    private Long    createTime  ;
    private String  gradeComment;
    private Integer isauto      ;
    private Double  overallRating;
    /*reliableSkills 可靠技能sanitaryCleanup 维修现场整洁 satisfaction满意度*/
    private Double  reliableSkills;
    private Double  sanitaryCleanup;
    private Double  satisfaction;
    /*维拨服务态度serviceAttitude thoroughMaintenance 彻底维修 timelyResponse及时响应*/
    private Double  serviceAttitude;
    private Double  thoroughMaintenance;
    private Double  timelyResponse;

    /**
     * Only gradeComment is wrapped in quotes; numeric fields print bare, so a null rating appears
     * as null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"id\":" + id +
                ", \"repairTaskId\":" + repairTaskId +
                ", \"createTime\":" + createTime +
                ", \"gradeComment\":\"" + gradeComment + '\"' +
                ", \"isauto\":" + isauto +
                ", \"overallRating\":" + overallRating +
                ", \"reliableSkills\":" + reliableSkills +
                ", \"sanitaryCleanup\":" + sanitaryCleanup +
                ", \"satisfaction\":" + satisfaction +
                ", \"serviceAttitude\":" + serviceAttitude +
                ", \"thoroughMaintenance\":" + thoroughMaintenance +
                ", \"timelyResponse\":" + timelyResponse +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRepairTaskId() {
        return repairTaskId;
    }

    public void setRepairTaskId(int repairTaskId) {
        this.repairTaskId = repairTaskId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * Turns a null comment into "" and stores it, so later calls and toString see "" rather than
     * null.
     */
    public String getGradeComment() {
        if (gradeComment==null) gradeComment="";
        return gradeComment;
    }

    public void setGradeComment(String gradeComment) {
        this.gradeComment = gradeComment;
    }

    public Integer getIsauto() {
        return isauto;
    }

    public void setIsauto(Integer isauto) {
        this.isauto = isauto;
    }

    /**
     * Supplies 4.0 when no rating was set and stores it; for example, a new grade returns 4.0
     * here, and toString then shows 4.0 instead of null.
     */
    public Double getOverallRating() {
        if (overallRating==null) overallRating = 4.0;
        return overallRating;
    }

    public void setOverallRating(Double overallRating) {
        this.overallRating = overallRating;
    }

    /**
     * Unlike getOverallRating, this getter and the remaining rating getters return null when
     * unset, so callers that unbox to double need a value to have been set first.
     */
    public Double getReliableSkills() {
        return reliableSkills;
    }

    public void setReliableSkills(Double reliableSkills) {
        this.reliableSkills = reliableSkills;
    }

    public Double getSanitaryCleanup() {
        return sanitaryCleanup;
    }

    public void setSanitaryCleanup(Double sanitaryCleanup) {
        this.sanitaryCleanup = sanitaryCleanup;
    }

    public Double getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(Double satisfaction) {
        this.satisfaction = satisfaction;
    }

    public Double getServiceAttitude() {
        return serviceAttitude;
    }

    public void setServiceAttitude(Double serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }

    public Double getThoroughMaintenance() {
        return thoroughMaintenance;
    }

    public void setThoroughMaintenance(Double thoroughMaintenance) {
        this.thoroughMaintenance = thoroughMaintenance;
    }

    public Double getTimelyResponse() {
        return timelyResponse;
    }

    public void setTimelyResponse(Double timelyResponse) {
        this.timelyResponse = timelyResponse;
    }
}
