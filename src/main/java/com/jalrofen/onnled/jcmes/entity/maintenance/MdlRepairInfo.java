/*
 * A mutable record of one repair task: location ids, nullable Long time fields, text fields, and
 * nested repairer, comment, operation-record, grade and applicant data. Some getters fill defaults
 * on read and store them: the fault type and repairer lists become empty ArrayLists, remark and
 * error code become "", and emergency status becomes -1. getRepairerNames and isRepairer read the
 * repairer field directly, so they never create the list. Equality and hashing use only id, so two
 * records with the same id compare equal whatever their other content.
 */
package com.jalrofen.onnled.jcmes.entity.maintenance;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 维修任务详情信息实体对象
 */
public class MdlRepairInfo {
    /**所属团队*/
    private int tid;
    /**所属车间*/
    private int wid;
    /**所属产线*/
    private int lineId;
    /**设备ID*/
    private int mtId;
    /**维修ID*/
    private int id;
    /**维修序号*/
    private String maintenanceNo;
    /**申请完成时间*/
    private Long applyFinishTime;
    /**预计完成时间*/
    private Long estimatedFinishTime;
    /**维修开始时间*/
    private Long actualStartTime;
    /**维修完成时间*/
    private Long actualFinishTime;
    /**故障部位或关键字*/
    private String picDescription;
    /**维修结果*/
    private String repairResult;
    /**维修备注*/
    private String remark;
    /**故障灯代码*/
    private String errorCode;
    /**故障描述*/
    private String faultDescription;
    /**设备名称*/
    private String machineToolName;
    /**设备编号*/
    private String coding;
    /**所属车间*/
    private String workshopName;
    /**所属产线*/
    private String productionLineName;
    /**任务状态*/
    private int status;
    /**紧急级别*/
    private int urgentLevel;
    /**故障类型*/
    private List<MdlRepairEquipmentfault> equipmentFaultTypeList;
    /**维修人员列表*/
    private List<MdlPerson> repairerList;
    /**维修评论列表*/
    private List<MdlRepairComment> repairTaskComments;
    /**维修操作记录列表*/
    private List<MdlRepairOperationItem> repairOperationRecord;
    /**维修评价等级*/
    private MdlRepairGrade repairTaskGrade;
    /**申请人信息*/
    private MdlPerson applicantInfo;
    /**
     * Read and written only through its getter and setter; like emergencyStatus, video,
     * videoResult, downtime and the fault type list, it is left out of toString.
     */
    private String emergencyName;
    /**紧急申请状态*/
    private Integer emergencyStatus;
    /**视频*/
    private String video;
    /**视频方案*/
    private String videoResult;
    /**停机时间*/
    private Integer downtime;

    /**
     * Leaves every int at 0 and every reference null; the lazy getters fill some of them on first
     * read.
     */
    public MdlRepairInfo() {

    }

    /**
     * Because equals and hashCode look only at id, an instance built here is equal to any full
     * record with the same id, so it can be passed to contains, indexOf or remove on a list of
     * records.
     */
    public MdlRepairInfo(int id) {
        this.id = id;
    }

    /**
     * Creates and stores an empty list when the field is null, so items a caller adds to the
     * returned list stay on this record and the result is never null.
     */
    public List<MdlRepairEquipmentfault> getEquipmentFaultTypeList() {
        if (equipmentFaultTypeList == null) {
            equipmentFaultTypeList = new ArrayList<>();
        }
        return equipmentFaultTypeList;
    }

    public String getVideoResult() {
        return videoResult;
    }

    public void setVideoResult(String videoResult) {
        this.videoResult = videoResult;
    }

