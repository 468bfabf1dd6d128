/*
 * Carries one approval record for Android screens: submit and approval times, produced and
 * defective amounts, machine and product details, id strings and name lists for four groups of
 * people, plus nested lists of approvers, output times, defect records, changeovers, waits and
 * annotations. Many getters turn a null field into a default (0, -1, "" or a new empty list) and
 * store it, so reading a field changes what writeToParcel emits afterward. The person lists back
 * comma-joined name strings and id membership checks. writeToParcel and the Parcel constructor
 * must handle fields in the same order, and equality and hashing rest on mpid alone.
 */
package com.jalrofen.onnled.jcmes.entity.approval;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;
import com.jalrofen.onnled.jcmes.entity.operation.MdlRecordCheckBadAmout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the int constructor and the Parcel constructor exist, so a new instance has mpid set and
 * every other field null, zero or false until setters run or a parcel fills it.
 */
public class MalApprovalInfo implements Parcelable {

    /**
     * Boxed so that "never set" can be told apart from 0; in the parcel each boxed number gets a
     * presence byte ahead of its value.
     */
    private Long submitTime;//提交时间
    private Long approvalTime;//审批时间
    private String workOrderNo;//工单号
    /**
     * The sole key for equals and hashCode, so changing it through setMpid while the object sits
     * in a HashSet or serves as a HashMap key breaks later lookups for it.
     */
    private int mpid;//生产信息id
    /**
     * getAmount reads this as 0.0 when null but does not store the 0.0, unlike the two
     * defect-amount getters.
     */
    private Double amount;//实时亮灯总产量
    private Double badMaterialAmount;//实时亮灯不良品数
    private Double badProcessAmount;//实时亮灯制程品数
    private Double goodAmount;//实时亮灯良品数
    //设备名称
    private String mname;
    //设备编号
    private String mno;

    //积压时长是否有问题
    private Integer abnormal;


    /**
     * Stores 0 back into the field, so once this is called writeToParcel writes presence byte 1
     * followed by 0 instead of a null marker.
     */
    public Integer getAbnormal() {
        if (abnormal == null) {
            abnormal = 0;
        }
        return abnormal;
    }

    public void setAbnormal(Integer abnormal) {
        this.abnormal = abnormal;
    }

    //规格型号
    private String norm;
    //产品名称
    private String pname;
    //计划编号
    private String pno;
    //模号
    private String coding;
    //机床名称
    private String machineToolName;
    //机床id
    private String mtid;
    //备注
    private String remark;
    //文件类型
    private Integer fileType;
    //文件地址
    private String fileUrl;
    //维修人员
    private String mechanicids;
    /**
     * Kept apart from stationManagerName; nothing in this class derives one from the other, so
     * both must be set to stay consistent.
     */
    private String stationManager;
    //换模人员
    private String changerid;
    //试模人员
    private String reserverid;
    //工时
    private Double workTime;
    //预计开始时间
    private Long estimatedStartTime;
    //预计完成时间
    private Long estimatedEndTime;
    //实际完成时间
    private Long actualEndTime;
    //实际开始时间
    private Long actualStartTime;
    //审批状态
    private int approvalStatus;
    //审批状态名称
    private String approvalStatusName;
    //申请人
    private Long applicant;
    //审查人
    private Long reviewer;
    //事项
    private String approvalMatters;
    //参与审批成员
    private List<MdlApprovaler> approvalCheckers;
    /**
     * Not null-defaulted here, but its getter creates and stores an empty ArrayList on first read.
     */
    private List<MdlOutputTime> machineProduceLightDTOList;
    //制程不良品
    private List<MdlRecordCheckBadAmout> badProcess;
    //维修不良品
    private List<MdlRecordCheckBadAmout> badMaterial;
    //换模数据
    private List<MdlChangeInfo> changeoverRecordList;
    //待机时长数据
    private List<MalExceptionInfo> lightWaitList;
    //批注数据
    private List<MdlAnnotation> processApprovals;

