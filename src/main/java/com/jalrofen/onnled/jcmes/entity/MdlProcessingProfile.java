/*
 * Holds one processing card's data as a mutable bean that moves between Android components through
 * Parcel. Fields are filled through setters or by the Parcel constructor, which reads them back in
 * exactly the sequence writeToParcel writes them, so those two methods and the field list must
 * change together. Five getters replace a null field with a default and store it, which changes
 * what toString and a later writeToParcel emit. Four person lists feed helpers that join names
 * with commas or test whether an id is in the list, and isBig compares two of the processing
 * numbers.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrofen.onnled.jcmes.entity.operation.MdlQualityHistory;
import com.jalrofen.onnled.jcmes.entity.order.MdlCustom;

import java.util.List;

/**
 * 加工卡片数据实体
 */
public class MdlProcessingProfile implements Parcelable {
    private int woId;//工单ID
    private int procedureId;//工序计划ID
    private String workshopName;//车间名称
    private String productionLineName;//产线名称
    private String mtcoding;//机床编码
    private String machineToolName;//机床名称
    private String machineType;//机型
    private int lightType; //【 灯型 (1: 256,2: 400,3: 800,4:其他)】
    private String workOrderNo;//工单号
    private long procedureDeadline;//交货时间
    private int emergency;//紧急程度（1：一般 2.较急 3.紧急）
    private MdlCustom customCodeVO;//客户信息
    private String remark;//备注
    private String mno;//模具编码
    private String mname;//模具名称
    private String norm;//模具规格
    private String unit;//单位
    private String pno;//产品编码
    private String pname;//产品名称
    private String modelNo;//型号名称
    /**
     * Boxed so the value can be absent; the Parcel format writes a presence byte before it, and
     * getChangeModelTime hands back null unchanged when nothing was set.
     */
    private Double changeModelTime;//改模时间
    /**
     * Null until set, but getSingleProcessingTime turns null into 0.0 and stores it, so isBig
     * never sees null here.
     */
    private Double singleProcessingTime;//单模加工时间
    /**
     * Nullable like the other Double fields; getProcessingCycle returns null as is.
     */
    private Double processingCycle;//加工周期
    /**
     * Same defaulting as singleProcessingTime: getSingleProcessingAmount stores 0.0 in place of
     * null.
     */
    private Double singleProcessingAmount;//单个加工数量
    private int manMachineCoefficient;//人机共动系数
    private int machineCoefficient;//机动系数
    private int check;//首件是否检查（1：是，2：否）
    private String keypoint;//关键点
    private String mimage;
    /**
     * The psop, mtsop and processSheets strings each pair with an uptime string; all six are
     * parceled as strings in declaration order, and the constructor reads them in that same order.
     */
    private String psop;
    private String psopuptime;
    private String mtsop;
    private String mtsopuptime;

    private String processSheets; //加工源文件
    private String processSheetsuptime; //加工源文件版本

    /**
     * Parceled as a typed list through MdlQualityHistory.CREATOR; a null list stays null after a
     * round trip, and an empty one comes back as an empty ArrayList.
     */
    private List<MdlQualityHistory> processMngQualityVOS;//品质历史记录
    // 不参与 Parcel 序列化
    private List<MdlMaterial> rawMaterialNames;//原材料信息
    private int mpid;//加工工艺指定ID
    /**
     * Unlike machineCount, these quantity getters return null when unset, so unboxing getAmount()
     * or its siblings into a double throws NullPointerException.
     */
    private Double amount;//投入数量
    private Double finishedamount;//已完成数量
    private Double goodAmount;//良品数量
    private Double badMaterialAmount;//不良原料数量
    private Double badProcessAmount;//加工不良数量
    /**
     * The only quantity with a defaulting getter; see getMachineCount.
     */
    private Double machineCount;//台数