    /**
     * Null is accepted here; the next getEquipmentFaultTypeList call replaces it with a new empty
     * list.
     */
    public void setEquipmentFaultTypeList(List<MdlRepairEquipmentfault> equipmentFaultTypeList) {
        this.equipmentFaultTypeList = equipmentFaultTypeList;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public Integer getDowntime() {
        return downtime;
    }

    public void setDowntime(Integer downtime) {
        this.downtime = downtime;
    }

    /**
     * Unlike the repairer and fault type getters, this returns the field as is, so callers must
     * handle null.
     */
    public List<MdlRepairComment> getRepairTaskComments() {
        return repairTaskComments;
    }

    public void setRepairTaskComments(List<MdlRepairComment> repairTaskComments) {
        this.repairTaskComments = repairTaskComments;
    }

    public MdlRepairGrade getRepairTaskGrade() {
        return repairTaskGrade;
    }

    public void setRepairTaskGrade(MdlRepairGrade repairTaskGrade) {
        this.repairTaskGrade = repairTaskGrade;
    }

    public List<MdlRepairOperationItem> getRepairOperationRecord() {
        return repairOperationRecord;
    }

    public void setRepairOperationRecord(List<MdlRepairOperationItem> repairOperationRecord) {
        this.repairOperationRecord = repairOperationRecord;
    }

    public String getEmergencyName() {
        return emergencyName;
    }

    public void setEmergencyName(String emergencyName) {
        this.emergencyName = emergencyName;
    }

    /**
     * A null status is turned into -1 and stored, so after one read the field is no longer null;
     * setEmergencyStatus(null) makes it null again until the next read.
     */
    public Integer getEmergencyStatus() {
        if (emergencyStatus == null) {
            emergencyStatus = -1;
        }
        return emergencyStatus;
    }

    public void setEmergencyStatus(Integer emergencyStatus) {
        this.emergencyStatus = emergencyStatus;
    }

    /**
     * Builds JSON-like text by concatenation, reading fields directly rather than through the
     * defaulting getters. A null String field prints as the quoted text "null" (for example
     * "remark":"null"), while a null Long prints as bare null. Lists and nested objects print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "{" +
                "\"tid\":" + tid +
                ", \"wid\":" + wid +
                ", \"lineId\":" + lineId +
                ", \"mtId\":" + mtId +
                ", \"id\":" + id +
                ", \"maintenanceNo\":\"" + maintenanceNo + "\"" +
                ", \"applyFinishTime\":" + applyFinishTime +
                ", \"estimatedFinishTime\":" + estimatedFinishTime +
                ", \"actualStartTime\":" + actualStartTime +
                ", \"actualFinishTime\":" + actualFinishTime +
                ", \"picDescription\":\"" + picDescription + "\"" +
                ", \"repairResult\":\"" + repairResult + "\"" +
                ", \"remark\":\"" + remark + "\"" +
                ", \"errorCode\":\"" + errorCode + "\"" +
                ", \"faultDescription\":\"" + faultDescription + "\"" +
                ", \"machineToolName\":\"" + machineToolName + "\"" +
                ", \"coding\":\"" + coding + "\"" +
                ", \"workshopName\":\"" + workshopName + "\"" +
                ", \"productionLineName\":\"" + productionLineName + "\"" +
                ", \"status\":" + status +
                ", \"urgentLevel\":" + urgentLevel +
                ", \"repairerList\":" + repairerList +
                ", \"repairTaskComments\":" + repairTaskComments +
                ", \"repairOperationRecord\":" + repairOperationRecord +
                ", \"repairTaskGrade\":" + repairTaskGrade +
                ", \"applicantInfo\":" + applicantInfo +
                '}';
    }

    /**
     * Joins the names of the non-null repairers with commas and skips null entries without leaving
     * empty slots, so [A, null, B] gives "A,B". A person whose name is null adds the text "null",
     * because StringBuilder.append does that for a null String.
     */
    public String getRepairerNames() {
        StringBuilder stringBuilder = new StringBuilder();

        // Reads the field directly, so a null list gives "" and stays null instead of being
        // created as getRepairerList would.
        if (repairerList == null || repairerList.isEmpty()) {
            return "";
        }

        // The flag puts a comma only before the second and later appended names, so a null first
        // entry does not leave a leading comma.
        boolean joined = false;
        for (int i = 0; i < repairerList.size(); i++) {
            if (repairerList.get(i) != null) {
                if (joined) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(repairerList.get(i).getName());
                joined = true;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Scans the repairers in order and returns true at the first non-null one whose id equals
     * userId; a null or empty list gives false and is not created.
     */
    public boolean isRepairer(long userId) {
        if (repairerList == null || repairerList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < repairerList.size(); i++) {
            if (repairerList.get(i) != null && repairerList.get(i).getId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null remark is replaced by "" and stored, so callers never get null; toString, which reads
     * the field, still shows "null" until this has run once.
     */
    public String getRemark() {
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(Long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public Long getActualFinishTime() {
        return actualFinishTime;
    }

    public void setActualFinishTime(Long actualFinishTime) {
        this.actualFinishTime = actualFinishTime;
    }

    public String getPicDescription() {
        return picDescription;
    }

    public void setPicDescription(String picDescription) {
        this.picDescription = picDescription;
    }

    public String getRepairResult() {
        return repairResult;
    }

    public void setRepairResult(String repairResult) {
        this.repairResult = repairResult;
    }

    public MdlPerson getApplicantInfo() {
        return applicantInfo;
    }

    public void setApplicantInfo(MdlPerson applicantInfo) {
        this.applicantInfo = applicantInfo;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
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

    public int getMtId() {
        return mtId;
    }

    public void setMtId(int mtId) {
        this.mtId = mtId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaintenanceNo() {
        return maintenanceNo;
    }

    public void setMaintenanceNo(String maintenanceNo) {
        this.maintenanceNo = maintenanceNo;
    }

    public Long getApplyFinishTime() {
        return applyFinishTime;
    }

    public void setApplyFinishTime(Long applyFinishTime) {
        this.applyFinishTime = applyFinishTime;
    }

    public Long getEstimatedFinishTime() {
        return estimatedFinishTime;
    }

    public void setEstimatedFinishTime(Long estimatedFinishTime) {
        this.estimatedFinishTime = estimatedFinishTime;
    }

    /**
     * Same rule as getRemark: a null code becomes "" and is stored on first read.
     */
    public String getErrorCode() {
        if (errorCode == null) {
            errorCode = "";
        }
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getFaultDescription() {
        return faultDescription;
    }

    public void setFaultDescription(String faultDescription) {
        this.faultDescription = faultDescription;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUrgentLevel() {
        return urgentLevel;
    }

    public void setUrgentLevel(int urgentLevel) {
        this.urgentLevel = urgentLevel;
    }

    /**
     * Creates and stores an empty list on first read, so repairers added to the returned list stay
     * on this record; setRepairerList(null) resets it.
     */
    public List<MdlPerson> getRepairerList() {
        if (repairerList == null) {
            repairerList = new ArrayList<>();
        }
        return repairerList;
    }

    public void setRepairerList(List<MdlPerson> repairerList) {
        this.repairerList = repairerList;
    }

    /**
     * Only the exact same class can be equal, because getClass is used rather than instanceof, and
     * then only id is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MdlRepairInfo that = (MdlRepairInfo) o;
        return id == that.id;
    }

    /**
     * Uses id alone, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