    /**
     * Unlike the other lists, these four have getters with no default, so getMechanicidsName and
     * the like can return null; only the join and membership helpers below treat null as empty.
     */
    private List<MdlPerson> mechanicidsName;
    private List<MdlPerson> changeridName;
    private List<MdlPerson> stationManagerName;
    private List<MdlPerson> reserveridName;


    /**
     * Joins the names in list order with commas, skipping null entries; the comma is added only
     * when the builder already holds text, so [A, null, B] gives "A,B" with no doubled or leading
     * comma.
     */
    public String getMechanicNames() {
        StringBuilder sb = new StringBuilder();
        // An absent or empty list ends here with "", without touching the builder.
        if (mechanicidsName == null || mechanicidsName.isEmpty()) return "";
        for (int i = 0; i < mechanicidsName.size(); i++) {
            if (mechanicidsName.get(i) == null) continue;
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(mechanicidsName.get(i).getName());
        }
        return sb.toString();
    }

    /**
     * Returns true if any listed mechanic has this id, and false for a null or empty list. Null
     * entries are skipped.
     */
    public boolean isMechanic(long id) {
        if (mechanicidsName == null || mechanicidsName.isEmpty()) return false;
        for (int i = 0; i < mechanicidsName.size(); i++) {
            if (mechanicidsName.get(i) != null && mechanicidsName.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same joining rule as getMechanicNames, applied to the changer list: null entries skipped,
     * commas only between appended names.
     */
    public String getChangerNames() {
        if (changeridName == null || changeridName.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < changeridName.size(); i++) {
            if (changeridName.get(i) == null) continue;
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(changeridName.get(i).getName());
        }
        return sb.toString();
    }

    /**
     * Scans the changer list and stops at the first entry whose getId equals id; a null list, an
     * empty list or no match gives false.
     */
    public boolean isChanger(long id) {
        if (changeridName == null || changeridName.isEmpty()) return false;
        for (int i = 0; i < changeridName.size(); i++) {
            if (changeridName.get(i) != null && changeridName.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }


    /**
     * Joins the station manager names with commas in list order; a null or empty list gives "" and
     * null entries are left out.
     */
    public String getStationManagers() {
        if (stationManagerName == null || stationManagerName.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < stationManagerName.size(); i++) {
            if (stationManagerName.get(i) == null) continue;
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(stationManagerName.get(i).getName());
        }
        return sb.toString();
    }

    /**
     * Membership test on the station manager list, returning at the first id match and false for a
     * null or empty list.
     */
    public boolean isStationManager(long id) {
        if (stationManagerName == null || stationManagerName.isEmpty()) return false;
        for (int i = 0; i < stationManagerName.size(); i++) {
            if (stationManagerName.get(i) != null && stationManagerName.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the reserver names with commas, skipping null entries; a null or empty list gives "".
     */
    public String getReserversNames() {
        if (reserveridName == null || reserveridName.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < reserveridName.size(); i++) {
            if (reserveridName.get(i) == null) continue;
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(reserveridName.get(i).getName());
        }
        return sb.toString();
    }

    /**
     * Same scan as isMechanic over the reserver list; null entries cannot match, so [null, p] with
     * p's id matching still returns true.
     */
    public boolean isReserver(long id) {
        if (reserveridName == null || reserveridName.isEmpty()) return false;
        for (int i = 0; i < reserveridName.size(); i++) {
            if (reserveridName.get(i) != null && reserveridName.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the stored list itself, which may be null, so callers that iterate must check first.
     */
    public List<MdlPerson> getChangeridName() {
        return changeridName;
    }

    public void setChangeridName(List<MdlPerson> changeridName) {
        this.changeridName = changeridName;
    }

    public List<MdlPerson> getStationManagerName() {
        return stationManagerName;
    }

    public void setStationManagerName(List<MdlPerson> stationManagerName) {
        this.stationManagerName = stationManagerName;
    }

    public List<MdlPerson> getReserveridName() {
        return reserveridName;
    }

    public void setReserveridName(List<MdlPerson> reserveridName) {
        this.reserveridName = reserveridName;
    }


    /**
     * Creates and stores an empty ArrayList when the field is null, so a caller can add to the
     * returned list and the additions stay in this object and are written by writeToParcel.
     */
    public List<MdlRecordCheckBadAmout> getBadProcess() {
        if (badProcess == null)
            badProcess = new ArrayList<>();

        return badProcess;
    }

    public void setBadProcess(List<MdlRecordCheckBadAmout> badProcess) {
        this.badProcess = badProcess;
    }

    /**
     * Same lazy default as getBadProcess; the two lists hold the same element type and are kept
     * apart only by which field they sit in.
     */
    public List<MdlRecordCheckBadAmout> getBadMaterial() {
        if (badMaterial == null)
            badMaterial = new ArrayList<>();
        return badMaterial;
    }

    public void setBadMaterial(List<MdlRecordCheckBadAmout> badMaterial) {
        this.badMaterial = badMaterial;
    }

    /**
     * mpid is the only value fixed at construction, which is enough for equals and hashCode to
     * work right away.
     */
    public MalApprovalInfo(int mpid) {
        this.mpid = mpid;
    }

    /**
     * Returns a boxed Long, while getActualStartTime returns a primitive long; both store 0L on
     * null, so after either call the field is no longer null.
     */
    public Long getActualEndTime() {
        if (actualEndTime == null) {
            actualEndTime = 0L;
        }
        return actualEndTime;
    }

    /**
     * Primitive overload; a matching setActualEndTime(Long) further down accepts null, and a call
     * with a long value binds here.
     */
    public void setActualEndTime(long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public long getActualStartTime() {
        if (actualStartTime == null) {
            actualStartTime = 0L;
        }
        return actualStartTime;
    }

    public void setActualStartTime(long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public String getApprovalMatters() {
        return approvalMatters;
    }

    /**
     * No default, so this can return null and unboxing it as a double would throw.
     */
    public Double getWorkTime() {
        return workTime;
    }

    public void setWorkTime(Double workTime) {
        this.workTime = workTime;
    }

    /**
     * Stores 0L on null; the stored value is then written to the parcel as present.
     */
    public Long getEstimatedStartTime() {
        if (estimatedStartTime == null) {
            estimatedStartTime = 0L;
        }
        return estimatedStartTime;
    }

    public void setEstimatedStartTime(Long estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    public Long getEstimatedEndTime() {
        if (estimatedEndTime == null) {
            estimatedEndTime = 0L;
        }
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(Long estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public void setSubmitTime(Long submitTime) {
        this.submitTime = submitTime;
    }

    public void setApprovalMatters(String approvalMatters) {
        this.approvalMatters = approvalMatters;
    }

    /**
     * A primitive, so an unset status reads as 0 and it needs no presence byte in the parcel.
     */
    public int getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getApprovalStatusName() {
        return approvalStatusName;
    }

    public void setApprovalStatusName(String approvalStatusName) {
        this.approvalStatusName = approvalStatusName;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setBadMaterialAmount(Double badMaterialAmount) {
        this.badMaterialAmount = badMaterialAmount;
    }

    public void setBadProcessAmount(Double badProcessAmount) {
        this.badProcessAmount = badProcessAmount;
    }

    public void setGoodAmount(Double goodAmount) {
        this.goodAmount = goodAmount;
    }

    /**
     * Replaces a null remark with "" and keeps it, so later reads and the parcel both see an empty
     * string.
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

    public void setActualEndTime(Long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setActualStartTime(Long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    /**
     * Defaults to -1L, not the 0L used by the time getters, and stores it; getReviewer follows the
     * same rule.
     */
    public Long getApplicant() {
        if (applicant == null) {
            applicant = -1L;
        }
        return applicant;
    }

    public void setApplicant(Long applicant) {
        this.applicant = applicant;
    }

    public Long getReviewer() {
        if (reviewer == null) {
            reviewer = -1L;
        }
        return reviewer;
    }

    public void setReviewer(Long reviewer) {
        this.reviewer = reviewer;
    }

    /**
     * Lazy empty list stored on null, so the returned list can be filled in place.
     */
    public List<MdlApprovaler> getApprovalCheckers() {
        if (approvalCheckers == null)
            approvalCheckers = new ArrayList<>();
        return approvalCheckers;
    }

    public void setApprovalCheckers(List<MdlApprovaler> approvalCheckers) {
        this.approvalCheckers = approvalCheckers;
    }

    /**
     * Same lazy empty list as the other nested-list getters.
     */
    public List<MdlOutputTime> getMachineProduceLightDTOList() {
        if (machineProduceLightDTOList == null) {
            machineProduceLightDTOList = new ArrayList<>();
        }
        return machineProduceLightDTOList;
    }

    public void setMachineProduceLightDTOList(List<MdlOutputTime> machineProduceLightDTOList) {
        this.machineProduceLightDTOList = machineProduceLightDTOList;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public int getMpid() {
        return mpid;
    }

    public String getMechanicids() {
        return mechanicids;
    }

    public void setMechanicids(String mechanicids) {
        this.mechanicids = mechanicids;
    }

    public String getStationManager() {
        return stationManager;
    }

    public void setStationManager(String stationManager) {
        this.stationManager = stationManager;
    }

    public String getChangerid() {
        return changerid;
    }

    public void setChangerid(String changerid) {
        this.changerid = changerid;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getReserverid() {
        return reserverid;
    }

    public void setReserverid(String reserverid) {
        this.reserverid = reserverid;
    }

    /**
     * Stores 0L on null; the setSubmitTime(Long) overload above can put null back.
     */
    public Long getSubmitTime() {
        if (submitTime == null) {
            submitTime = 0L;
        }
        return submitTime;
    }

    /**
     * Primitive overload; a call with a long value binds here rather than to setSubmitTime(Long).
     */
    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    /**
     * Lazy empty list, stored so later additions remain in this object.
     */
    public List<MdlChangeInfo> getChangeoverRecordList() {
        if (changeoverRecordList == null) {
            changeoverRecordList = new ArrayList<>();
        }
        return changeoverRecordList;
    }

    public void setChangeoverRecordList(List<MdlChangeInfo> changeoverRecordList) {
        this.changeoverRecordList = changeoverRecordList;
    }

    /**
     * Lazy empty list stored on null.
     */
    public List<MalExceptionInfo> getLightWaitList() {
        if (lightWaitList == null) {
            lightWaitList = new ArrayList<>();
        }
        return lightWaitList;
    }

    public void setLightWaitList(List<MalExceptionInfo> lightWaitList) {
        this.lightWaitList = lightWaitList;
    }

    /**
     * Lazy empty list stored on null.
     */
    public List<MdlAnnotation> getProcessApprovals() {
        if (processApprovals == null) {
            processApprovals = new ArrayList<>();
        }
        return processApprovals;
    }

    public void setProcessApprovals(List<MdlAnnotation> processApprovals) {
        this.processApprovals = processApprovals;
    }

    /**
     * Reads null as 0.0 without writing back, so the field stays null and the parcel still marks
     * it absent.
     */
    public double getAmount() {
        return amount == null ? 0.0 : amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Unlike getAmount, writes 0.0 back into the field on null, so a later parcel carries a
     * present 0.0.
     */
    public double getBadMaterialAmount() {
        if (badMaterialAmount == null) {
            badMaterialAmount = 0.0;
        }
        return badMaterialAmount;
    }

    public void setBadMaterialAmount(double badMaterialAmount) {
        this.badMaterialAmount = badMaterialAmount;
    }

    /**
     * Stores 0.0 on null, the same as getBadMaterialAmount.
     */
    public double getBadProcessAmount() {
        if (badProcessAmount == null) {
            badProcessAmount = 0.0;
        }
        return badProcessAmount;
    }

    public void setBadProcessAmount(double badProcessAmount) {
        this.badProcessAmount = badProcessAmount;
    }

    /**
     * Returns 0.0 for null without storing it, as getAmount does.
     */
    public double getGoodAmount() {
        return goodAmount == null ? 0.0 : goodAmount;
    }

    public void setGoodAmount(double goodAmount) {
        this.goodAmount = goodAmount;
    }

    public List<MdlPerson> getMechanicidsName() {
        return mechanicidsName;
    }

    public void setMechanicidsName(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
    }

    /**
     * Stores "" on null; getMachineToolName does the same.
     */
    public String getCoding() {
        if (coding == null) {
            coding = "";
        }
        return coding;
    }

    /**
     * No default, so this returns null until set, unlike getSubmitTime.
     */
    public Long getApprovalTime() {
        return approvalTime;
    }

    public void setApprovalTime(Long approvalTime) {
        this.approvalTime = approvalTime;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getMachineToolName() {
        if (machineToolName == null) {
            machineToolName = "";
        }
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    /**
     * Only mpid is compared, so two records that differ in every other field are still equal;
     * instanceof also accepts subclass instances.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MalApprovalInfo) {
            MalApprovalInfo info = (MalApprovalInfo) obj;
            return info.getMpid() == this.getMpid();
        }
        return false;
    }

    /**
     * Returns mpid unchanged, which keeps it consistent with equals: equal mpid means an equal
     * hash.
     */
    @Override
    public int hashCode() {
        return mpid;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    /**
     * No default; callers get null when it was never set.
     */
    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor; adding, removing or
     * reordering a field on one side only shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boxed field is written as byte 0 when null, or byte 1 followed by the value, so
        // null survives the round trip.
        if (this.submitTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.submitTime);
        }
        if (this.approvalTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.approvalTime);
        }
        // writeString accepts null and readString restores it, so strings need no presence byte.
        dest.writeString(this.workOrderNo);
        // mpid is a primitive and always written, with no presence byte.
        dest.writeInt(this.mpid);
        if (this.amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.amount);
        }
        if (this.badMaterialAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.badMaterialAmount);
        }
        if (this.badProcessAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.badProcessAmount);
        }
        if (this.goodAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.goodAmount);
        }
        dest.writeString(this.mname);
        dest.writeString(this.mno);
        dest.writeString(this.norm);
        dest.writeString(this.pname);
        dest.writeString(this.pno);
        dest.writeString(this.coding);
        dest.writeString(this.machineToolName);
        dest.writeString(this.mtid);
        dest.writeString(this.remark);
        // fileType is a boxed Integer, so it gets the same presence byte as the boxed longs and
        // doubles.
        if (this.fileType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.fileType);
        }
        dest.writeString(this.fileUrl);
        dest.writeString(this.mechanicids);
        dest.writeString(this.stationManager);
        dest.writeString(this.changerid);
        dest.writeString(this.reserverid);
        if (this.workTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.workTime);
        }
        if (this.estimatedStartTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.estimatedStartTime);
        }
        if (this.estimatedEndTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.estimatedEndTime);
        }
        if (this.actualEndTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.actualEndTime);
        }
        if (this.actualStartTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.actualStartTime);
        }
        // Written as a plain int; it cannot be null.
        dest.writeInt(this.approvalStatus);
        dest.writeString(this.approvalStatusName);
        if (this.applicant == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.applicant);
        }
        if (this.reviewer == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.reviewer);
        }
        dest.writeString(this.approvalMatters);
        // writeTypedList writes a marker for a null list, which createTypedArrayList reads back as
        // null, while an empty list comes back empty.
        dest.writeTypedList(this.approvalCheckers);
        dest.writeTypedList(this.machineProduceLightDTOList);
        dest.writeTypedList(this.badProcess);
        dest.writeTypedList(this.badMaterial);
        dest.writeTypedList(this.changeoverRecordList);
        dest.writeTypedList(this.lightWaitList);
        dest.writeTypedList(this.processApprovals);
        dest.writeTypedList(this.mechanicidsName);
        dest.writeTypedList(this.changeridName);
        dest.writeTypedList(this.stationManagerName);
        dest.writeTypedList(this.reserveridName);
        // abnormal is written after all the lists, so it must also be read last in the
        // constructor.
        if (this.abnormal == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.abnormal);
        }
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; each presence byte decides whether
     * a value follows or the field is set to null.
     */
    protected MalApprovalInfo(Parcel in) {
        if (in.readByte() == 0) {
            this.submitTime = null;
        } else {
            this.submitTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.approvalTime = null;
        } else {
            this.approvalTime = in.readLong();
        }
        this.workOrderNo = in.readString();
        this.mpid = in.readInt();
        if (in.readByte() == 0) {
            this.amount = null;
        } else {
            this.amount = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.badMaterialAmount = null;
        } else {
            this.badMaterialAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.badProcessAmount = null;
        } else {
            this.badProcessAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.goodAmount = null;
        } else {
            this.goodAmount = in.readDouble();
        }
        this.mname = in.readString();
        this.mno = in.readString();
        this.norm = in.readString();
        this.pname = in.readString();
        this.pno = in.readString();
        this.coding = in.readString();
        this.machineToolName = in.readString();
        this.mtid = in.readString();
        this.remark = in.readString();
        if (in.readByte() == 0) {
            this.fileType = null;
        } else {
            this.fileType = in.readInt();
        }
        this.fileUrl = in.readString();
        this.mechanicids = in.readString();
        this.stationManager = in.readString();
        this.changerid = in.readString();
        this.reserverid = in.readString();
        if (in.readByte() == 0) {
            this.workTime = null;
        } else {
            this.workTime = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.estimatedStartTime = null;
        } else {
            this.estimatedStartTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.estimatedEndTime = null;
        } else {
            this.estimatedEndTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.actualEndTime = null;
        } else {
            this.actualEndTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.actualStartTime = null;
        } else {
            this.actualStartTime = in.readLong();
        }
        this.approvalStatus = in.readInt();
        this.approvalStatusName = in.readString();
        if (in.readByte() == 0) {
            this.applicant = null;
        } else {
            this.applicant = in.readLong();
        }
        if (in.readByte() == 0) {
            this.reviewer = null;
        } else {
            this.reviewer = in.readLong();
        }
        this.approvalMatters = in.readString();
        // Each list is rebuilt with its element type's CREATOR; badProcess and badMaterial share
        // MdlRecordCheckBadAmout.CREATOR and are told apart only by their position in the stream.
        this.approvalCheckers = in.createTypedArrayList(MdlApprovaler.CREATOR);
        this.machineProduceLightDTOList = in.createTypedArrayList(MdlOutputTime.CREATOR);
        this.badProcess = in.createTypedArrayList(MdlRecordCheckBadAmout.CREATOR);
        this.badMaterial = in.createTypedArrayList(MdlRecordCheckBadAmout.CREATOR);
        this.changeoverRecordList = in.createTypedArrayList(MdlChangeInfo.CREATOR);
        this.lightWaitList = in.createTypedArrayList(MalExceptionInfo.CREATOR);
        this.processApprovals = in.createTypedArrayList(MdlAnnotation.CREATOR);
        this.mechanicidsName = in.createTypedArrayList(MdlPerson.CREATOR);
        this.changeridName = in.createTypedArrayList(MdlPerson.CREATOR);
        this.stationManagerName = in.createTypedArrayList(MdlPerson.CREATOR);
        this.reserveridName = in.createTypedArrayList(MdlPerson.CREATOR);
        // Matches the trailing abnormal write; reading it earlier would consume list data as its
        // presence byte.
        if (in.readByte() == 0) {
            this.abnormal = null;
        } else {
            this.abnormal = in.readInt();
        }
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<MalApprovalInfo> CREATOR = new Creator<MalApprovalInfo>() {
        @Override
        public MalApprovalInfo createFromParcel(Parcel source) {
            return new MalApprovalInfo(source);
        }

        @Override
        public MalApprovalInfo[] newArray(int size) {
            return new MalApprovalInfo[size];
        }
    };
}