    /**
     * Primitive longs, so an unset value reads as 0 and is parceled as 0.
     */
    private long changeMouldStartTime;//改模开始时间
    private long changeMouldEndTime;//改模结束时间
    private long processingStartTime;//加工开始时间
    private long endTime;//结束时间
    private long processingUsedTime;//加工用时
    /**
     * An int among the long timings; the Parcel pair must use readInt and writeInt for it, between
     * processingUsedTime and greenTime.
     */
    private int greenCount;
    private long greenTime;//良品加工用时
    private long yellowTime;//异常停机用时（异常故障时间）
    private long redTime;//故障用时（设备报警领）
    private long closeTime;//停机时间（生产计划停机）
    private long estimatedStartTime;//预估开始时间（启动加工时计算）
    private long estimatedEndTime;//预计结束时间（加工时间结合用时计算出的）

    private long pendingOrderTime;//繁忙时长

    /**
     * Each of the four person lists feeds a name joiner and an id lookup below; entries may be
     * null and those helpers skip them.
     */
    private List<MdlPerson> mechanicidsName;//机修
    private List<MdlPerson> changeridName;//换模员
    private List<MdlPerson> stationManageridName;//调试员
    private List<MdlPerson> reserveridName;//预备员

    /**
     * submitId and pendingOrderPersonLiableId are longs, matched with readLong and writeLong; the
     * names beside them are plain strings and may be null.
     */
    private String pendingOrderReason;
    private long submitId;
    private String submitName;
    private long pendingOrderPersonLiableId;
    private String pendingOrderPersonLiableName;

    /**
     * Writes 0.0 into machineCount the first time it is read as null, so after this call toString
     * shows 0.0 and writeToParcel sends a present value instead of the null marker. Callers can
     * unbox the result without a null check.
     */
    public Double getMachineCount() {
        if (machineCount == null) {
            machineCount = 0D;
        }
        return machineCount;
    }

    /**
     * Passing null is allowed; the next getMachineCount call turns it back into 0.0.
     */
    public void setMachineCount(Double machineCount) {
        this.machineCount = machineCount;
    }

    @Override
    public String toString() {
        return "{" +
                "\"woId\":" + woId +
                ", \"procedureId\":" + procedureId +
                ", \"workshopName\":\"" + workshopName + '\"' +
                ", \"productionLineName\":\"" + productionLineName + '\"' +
                ", \"mtcoding\":\"" + mtcoding + '\"' +
                ", \"machineToolName\":\"" + machineToolName + '\"' +
                ", \"machineType\":\"" + machineType + '\"' +
                ", \"lightType\":" + lightType +
                ", \"workOrderNo\":\"" + workOrderNo + '\"' +
                ", \"procedureDeadline\":" + procedureDeadline +
                ", \"emergency\":" + emergency +
                ", \"customCodeVO\":" + customCodeVO +
                ", \"remark\":\"" + remark + '\"' +
                ", \"mno\":\"" + mno + '\"' +
                ", \"mname\":\"" + mname + '\"' +
                ", \"norm\":\"" + norm + '\"' +
                ", \"unit\":\"" + unit + '\"' +
                ", \"mimage\":\"" + mimage + '\"' +
                ", \"pno\":\"" + pno + '\"' +
                ", \"pname\":\"" + pname + '\"' +
                ", \"modelNo\":\"" + modelNo + '\"' +
                ", \"changeModelTime\":" + changeModelTime +
                ", \"singleProcessingTime\":" + singleProcessingTime +
                ", \"processingCycle\":" + processingCycle +
                ", \"singleProcessingAmount\":" + singleProcessingAmount +
                ", \"manMachineCoefficient\":" + manMachineCoefficient +
                ", \"machineCoefficient\":" + machineCoefficient +
                ", \"check\":" + check +
                ", \"keypoint\":\"" + keypoint + '\"' +
                ", \"psop\":\"" + psop + '\"' +
                ", \"psopuptime\":" + psopuptime +
                ", \"mtsop\":\"" + mtsop + '\"' +
                ", \"mtsopuptime\":" + mtsopuptime +
                ", \"processSheets\":\"" + processSheets + '\"' +
                ", \"processSheetsuptime\":" + processSheetsuptime +
                ", \"processMngQualityVOS\":" + processMngQualityVOS +
                ", \"rawMaterialNames\":" + rawMaterialNames +
                ", \"mpid\":" + mpid +
                ", \"amount\":" + amount +
                ", \"finishedamount\":" + finishedamount +
                ", \"goodAmount\":" + goodAmount +
                ", \"badMaterialAmount\":" + badMaterialAmount +
                ", \"badProcessAmount\":" + badProcessAmount +
                ", \"machineCount\":" + machineCount +
                ", \"changeMouldStartTime\":" + changeMouldStartTime +
                ", \"changeMouldEndTime\":" + changeMouldEndTime +
                ", \"processingStartTime\":" + processingStartTime +
                ", \"endTime\":" + endTime +
                ", \"processingUsedTime\":" + processingUsedTime +
                ", \"greenCount\":" + greenCount +
                ", \"greenTime\":" + greenTime +
                ", \"yellowTime\":" + yellowTime +
                ", \"redTime\":" + redTime +
                ", \"closeTime\":" + closeTime +
                ", \"estimatedStartTime\":" + estimatedStartTime +
                ", \"estimatedEndTime\":" + estimatedEndTime +
                ", \"pendingOrderTime\":" + pendingOrderTime +
                ", \"pendingOrderReason\":\"" + pendingOrderReason + '\"' +
                ", \"submitId\":" + submitId +
                ", \"submitName\":\"" + submitName + '\"' +
                ", \"pendingOrderPersonLiableId\":" + pendingOrderPersonLiableId +
                ", \"pendingOrderPersonLiableName\":\"" + pendingOrderPersonLiableName + '\"' +
                ", \"mechanicidsName\":" + mechanicidsName +
                ", \"changeridName\":" + changeridName +
                ", \"stationManageridName\":" + stationManageridName +
                ", \"reserveridName\":" + reserveridName +
                '}';
    }

    /**
     * Returns true when the single processing time exceeds 1800 times the single processing
     * amount. For amount 2 the limit is 3600, so a time of 4000 gives true and a time of 3600
     * gives false.
     */
    public boolean isBig() {
        // Both getters store 0.0 in place of null, so with neither value set the test is 0 > 0,
        // which is false, and the two fields are no longer null afterwards.
        return getSingleProcessingTime() > (getSingleProcessingAmount() * (30 * 60.0));
    }

    /**
     * Joins the names of non-null entries with commas and adds no comma after the last name. For
     * example, [A, B, C] gives "A,B,C". A null or empty list gives "".
     */
    public String getMechanicNames() {
        StringBuilder s = new StringBuilder();
        if (mechanicidsName == null || mechanicidsName.isEmpty()) return "";
        for (int i = 0; i < mechanicidsName.size(); i++) {
            if (mechanicidsName.get(i) != null) {
                // The comma goes in only once something is already written, so a null first entry
                // adds no leading comma: [null, A, B] gives "A,B".
                if (s.length() > 0) {
                    s.append(",");
                }
                // A person whose getName gives null is appended by StringBuilder as the four
                // letters null.
                s.append(mechanicidsName.get(i).getName());
            }
        }
        return s.toString();
    }

    /**
     * Scans mechanicidsName in order and returns true at the first non-null person whose getId
     * equals id; null entries are passed over, and a null or empty list gives false. Duplicates
     * make no difference because the scan stops at the first hit.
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
     * Same joining rule as getMechanicNames, applied to changeridName: non-null entries only, with
     * a comma after every name but the last.
     */
    public String getChangerNames() {
        if (changeridName == null || changeridName.isEmpty())
            return "";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < changeridName.size(); i++) {
            if (changeridName.get(i) != null) {
                // Example: [A, null, B] gives "A,B"; the null in the middle adds nothing, not an
                // empty slot between two commas.
                if (s.length() > 0) {
                    s.append(",");
                }
                s.append(changeridName.get(i).getName());
            }

        }
        return s.toString();
    }

    /**
     * Same lookup as isMechanic over changeridName: the first matching id returns true, while null
     * entries and a null or empty list give no match.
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
     * Joins stationManageridName by the same rule as getMechanicNames, checking for the empty case
     * before creating the builder; [A, B] gives "A,B" and a list holding only nulls gives "".
     */
    public String getStationManagers() {
        if (stationManageridName == null || stationManageridName.isEmpty())
            return "";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < stationManageridName.size(); i++) {
            if (stationManageridName.get(i) != null) {
                if (s.length() > 0) {
                    s.append(",");
                }
                s.append(stationManageridName.get(i).getName());
            }
        }
        return s.toString();
    }

    /**
     * Linear search of stationManageridName by getId; returns false for a null or empty list and
     * skips null entries.
     */
    public boolean isStationManager(long id) {
        if (stationManageridName == null || stationManageridName.isEmpty()) return false;
        for (int i = 0; i < stationManageridName.size(); i++) {
            if (stationManageridName.get(i) != null && stationManageridName.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins reserveridName with commas between non-null names; [A, B, C] gives "A,B,C", and a null
     * or empty list returns "" at once.
     */
    public String getReserversNames() {
        if (reserveridName == null || reserveridName.isEmpty())
            return "";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < reserveridName.size(); i++) {
            if (reserveridName.get(i) != null) {
                if (s.length() > 0) {
                    s.append(",");
                }
                s.append(reserveridName.get(i).getName());
            }

        }
        return s.toString();
    }

    /**
     * Returns true only if some non-null entry of reserveridName has the given id; the loop exits
     * at the first match.
     */
    public boolean isReserver(long id) {
        if (reserveridName == null || reserveridName.isEmpty())
            return false;
        for (int i = 0; i < reserveridName.size(); i++) {
            if (reserveridName.get(i) != null && reserveridName.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    public int getWoId() {
        return woId;
    }

    public void setWoId(int woId) {
        this.woId = woId;
    }

    public int getProcedureId() {
        return procedureId;
    }

    public void setProcedureId(int procedureId) {
        this.procedureId = procedureId;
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

    public String getMtcoding() {
        return mtcoding;
    }

    public void setMtcoding(String mtcoding) {
        this.mtcoding = mtcoding;
    }

    public String getMachineToolName() {
        return machineToolName;
    }

    public void setMachineToolName(String machineToolName) {
        this.machineToolName = machineToolName;
    }

    /**
     * Stores "" in machineType when it is null, so callers can use the result without a null
     * check; toString and writeToParcel see "" from then on.
     */
    public String getMachineType() {
        if (machineType == null) {
            machineType = "";
        }
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public long getProcedureDeadline() {
        return procedureDeadline;
    }

    public void setProcedureDeadline(long procedureDeadline) {
        this.procedureDeadline = procedureDeadline;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    public MdlCustom getCustomCodeVO() {
        return customCodeVO;
    }

    public void setCustomCodeVO(MdlCustom customCodeVO) {
        this.customCodeVO = customCodeVO;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMno() {
        return mno;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMimage() {
        return mimage;
    }

    public void setMimage(String mimage) {
        this.mimage = mimage;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    /**
     * Replaces a null model number with the fixed text "无" and keeps it in the field, so a later
     * writeToParcel sends that text instead of null and the receiving copy no longer sees the
     * value as unset.
     */
    public String getModelNo() {
        if (modelNo == null) {
            modelNo = "无";
        }
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    /**
     * Unlike getSingleProcessingTime and getSingleProcessingAmount, this returns null unchanged
     * when no time was set.
     */
    public Double getChangeModelTime() {
        return changeModelTime;
    }

    public void setChangeModelTime(Double changeModelTime) {
        this.changeModelTime = changeModelTime;
    }

    /**
     * Writes 0.0 back when the field is null; isBig calls this, so even a check alone fills the
     * field.
     */
    public Double getSingleProcessingTime() {
        if (singleProcessingTime == null) {
            singleProcessingTime = 0D;
        }
        return singleProcessingTime;
    }

    public void setSingleProcessingTime(Double singleProcessingTime) {
        this.singleProcessingTime = singleProcessingTime;
    }

    public Double getProcessingCycle() {
        return processingCycle;
    }

    public void setProcessingCycle(Double processingCycle) {
        this.processingCycle = processingCycle;
    }

    /**
     * Same null-to-0.0 rule as getSingleProcessingTime; with amount 0 the isBig limit is 0, so any
     * positive time counts as big.
     */
    public Double getSingleProcessingAmount() {
        if (singleProcessingAmount == null) {
            singleProcessingAmount = 0D;
        }
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }

    public int getManMachineCoefficient() {
        return manMachineCoefficient;
    }

    public void setManMachineCoefficient(int manMachineCoefficient) {
        this.manMachineCoefficient = manMachineCoefficient;
    }

    public int getMachineCoefficient() {
        return machineCoefficient;
    }

    public void setMachineCoefficient(int machineCoefficient) {
        this.machineCoefficient = machineCoefficient;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public String getKeypoint() {
        return keypoint;
    }

    public void setKeypoint(String keypoint) {
        this.keypoint = keypoint;
    }

    /**
     * Returns the stored list, not a copy, and null on any instance rebuilt from a Parcel.
     */
    public List<MdlMaterial> getRawMaterialNames() {
        return rawMaterialNames;
    }

    public void setRawMaterialNames(List<MdlMaterial> rawMaterialNames) {
        this.rawMaterialNames = rawMaterialNames;
    }

    public int getMpid() {
        return mpid;
    }

    public void setMpid(int mpid) {
        this.mpid = mpid;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getFinishedamount() {
        return finishedamount;
    }

    public void setFinishedamount(Double finishedamount) {
        this.finishedamount = finishedamount;
    }

    public Double getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(Double goodAmount) {
        this.goodAmount = goodAmount;
    }

    public Double getBadMaterialAmount() {
        return badMaterialAmount;
    }

    public void setBadMaterialAmount(Double badMaterialAmount) {
        this.badMaterialAmount = badMaterialAmount;
    }

    public Double getBadProcessAmount() {
        return badProcessAmount;
    }

    public void setBadProcessAmount(Double badProcessAmount) {
        this.badProcessAmount = badProcessAmount;
    }

    public long getChangeMouldStartTime() {
        return changeMouldStartTime;
    }

    public void setChangeMouldStartTime(long changeMouldStartTime) {
        this.changeMouldStartTime = changeMouldStartTime;
    }

    public long getChangeMouldEndTime() {
        return changeMouldEndTime;
    }

    public void setChangeMouldEndTime(long changeMouldEndTime) {
        this.changeMouldEndTime = changeMouldEndTime;
    }

    public long getProcessingStartTime() {
        return processingStartTime;
    }

    public void setProcessingStartTime(long processingStartTime) {
        this.processingStartTime = processingStartTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getProcessingUsedTime() {
        return processingUsedTime;
    }

    public void setProcessingUsedTime(long processingUsedTime) {
        this.processingUsedTime = processingUsedTime;
    }

    public int getGreenCount() {
        return greenCount;
    }

    public void setGreenCount(int greenCount) {
        this.greenCount = greenCount;
    }

    public long getGreenTime() {
        return greenTime;
    }

    public void setGreenTime(long greenTime) {
        this.greenTime = greenTime;
    }

    public long getYellowTime() {
        return yellowTime;
    }

    public void setYellowTime(long yellowTime) {
        this.yellowTime = yellowTime;
    }

    public long getRedTime() {
        return redTime;
    }

    public void setRedTime(long redTime) {
        this.redTime = redTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public long getEstimatedStartTime() {
        return estimatedStartTime;
    }

    public void setEstimatedStartTime(long estimatedStartTime) {
        this.estimatedStartTime = estimatedStartTime;
    }

    public long getEstimatedEndTime() {
        return estimatedEndTime;
    }

    public void setEstimatedEndTime(long estimatedEndTime) {
        this.estimatedEndTime = estimatedEndTime;
    }

    public long getPendingOrderTime() {
        return pendingOrderTime;
    }

    public void setPendingOrderTime(long pendingOrderTime) {
        this.pendingOrderTime = pendingOrderTime;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in getMechanicNames and
     * isMechanic.
     */
    public List<MdlPerson> getMechanicidsName() {
        return mechanicidsName;
    }

    public void setMechanicidsName(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
    }

    public String getProcessSheets() {
        return processSheets;
    }

    public void setProcessSheets(String processSheets) {
        this.processSheets = processSheets;
    }

    public String getProcessSheetsuptime() {
        return processSheetsuptime;
    }

    public void setProcessSheetsuptime(String processSheetsuptime) {
        this.processSheetsuptime = processSheetsuptime;
    }

    public String getPendingOrderReason() {
        return pendingOrderReason;
    }

    public void setPendingOrderReason(String pendingOrderReason) {
        this.pendingOrderReason = pendingOrderReason;
    }

    public long getSubmitId() {
        return submitId;
    }

    public void setSubmitId(long submitId) {
        this.submitId = submitId;
    }

    public String getSubmitName() {
        return submitName;
    }

    public void setSubmitName(String submitName) {
        this.submitName = submitName;
    }

    public long getPendingOrderPersonLiableId() {
        return pendingOrderPersonLiableId;
    }

    public void setPendingOrderPersonLiableId(long pendingOrderPersonLiableId) {
        this.pendingOrderPersonLiableId = pendingOrderPersonLiableId;
    }

    public String getPendingOrderPersonLiableName() {
        return pendingOrderPersonLiableName;
    }

    public void setPendingOrderPersonLiableName(String pendingOrderPersonLiableName) {
        this.pendingOrderPersonLiableName = pendingOrderPersonLiableName;
    }

    public List<MdlPerson> getChangeridName() {
        return changeridName;
    }

    public void setChangeridName(List<MdlPerson> changeridName) {
        this.changeridName = changeridName;
    }

    public List<MdlPerson> getStationManageridName() {
        return stationManageridName;
    }

    public void setStationManageridName(List<MdlPerson> stationManageridName) {
        this.stationManageridName = stationManageridName;
    }

    public List<MdlPerson> getReserveridName() {
        return reserveridName;
    }

    public void setReserveridName(List<MdlPerson> reserveridName) {
        this.reserveridName = reserveridName;
    }

    public List<MdlQualityHistory> getProcessMngQualityVOS() {
        return processMngQualityVOS;
    }

    public void setProcessMngQualityVOS(List<MdlQualityHistory> processMngQualityVOS) {
        this.processMngQualityVOS = processMngQualityVOS;
    }

    public String getPsop() {
        return psop;
    }

    public void setPsop(String psop) {
        this.psop = psop;
    }

    public String getPsopuptime() {
        return psopuptime;
    }

    public void setPsopuptime(String psopuptime) {
        this.psopuptime = psopuptime;
    }

    public String getMtsop() {
        return mtsop;
    }

    public void setMtsop(String mtsop) {
        this.mtsop = mtsop;
    }

    public String getMtsopuptime() {
        return mtsopuptime;
    }

    public void setMtsopuptime(String mtsopuptime) {
        this.mtsopuptime = mtsopuptime;
    }

    /**
     * Android looks up this static field to rebuild instances; createFromParcel delegates to the
     * protected Parcel constructor and newArray only allocates an array of nulls.
     */
    public static final Creator<MdlProcessingProfile> CREATOR = new Creator<MdlProcessingProfile>() {
        @Override
        public MdlProcessingProfile createFromParcel(Parcel in) {
            return new MdlProcessingProfile(in);
        }

        @Override
        public MdlProcessingProfile[] newArray(int size) {
            return new MdlProcessingProfile[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 states that writeToParcel writes no file descriptors.
        return 0;
    }

    /**
     * Reads fields in exactly the order and with exactly the types writeToParcel writes them;
     * adding, dropping or reordering one on either side shifts every later read and corrupts the
     * rest of the object. rawMaterialNames is the one field left out, so it stays null.
     */
    protected MdlProcessingProfile(Parcel in) {
        woId = in.readInt();
        procedureId = in.readInt();
        workshopName = in.readString();
        productionLineName = in.readString();
        mtcoding = in.readString();
        machineToolName = in.readString();
        machineType = in.readString();
        lightType = in.readInt();
        workOrderNo = in.readString();
        procedureDeadline = in.readLong();
        emergency = in.readInt();
        // Uses MdlCustom's class loader so the nested parcelable's class can be found; a null
        // written by writeParcelable reads back as null.
        customCodeVO = in.readParcelable(MdlCustom.class.getClassLoader());
        remark = in.readString();
        mno = in.readString();
        mname = in.readString();
        norm = in.readString();
        unit = in.readString();
        pno = in.readString();
        pname = in.readString();
        modelNo = in.readString();
        // Each boxed Double is preceded by a flag byte: 0 means null and no double follows, any
        // other value means a double follows. For machineCount 4.0 the stream holds byte 1 then
        // 4.0; for null it holds only byte 0.
        if (in.readByte() == 0) {
            changeModelTime = null;
        } else {
            changeModelTime = in.readDouble();
        }
        if (in.readByte() == 0) {
            singleProcessingTime = null;
        } else {
            singleProcessingTime = in.readDouble();
        }
        if (in.readByte() == 0) {
            processingCycle = null;
        } else {
            processingCycle = in.readDouble();
        }
        if (in.readByte() == 0) {
            singleProcessingAmount = null;
        } else {
            singleProcessingAmount = in.readDouble();
        }
        manMachineCoefficient = in.readInt();
        machineCoefficient = in.readInt();
        check = in.readInt();
        keypoint = in.readString();
        mimage = in.readString();
        psop = in.readString();
        psopuptime = in.readString();
        mtsop = in.readString();
        mtsopuptime = in.readString();
        processSheets = in.readString();
        processSheetsuptime = in.readString();
        // createTypedArrayList returns null when the sender wrote a null list, otherwise a new
        // ArrayList built with MdlQualityHistory.CREATOR.
        processMngQualityVOS = in.createTypedArrayList(MdlQualityHistory.CREATOR);
        mpid = in.readInt();
        if (in.readByte() == 0) {
            amount = null;
        } else {
            amount = in.readDouble();
        }
        if (in.readByte() == 0) {
            finishedamount = null;
        } else {
            finishedamount = in.readDouble();
        }
        if (in.readByte() == 0) {
            goodAmount = null;
        } else {
            goodAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            badMaterialAmount = null;
        } else {
            badMaterialAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            badProcessAmount = null;
        } else {
            badProcessAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            machineCount = null;
        } else {
            machineCount = in.readDouble();
        }
        changeMouldStartTime = in.readLong();
        changeMouldEndTime = in.readLong();
        processingStartTime = in.readLong();
        endTime = in.readLong();
        processingUsedTime = in.readLong();
        // greenCount is read as an int between two longs; reading it as a long here would misalign
        // every field after it.
        greenCount = in.readInt();
        greenTime = in.readLong();
        yellowTime = in.readLong();
        redTime = in.readLong();
        closeTime = in.readLong();
        estimatedStartTime = in.readLong();
        estimatedEndTime = in.readLong();
        pendingOrderTime = in.readLong();
        pendingOrderReason = in.readString();
        submitId = in.readLong();
        submitName = in.readString();
        pendingOrderPersonLiableId = in.readLong();
        pendingOrderPersonLiableName = in.readString();
        // The four person lists come last, in the same sequence writeToParcel uses, and each
        // relies on MdlPerson.CREATOR.
        mechanicidsName = in.createTypedArrayList(MdlPerson.CREATOR);
        changeridName = in.createTypedArrayList(MdlPerson.CREATOR);
        stationManageridName = in.createTypedArrayList(MdlPerson.CREATOR);
        reserveridName = in.createTypedArrayList(MdlPerson.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(woId);
        dest.writeInt(procedureId);
        dest.writeString(workshopName);
        dest.writeString(productionLineName);
        dest.writeString(mtcoding);
        dest.writeString(machineToolName);
        dest.writeString(machineType);
        dest.writeInt(lightType);
        dest.writeString(workOrderNo);
        dest.writeLong(procedureDeadline);
        dest.writeInt(emergency);
        // flags is passed on so MdlCustom receives the same write flags; a null customCodeVO is
        // written as a null entry that the constructor reads back as null.
        dest.writeParcelable(customCodeVO, flags);
        dest.writeString(remark);
        dest.writeString(mno);
        dest.writeString(mname);
        dest.writeString(norm);
        dest.writeString(unit);
        dest.writeString(pno);
        dest.writeString(pname);
        dest.writeString(modelNo);
        // The flag byte must come before the double, and the double is written only when the value
        // is present, matching the constructor's readByte check; unboxing a null Double here
        // without the check would throw.
        if (changeModelTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(changeModelTime);
        }
        if (singleProcessingTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(singleProcessingTime);
        }
        if (processingCycle == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(processingCycle);
        }
        if (singleProcessingAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(singleProcessingAmount);
        }
        dest.writeInt(manMachineCoefficient);
        dest.writeInt(machineCoefficient);
        dest.writeInt(check);
        dest.writeString(keypoint);
        dest.writeString(mimage);
        dest.writeString(psop);
        dest.writeString(psopuptime);
        dest.writeString(mtsop);
        dest.writeString(mtsopuptime);
        dest.writeString(processSheets);
        dest.writeString(processSheetsuptime);
        // writeTypedList writes a length of -1 for a null list, which the constructor's
        // createTypedArrayList turns back into null.
        dest.writeTypedList(processMngQualityVOS);
        dest.writeInt(mpid);
        if (amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(amount);
        }
        if (finishedamount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(finishedamount);
        }
        if (goodAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(goodAmount);
        }
        if (badMaterialAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(badMaterialAmount);
        }
        if (badProcessAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(badProcessAmount);
        }
        // machineCount is written from the field, not through getMachineCount, so a null that was
        // never read stays null on the receiving side.
        if (machineCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(machineCount);
        }
        dest.writeLong(changeMouldStartTime);
        dest.writeLong(changeMouldEndTime);
        dest.writeLong(processingStartTime);
        dest.writeLong(endTime);
        dest.writeLong(processingUsedTime);
        dest.writeInt(greenCount);
        dest.writeLong(greenTime);
        dest.writeLong(yellowTime);
        dest.writeLong(redTime);
        dest.writeLong(closeTime);
        dest.writeLong(estimatedStartTime);
        dest.writeLong(estimatedEndTime);
        dest.writeLong(pendingOrderTime);
        dest.writeString(pendingOrderReason);
        dest.writeLong(submitId);
        dest.writeString(submitName);
        dest.writeLong(pendingOrderPersonLiableId);
        dest.writeString(pendingOrderPersonLiableName);
        // Written last and in this order; the constructor reads mechanicidsName, changeridName,
        // stationManageridName and reserveridName in the same order.
        dest.writeTypedList(mechanicidsName);
        dest.writeTypedList(changeridName);
        dest.writeTypedList(stationManageridName);
        dest.writeTypedList(reserveridName);
    }
}
