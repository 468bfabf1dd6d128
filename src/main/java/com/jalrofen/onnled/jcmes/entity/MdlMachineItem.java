/*
 * Holds one machine's production record: work order, product and process, the tricolour light and
 * its pending exceptions, timing, counts, and the people tied to the job. The @SerializedName keys
 * map JSON names to these fields. Boxed Double and Boolean fields can stay null. Several getters
 * turn a null into 0 or false and store that back in the field, so toString, which reads the
 * fields directly, prints null only until one of those getters has run. Each of the four person
 * lists has a comma-joined name getter, and three of them have an id-membership test. Those name
 * getters and tests skip null entries. Two nested types carry per-order rows with their own
 * JSON-like string forms.
 */
package com.jalrofen.onnled.jcmes.entity;

import com.google.gson.annotations.SerializedName;
import com.jalrofen.onnled.jcmes.entity.board.MalExceptionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Public fields sit beside plain getters and setters, so callers can reach a value either way.
 * When Gson maps this class, it works on the fields directly by reflection, not through the
 * setters. The class keeps the implicit no-arg constructor, so field initializers such as
 * department = "", productionLine = "" and expandType = 1 remain whenever a JSON key is absent.
 */
public class MdlMachineItem {
    /**
     * Private boxed value reached only through its getter and setter. Unlike the other Double
     * getters here, its getter hands back null as it is. toString does not print it.
     */
    private Double approvalRewardPunishment;
    public long startRTime;
    public long startYTime;
    /**
     * Plain string carried as received and printed by toString. No method here reads it.
     */
    public String sim;
    public int prepareMaterialStatus;
    //产量看板
    @SerializedName("finishedamount")
    public double complete;     //完成数量
    /**
     * Stored as given. Nothing in this class computes it from complete and max.
     */
    public double percentageRemaining; //剩余百分比
    @SerializedName("timeDeviation")
    public double timeDifference;   //时间差
    @SerializedName("amount")
    public double max;  //目标数量
    @SerializedName("number")
    public float percent;//完工百分率
    /**
     * int count. It stays 0 when the key is missing.
     */
    public int pendingOrderCount;   //待排单数量
    /**
     * String form of the mechanic ids, kept apart from the mechanicidsName list. No method here
     * parses it or keeps the two in step.
     */
    public String mechanicids;      //机修工id
    public String mechanician;      //机修工
    /**
     * int status code. It is only stored and printed here.
     */
    public int changeMaterialStatus;    //发料状态
    /**
     * Boxed so that a missing value stays null. getChangeMaterialTime replaces null with 0 and
     * writes that 0 back.
     */
    public Double changeMaterialTime;//换料时长
    /**
     * Same null-to-0 rule through getChangeModelTime. totalChangeModelTime is a separate running
     * value with its own getter.
     */
    public Double changeModelTime;      //换模时长
    public long changeModelStartTime;   //换模开始时间
    /**
     * JSON key "isExist" fills an int flag rather than a boolean, using 1 and 0 as the existing
     * note gives. No code here checks the range.
     */
    @SerializedName("isExist")
    public int isExistTricolour;    //是否存在三色灯1存在，0不存在


    public String lightStatus;  //三色灯状态
    /**
     * Plain int. Nothing here validates it against the listed light codes.
     */
    public int lightType;//1红灯 2黄灯 3绿灯
    /**
     * Passed through unchanged by its getter and setter. It may be null when the key is absent.
     */
    public List<MdlCPersonLiableInfo> personLiableInfoList;     //负责人列表
    /**
     * Reached through getWaitList and setWaitList, whose names differ from this field's name.
     * Bean-style tools therefore see a "waitList" property, while Gson uses "lightWaitList".
     */
    public List<MalExceptionInfo> lightWaitList; //待处理异常列表
    public long personLiableId; //负责人id
    public String personLiableName; //负责人名字
    public String waitReason;   //等待原因
    /**
     * int flag. Any value other than the noted 1 or 0 is stored as is.
     */
    public int emergency;   //紧急程度1紧急，0正常
    public String description; //描述
    /**
     * The timestamp and duration fields below are primitive longs, so each reads 0 when its key is
     * missing rather than null.
     */
    public long stopChangeMouldTime;    //停止换模时间戳(毫秒时间戳)
    public long startChangeMouldTime;   //开始换模时间戳(毫秒时间戳)
    public long stopProcessingTime;     //停止加工时间戳(毫秒时间戳)
    public long processingRemainingTime;//加工剩余时长(单位:毫秒)
    public long processingUsedTime;     //加工时长(单位:毫秒)
    /**
     * processingStartTime and startProcessingTime are two separate fields with separate accessors,
     * and toString prints both. Nothing copies one into the other.
     */
    public long processingStartTime;    //加工时间戳(毫秒时间戳)
    public long startProcessingTime;   //开始加工时间戳(毫秒时间戳)
    public long deadline;               //交货期时间戳(毫秒时间戳)
    /**
     * Text form of the delivery date. It is kept apart from deadline, and neither is derived from
     * the other here.
     */
    public String deliveryTime;         //交货期时间
    public long procedureDeadline;     //工序截止时间戳(毫秒时间戳)



    public String material;     //材料
    /**
     * Filled from JSON key "pid". The name shown to users lives in productionLine.
     */
    @SerializedName("pid")
    public long productionLineId;      //product Line ID
    /**
     * The mechanic list is read by getMechanicId, getMechanic, getMechanicNames, isMechanic,
     * getMechanicidss and getMechanicidsName. Only some of these skip null entries.
     */
    public List<MdlPerson> mechanicidsName;   //机修工
    /**
     * Changer list. getChanger, getChangerNames and isChanger tolerate nulls, while
     * getChangeridName does not check entries.
     */
    public List<MdlPerson> changeridName;     //换模工
    /**
     * Read by getStationManagers, which joins the names, and by isStationManager, which tests an
     * id. Both skip null entries.
     */
    public List<MdlPerson> stationManageridName;     //工序负责人
    /**
     * Read by getReserversNames and isReserver, both skipping null entries. getReserveridName
     * returns the list itself.
     */
    public List<MdlPerson> reserveridName;     //计划员


    /**
     * Filled from "woid". It is distinct from id, which comes from the plain "id" key, and from
     * machineProduceId, which comes from "mpid".
     */
    @SerializedName("woid")
    public long workOrderId;         //工单主键
    /**
     * Defaults to false. Its accessors are isEndWork and setEndWork, not getIsEndWork.
     */
    public boolean isEndWork = false;    //是否结束加工
    /**
     * Defaults to false. toString prints it under the key "isHead", not "isExpand".
     */
    public boolean isExpand = false;
    public long estimatedStartTime;//预计开工
    public long estimatedEndTime;//预计结工
    /**
     * Actual times sit beside the estimated ones. All four are independent longs with no ordering
     * enforced between them.
     */
    public long startTime;//实际开工
    public long endTime;//实际结工
    @SerializedName("mname")
    public String productionName;//产品名称
    @SerializedName("mno")
    public String productionMaterialNum;//产品物料编号
    @SerializedName("mpid")
    public long machineProduceId;//机台生产ID
    @SerializedName("workOrderNo")
    public String workNum;//指令编号
    /**
     * Its own id, separate from workOrderId and machineProduceId.
     */
    public long id;//指令详情ID
    /**
     * Starts as "" rather than null, so callers that never receive "workshopName" get an empty
     * string.
     */
    @SerializedName("workshopName")
    public String department = "";//所属车间
    /**
     * Machine code and machine id are both strings, with mtid kept as text rather than a number.
     */
    @SerializedName("mtcoding")
    public String machineNum;//机台编号
    @SerializedName("mtid")
    public String machineId;//机台ID
    @SerializedName("machineToolName")
    public String machineName;//机台名称
    /**
     * Only stored and printed. No method here checks or changes status codes.
     */
    public int status;//状态 0未排单 1排单 2派工 3开工  4结工 5呼叫
    @SerializedName("norm")
    public String specification;//规格
    @SerializedName("pno")
    public String processNum;//工序编号
    @SerializedName("pname")
    public String process;//工序名称
    /**
     * Starts as "" when "productionLineName" is absent, matching department.
     */
    @SerializedName("productionLineName")
    public String productionLine = "";//生产线
    public double badMaterialAmount;    //不良材料数
    public double badProcessAmount;     //不良加工数
    public double goodAmount;    //好品数
    public double standardOutputHours;  //标准产时
    public double comprehensiveOutputManHour; //综合产时
    /**
     * Rows printed by MachineProduceCustom6.toString when this record is turned into a string.
     */
    public List<MachineProduceCustom6> machineProduceCustom6s;
    @SerializedName("wid")
    public long departmentId;       //部门ID
    public double manMachineRewardPunishment;   //人机工时
    public String processTimeDuration;  //加工时长
    /**
     * Filled from the lowercase key "orderby" and defaults to 1. The separate orderBy field below
     * maps to "orderBy". Gson keys are case-sensitive, so the two never share a value.
     */
    @SerializedName("orderby")
    public int expandType = 1;
    /**
     * Boxed so it can be absent. getProcessingCycle turns null into 0 and stores it.
     */
    public Double processingCycle;  //加工周期
    /**
     * Boxed. getSingleProcessingAmount replaces null with 0 and stores it, but isBig reads the
     * field itself and treats null as "not big".
     */
    public Double singleProcessingAmount;   //单次加工数量
    /**
     * Unlike its neighbours, its getter returns null unchanged. isBig guards against that case.
     */
    public Double singleProcessingTime;
    /**
     * Both this list and mpcs hold MachineProduceCustom8 rows. They are filled from different keys
     * and never merged here.
     */
    public List<MachineProduceCustom8> machineProduceCustomList;
    public List<MachineProduceCustom8> mpcs;
    /**
     * Defaults to 0 and is filled from "orderBy". It is unrelated to expandType, which reads
     * "orderby".
     */
    public int orderBy = 0; //排序方式
    /**
     * Boxed running total. getTotalChangeModelTime replaces null with 0 and stores it. toString
     * does not print it.
     */
    public Double totalChangeModelTime; //累计换模时长

    public Double getApprovalRewardPunishment() {
        return approvalRewardPunishment;
    }

    public void setApprovalRewardPunishment(Double approvalRewardPunishment) {
        this.approvalRewardPunishment = approvalRewardPunishment;
    }

    /**
     * Lazily fills a missing flag with false and keeps it. After the first call, toString prints
     * false instead of null.
     */
    public Boolean getHasCustomCode() {
        if (hasCustomCode == null)
            hasCustomCode = false;
        return hasCustomCode;
    }

    public void setHasCustomCode(Boolean hasCustomCode) {
        this.hasCustomCode = hasCustomCode;
    }

    /**
     * Declared after its accessors but behaves like any other field. It is private, so other
     * classes reach it only through getHasCustomCode and setHasCustomCode.
     */
    private Boolean hasCustomCode;   //是否含有定制物料编号
    /**
     * Only the first listed mechanic counts. For example, with entries whose ids are 7 and 9 it
     * returns 7. A null or empty list returns 0.
     */
    public long getMechanicId() {
        if (mechanicidsName != null && !mechanicidsName.isEmpty()) {
            return mechanicidsName.get(0).getId();
        }
        return 0;
    }

    /**
     * Raw List return type. A null field gives a new empty list that is not stored, so adding to
     * it leaves the record unchanged. Otherwise the field's own list is returned, and changes go
     * straight through to it.
     */
    public List getMechanic() {
        if (mechanicidsName == null){
            return new ArrayList();
        }
        return mechanicidsName;
    }
    /**
     * Joins names with commas, skipping null entries. For example, [A, null, B] gives "A,B". A
     * null or empty list gives "".
     */
    public String getMechanicNames(){
        StringBuilder builder = new StringBuilder();
        if(mechanicidsName != null && !mechanicidsName.isEmpty()){
            for (int i = 0; i < mechanicidsName.size(); i++) {
                if (mechanicidsName.get(i) == null)continue;
                // Adds a comma only once something has been appended. This keeps skipped nulls
                // from leaving empty slots or a leading comma.
                if(builder.length() > 0){
                    builder.append(",");
                }
                builder.append(mechanicidsName.get(i).getName());
            }
            return builder.toString();
        }else {
            return "";
        }
    }

    /**
     * Linear scan by id; returns on the first match. Null or empty list gives false. Null entries
     * are skipped.
     */
    public boolean isMechanic(long userId){
        // An empty list is handled up front, so the loop only runs when at least one entry exists.
        if (mechanicidsName == null || mechanicidsName.isEmpty()){
            return false;
        }else {
            for (int i = 0; i < mechanicidsName.size(); i++) {
                if (mechanicidsName.get(i) != null && mechanicidsName.get(i).getId()==userId)return true;
            }
            return false;
        }
    }

    /**
     * Same contract as getMechanic. A null field yields an unstored empty list; otherwise the live
     * changer list is returned.
     */
    public List getChanger(){
        if (changeridName == null){
            return new ArrayList();
        }
        return changeridName;
    }
    /**
     * Same joining rule as getMechanicNames. Null entries are skipped and commas appear only
     * between appended names, so [null, A] gives "A".
     */
    public String getChangerNames(){
        if (changeridName == null || changeridName.isEmpty()){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < changeridName.size(); i++) {
            if (changeridName.get(i) == null)continue;
            if (builder.length() > 0){
                builder.append(",");
            }
            builder.append(changeridName.get(i).getName());
        }
        return  builder.toString();
    }

    /**
     * Matches userId against changer ids. Null entries are skipped.
     */
    public boolean isChanger(long userId){
        if (changeridName==null || changeridName.isEmpty()){
            return false;
        }else {
            for (int i = 0; i < changeridName.size(); i++) {
                if (changeridName.get(i) != null && changeridName.get(i).getId()==userId)return true;
            }
            return false;
        }
    }

    /**
     * Joins station manager names with the same comma and null-skip rule. A null or empty list
     * gives "".
     */
    public String getStationManagers(){
        if (stationManageridName == null || stationManageridName.isEmpty()){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < stationManageridName.size(); i++) {
            if(stationManageridName.get(i) == null)continue;
            if (builder.length() > 0){
                builder.append(",");
            }
            builder.append(stationManageridName.get(i).getName());
        }
        return  builder.toString();
    }
    /**
     * Matches userId against station manager ids. Null entries are skipped.
     */
    public boolean isStationManager(long userId){
        if (stationManageridName==null || stationManageridName.isEmpty()){
            return false;
        }else {
            for (int i = 0; i < stationManageridName.size(); i++) {
                if (stationManageridName.get(i) != null && stationManageridName.get(i).getId()==userId)return true;
            }
            return false;
        }

    }

    /**
     * Joins planner names using the same pattern as the other name getters.
     */
    public String getReserversNames(){
        if (reserveridName == null || reserveridName.isEmpty()){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < reserveridName.size(); i++) {
            if(reserveridName.get(i) == null)continue;
            if (builder.length() > 0){
                builder.append(",");
            }
            builder.append(reserveridName.get(i).getName());
        }
        return  builder.toString();
    }
    /**
     * Matches userId against planner ids. Null entries are skipped.
     */
    public boolean isReserver(long userId){
        if (reserveridName==null || reserveridName.isEmpty()){
            return false;
        }else {
            for (int i = 0; i < reserveridName.size(); i++) {
                if (reserveridName.get(i) != null && reserveridName.get(i).getId()==userId)return true;
            }
            return false;
        }
    }
    /**
     * Divides the per-run time by the per-run amount and reports true only when the ratio is
     * strictly above 1800. For example, 3600 / 1 = 3600 gives true, while 3600 / 2 = 1800 gives
     * false. A null time, a null amount or a zero time returns false before dividing, so 0/0 never
     * occurs. A zero amount with a nonzero time divides to Infinity, which counts as above 1800.
     */
    public boolean isBig(){
        if (singleProcessingTime == null || singleProcessingAmount==null || singleProcessingTime == 0){
            return false;
        }else {
            // Both Double values are unboxed here. Their null checks above are what make this line
            // reachable without an exception.
            double v = singleProcessingTime / singleProcessingAmount;
            if (v > 1800)//加工周期大于30分钟
                return true;
            else
                return false;
        }
    }

    /**
     * One row type for a list of pending items, nested statically so it can be created without a
     * parent record.
     */
    public static class MachineProduceCustom6 {
        @Override
        public String toString() {
            // Builds a JSON-like text. Keys are in double quotes, but string values are wrapped in
            // single quotes. pname, norm and mpid are left out. A null string prints as 'null'.
            return "{" +
                    "\"workOrderNo\":'" + workOrderNo + '\'' +
                    ", \"amount\":" + amount +
                    ", \"mname\":'" + mname + '\'' +
                    ", \"mno\":'" + mno + '\'' +
                    ", \"submitName\":'" + submitName + '\'' +
                    ", \"submitId\":" + submitId +
                    ", \"pendingOrderTime\":" + pendingOrderTime +
                    '}';
        }

        /**
         * Public fields keep their JSON names, so Gson maps them without annotations.
         */
        public String workOrderNo;
        public double amount;
        public String mname;
        public String mno;
        public String pname;
        public String norm;
        public long mpid;
        public String submitName;
        public long submitId;
        public long pendingOrderTime;

    }

    /**
     * Row type holding one scheduled order with timing, amounts and its own mechanic list.
     */
    public static class MachineProduceCustom8 {

        public String workOrderNo;
        /**
         * Boxed Double fields in this type have no defaulting getters, so they remain null when
         * absent and print as null.
         */
        public Double processingCycle;
        public Double singleProcessingAmount;
        public String mname;
        public String mno;
        public String pname;
        public long procedureDeadline;
        public long mechanicidsId;
        public List<MdlPerson> mechanicidsName;
        public long mpid;
        public double amount;
        public String norm;
        public Double changeMaterialTime;
        public Double singleProcessingTime;
        public long estimatedStartTime;//预计开工
        public long estimatedEndTime;//预计结工
        /**
         * Puts a comma after every name except the last. For example, [A, B, C] gives "A,B,C".
         * Entries are not null-checked, so each must be non-null. A null or empty list gives "".
         */
        public String getMechanicName(){
            StringBuilder builder = new StringBuilder();
            if(mechanicidsName != null && !mechanicidsName.isEmpty()){
                for (int i = 0; i < mechanicidsName.size(); i++) {
                    // Uses the index of the last element to decide the separator, rather than the
                    // builder's length as the outer class's joiners do.
                    if(i == mechanicidsName.size()-1){
                        builder.append(mechanicidsName.get(i).getName());
                    }else {
                        builder.append(mechanicidsName.get(i).getName() + ",");
                    }
                }
                return builder.toString();
            }else {
                return "";
            }
        }
        /**
         * Scans the ids and returns on the first match. Unlike the outer isMechanic, it expects
         * every entry to be non-null.
         */
        public boolean isMechanic(long userId){
            if (mechanicidsName==null || mechanicidsName.isEmpty()){
                return false;
            }else {
                for (int i = 0; i < mechanicidsName.size(); i++) {
                    if (mechanicidsName.get(i).getId()==userId)return true;
                }
                return false;
            }
        }

        /**
         * Returns the first mechanic's id, or 0 when the list is null or empty. The mechanicidsId
         * field is not consulted.
         */
        public long getMechanicId() {
            if (mechanicidsName != null && !mechanicidsName.isEmpty())
                return mechanicidsName.get(0).getId();
            else
                return 0;
        }

        @Override
        public String toString() {
            // Builds the same single-quoted JSON-like form as MachineProduceCustom6.
            // mechanicidsName is embedded through the list's own toString, which relies on each
            // MdlPerson's string form.
            return "{" +
                    "\"mpid\":" + mpid +
                    ", \"workOrderNo\":'" + workOrderNo + '\'' +
                    ", \"amount\":" + amount +
                    ", \"singleProcessingAmount\":" + singleProcessingAmount +
                    ", \"processingCycle\":" + processingCycle +
                    ", \"changeMaterialTime\":" + changeMaterialTime +
                    ", \"singleProcessingTime\":" + singleProcessingTime +
                    ", \"mname\":'" + mname + '\'' +
                    ", \"norm\":'" + norm + '\'' +
                    ", \"mno\":'" + mno + '\'' +
                    ", \"pname\":'" + pname + '\'' +
                    ", \"procedureDeadline\":" + procedureDeadline +
                    ", \"mechanicidsName\":" + mechanicidsName +
                    ", \"mechanicidsId\":" + mechanicidsId +
                    ", \"estimatedStartTime\":" + estimatedStartTime +
                    ", \"estimatedEndTime\":" + estimatedEndTime +
                    '}';
        }
    }

    /**
     * Produces a JSON-like dump of most fields, which nests the rows' toString forms through the
     * lists.
     */
    @Override
    public String toString() {
        // String fields are wrapped in double quotes, so a null prints as "null" inside quotes.
        // Numbers, booleans, boxed Doubles and lists print bare. Fields are read directly, so
        // boxed values and hasCustomCode show null unless their defaulting getters ran first.
        // isExpand appears under the key "isHead".
        return "{" +
                "\"complete\":" + complete +
                ", \"percentageRemaining\":" + percentageRemaining +
                ", \"machineName\":\"" + machineName + "\"" +
                ", \"max\":" + max +
                ", \"percent\":" + percent +
                ", \"changeMaterialStatus\":" + changeMaterialStatus +     //发料状态
                ", \"changeMaterialTime\":" + changeMaterialTime +        //换料时长
                ", \"changeModelTime\":" + changeModelTime +              //换模时长
                ", \"changeModelStartTime\":" + changeModelStartTime +    //换模开始时间
                ", \"mechanicids\":\"" + mechanicids + "\"" +
                ", \"pendingOrderCount\":" + pendingOrderCount +
                ", \"sim\":\"" + sim + "\"" +
                ", \"lightStatus\":\"" + lightStatus + "\"" +
                ", \"lightType\":" + lightType +                  //灯类型1红灯 2黄灯 3绿灯
                ", \"startYTime\":" + startYTime +              //黄灯时长初始时间
                ", \"startRTime\":" + startRTime +              //红灯时长初始时间
                ", \"personLiableInfoList\":" + personLiableInfoList +    //负责人列表
                ", \"lightWaitList\":" + lightWaitList +               //待处理异常列表
                ", \"personLiableId\":" + personLiableId +            //负责人id
                ", \"personLiableName\":\"" + personLiableName + "\"" +
                ", \"waitReason\":\"" + waitReason + "\"" +
                ", \"description\":\"" + description + "\"" +
                ", \"emergency\":" + emergency +                 //紧急程度1紧急，0正常
                ", \"hasCustomCode\":" + hasCustomCode +                 //是否含有定制物料编号
                ", \"productionName\":\"" + productionName + "\"" +
                ", \"productionMaterialNum\":\"" + productionMaterialNum + "\"" +
                ", \"machineProduceId\":" + machineProduceId +
                ", \"machineNum\":\"" + machineNum + "\"" +
                ", \"machineId\":\"" + machineId + "\"" +
                ", \"specification\":\"" + specification + "\"" +
                ", \"process\":\"" + process + "\"" +
                ", \"processNum\":\"" + processNum + "\"" +
                ", \"procedureDeadline\":" + procedureDeadline +     //工序截止时间
                ", \"deadline\":" + deadline +                  //交货期
                ", \"deliveryTime\":\"" + deliveryTime + "\"" +
                ", \"startProcessingTime\":" + startProcessingTime +   //开始加工时间
                ", \"processingStartTime\":" + processingStartTime +
                ", \"processingUsedTime\":" + processingUsedTime +        //加工时长
                ", \"processingRemainingTime\":" + processingRemainingTime +  //加工剩余时长
                ", \"stopProcessingTime\":" + stopProcessingTime +
                ", \"startChangeMouldTime\":" + startChangeMouldTime +    //开始换模时间
                ", \"stopChangeMouldTime\":" + stopChangeMouldTime +
                ", \"status\":" + status +
                ", \"workNum\":\"" + workNum + "\"" +
                ", \"workOrderId\":" + workOrderId +
                ", \"timeDifference\":" + timeDifference +
                ", \"isExistTricolour\":" + isExistTricolour +
                ", \"id\":" + id +
                ", \"material\":\"" + material + "\"" +
                ", \"departmentId\":" + departmentId +
                ", \"department\":\"" + department + "\"" +
                ", \"productionLine\":\"" + productionLine + "\"" +
                ", \"productionLineId\":" + productionLineId +
                ", \"isEndWork\":" + isEndWork +
                ", \"isHead\":" + isExpand +
                ", \"estimatedStartTime\":" + estimatedStartTime + //预计开始时间
                ", \"estimatedEndTime\":" + estimatedEndTime +  //预计结束时间
                ", \"startTime\":" + startTime +
                ", \"endTime\":" + endTime +
                ", \"badMaterialAmount\":" + badMaterialAmount +    //不良材料数
                ", \"badProcessAmount\":" + badProcessAmount +      //不良加工数
                ", \"goodAmount\":" + goodAmount +                 //好品数
                ", \"standardOutputHours\":" + standardOutputHours +    //标准产时
                ", \"comprehensiveOutputManHour\":" + comprehensiveOutputManHour +  //综合产时
                ", \"manMachineRewardPunishment\":" + manMachineRewardPunishment +  //人机工时
                ", \"processTimeDuration\":\"" + processTimeDuration + "\"" +  //加工时长
                ", \"prepareMaterialStatus\":" + prepareMaterialStatus +          //配料状态
                ", \"expandType\":" + expandType +
                ", \"processingCycle\":" + processingCycle + //加工周期
                ", \"singleProcessingAmount\":" + singleProcessingAmount + //单次加工数量
                ", \"singleProcessingTime\":" + singleProcessingTime + //加工时间
                ", \"machineProduceCustom6s\":" + machineProduceCustom6s +  //未排单
                ", \"mpcs\":" + mpcs +  //未排单
                ", \"machineProduceCustomList\":" + machineProduceCustomList +  //未排单
                ", \"orderBy\":" + orderBy +
                ", \"mechanician\":\"" + mechanician + "\"" +
                ", \"mechanicidsName\":" + mechanicidsName +      //机修工名字
                ", \"changeridName\":" + changeridName +        //换模工名字
                ", \"stationManageridName\":" + stationManageridName +      //工序负责人名字
                ", \"reserveridName\":" + reserveridName +        //计划员名字
                '}';
    }

    public double getComplete() {
        return complete;
    }

    public void setComplete(double complete) {
        this.complete = complete;
    }

    public double getPercentageRemaining() {
        return percentageRemaining;
    }

    public void setPercentageRemaining(double percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getChangeMaterialStatus() {
        return changeMaterialStatus;
    }

    public void setChangeMaterialStatus(int changeMaterialStatus) {
        this.changeMaterialStatus = changeMaterialStatus;
    }

    /**
     * Writes 0 back into the field on a null read. The getter therefore changes the record, and
     * later reads, including toString, see 0.0.
     */
    public Double getChangeMaterialTime() {
        if (changeMaterialTime==null)
            changeMaterialTime = 0d;
        return changeMaterialTime;
    }

    public void setChangeMaterialTime(Double changeMaterialTime) {
        this.changeMaterialTime = changeMaterialTime;
    }

    /**
     * Same null-to-0 write-back as getChangeMaterialTime, applied to changeModelTime.
     */
    public Double getChangeModelTime() {
        if (changeModelTime==null)
            changeModelTime = 0d;
        return changeModelTime;
    }

    public void setChangeModelTime(Double changeModelTime) {
        this.changeModelTime = changeModelTime;
    }

    public long getChangeModelStartTime() {
        return changeModelStartTime;
    }

    public void setChangeModelStartTime(long changeModelStartTime) {
        this.changeModelStartTime = changeModelStartTime;
    }

    public String getMechanicids() {
        return mechanicids;
    }

    public void setMechanicids(String mechanicids) {
        this.mechanicids = mechanicids;
    }

    public int getPendingOrderCount() {
        return pendingOrderCount;
    }

    public void setPendingOrderCount(int pendingOrderCount) {
        this.pendingOrderCount = pendingOrderCount;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public long getStartYTime() {
        return startYTime;
    }

    public void setStartYTime(long startYTime) {
        this.startYTime = startYTime;
    }

    public long getStartRTime() {
        return startRTime;
    }

    public void setStartRTime(long startRTime) {
        this.startRTime = startRTime;
    }

    public List<MdlCPersonLiableInfo> getPersonLiableInfoList() {
        return personLiableInfoList;
    }

    public void setPersonLiableInfoList(List<MdlCPersonLiableInfo> personLiableInfoList) {
        this.personLiableInfoList = personLiableInfoList;
    }

    /**
     * Accessor names drop the "light" prefix but still read and write lightWaitList.
     */
    public List<MalExceptionInfo> getWaitList() {
        return lightWaitList;
    }

    public void setWaitList(List<MalExceptionInfo> lightWaitList) {
        this.lightWaitList = lightWaitList;
    }

    public long getPersonLiableId() {
        return personLiableId;
    }

    public void setPersonLiableId(long personLiableId) {
        this.personLiableId = personLiableId;
    }

    public String getPersonLiableName() {
        return personLiableName;
    }

    public void setPersonLiableName(String personLiableName) {
        this.personLiableName = personLiableName;
    }

    public String getWaitReason() {
        return waitReason;
    }

    public void setWaitReason(String waitReason) {
        this.waitReason = waitReason;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public String getProductionMaterialNum() {
        return productionMaterialNum;
    }

    public void setProductionMaterialNum(String productionMaterialNum) {
        this.productionMaterialNum = productionMaterialNum;
    }

    public long getMachineProduceId() {
        return machineProduceId;
    }

    public void setMachineProduceId(long machineProduceId) {
        this.machineProduceId = machineProduceId;
    }

    public String getMachineNum() {
        return machineNum;
    }

    public void setMachineNum(String machineNum) {
        this.machineNum = machineNum;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getProcessNum() {
        return processNum;
    }

    public void setProcessNum(String processNum) {
        this.processNum = processNum;
    }

    public long getProcedureDeadline() {
        return procedureDeadline;
    }

    public void setProcedureDeadline(long procedureDeadline) {
        this.procedureDeadline = procedureDeadline;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public long getStartProcessingTime() {
        return startProcessingTime;
    }

    public void setStartProcessingTime(long startProcessingTime) {
        this.startProcessingTime = startProcessingTime;
    }

    public long getProcessingStartTime() {
        return processingStartTime;
    }

    public void setProcessingStartTime(long processingStartTime) {
        this.processingStartTime = processingStartTime;
    }

    public long getProcessingUsedTime() {
        return processingUsedTime;
    }

    public void setProcessingUsedTime(long processingUsedTime) {
        this.processingUsedTime = processingUsedTime;
    }

    public long getProcessingRemainingTime() {
        return processingRemainingTime;
    }

    public void setProcessingRemainingTime(long processingRemainingTime) {
        this.processingRemainingTime = processingRemainingTime;
    }

    public long getStopProcessingTime() {
        return stopProcessingTime;
    }

    public void setStopProcessingTime(long stopProcessingTime) {
        this.stopProcessingTime = stopProcessingTime;
    }

    public long getStartChangeMouldTime() {
        return startChangeMouldTime;
    }

    public void setStartChangeMouldTime(long startChangeMouldTime) {
        this.startChangeMouldTime = startChangeMouldTime;
    }

    public long getStopChangeMouldTime() {
        return stopChangeMouldTime;
    }

    public void setStopChangeMouldTime(long stopChangeMouldTime) {
        this.stopChangeMouldTime = stopChangeMouldTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWorkNum() {
        return workNum;
    }

    public void setWorkNum(String workNum) {
        this.workNum = workNum;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public double getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(double timeDifference) {
        this.timeDifference = timeDifference;
    }

    public int getIsExistTricolour() {
        return isExistTricolour;
    }

    public void setIsExistTricolour(int isExistTricolour) {
        this.isExistTricolour = isExistTricolour;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getProductionLine() {
        return productionLine;
    }

    public void setProductionLine(String productionLine) {
        this.productionLine = productionLine;
    }

    public long getProductionLineId() {
        return productionLineId;
    }

    public void setProductionLineId(long productionLineId) {
        this.productionLineId = productionLineId;
    }

    /**
     * Boolean accessor pair follows the is/set naming for a field whose name already starts with
     * "is".
     */
    public boolean isEndWork() {
        return isEndWork;
    }

    public void setEndWork(boolean endWork) {
        isEndWork = endWork;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getBadMaterialAmount() {
        return badMaterialAmount;
    }

    public void setBadMaterialAmount(double badMaterialAmount) {
        this.badMaterialAmount = badMaterialAmount;
    }

    public double getBadProcessAmount() {
        return badProcessAmount;
    }

    public void setBadProcessAmount(double badProcessAmount) {
        this.badProcessAmount = badProcessAmount;
    }

    public double getGoodAmount() {
        return goodAmount;
    }

    public void setGoodAmount(double goodAmount) {
        this.goodAmount = goodAmount;
    }

    public double getStandardOutputHours() {
        return standardOutputHours;
    }

    public void setStandardOutputHours(double standardOutputHours) {
        this.standardOutputHours = standardOutputHours;
    }

    public double getComprehensiveOutputManHour() {
        return comprehensiveOutputManHour;
    }

    public void setComprehensiveOutputManHour(double comprehensiveOutputManHour) {
        this.comprehensiveOutputManHour = comprehensiveOutputManHour;
    }

    public double getManMachineRewardPunishment() {
        return manMachineRewardPunishment;
    }

    public void setManMachineRewardPunishment(double manMachineRewardPunishment) {
        this.manMachineRewardPunishment = manMachineRewardPunishment;
    }

    public String getProcessTimeDuration() {
        return processTimeDuration;
    }

    public void setProcessTimeDuration(String processTimeDuration) {
        this.processTimeDuration = processTimeDuration;
    }

    public int getPrepareMaterialStatus() {
        return prepareMaterialStatus;
    }

    public void setPrepareMaterialStatus(int prepareMaterialStatus) {
        this.prepareMaterialStatus = prepareMaterialStatus;
    }

    public int getExpandType() {
        return expandType;
    }

    public void setExpandType(int expandType) {
        this.expandType = expandType;
    }

    /**
     * Null becomes 0 and is stored, so later reads see 0.0.
     */
    public Double getProcessingCycle() {
        if (processingCycle == null)
            processingCycle = 0d;
        return processingCycle;
    }

    public void setProcessingCycle(Double processingCycle) {
        this.processingCycle = processingCycle;
    }

    /**
     * Stores 0 on a null read. isBig does not call this getter, so it still sees the null it
     * guards against.
     */
    public Double getSingleProcessingAmount() {
        if (singleProcessingAmount == null)
            singleProcessingAmount = 0d;
        return singleProcessingAmount;
    }

    public void setSingleProcessingAmount(Double singleProcessingAmount) {
        this.singleProcessingAmount = singleProcessingAmount;
    }

    /**
     * Returns the field as is, null included. It is the only per-run timing getter without a
     * default.
     */
    public Double getSingleProcessingTime() {
        return singleProcessingTime;
    }

    public void setSingleProcessingTime(Double singleProcessingTime) {
        this.singleProcessingTime = singleProcessingTime;
    }

    /**
     * Returns the live list, or null when the key was absent.
     */
    public List<MachineProduceCustom6> getMachineProduceCustom6s() {
        return machineProduceCustom6s;
    }

    public void setMachineProduceCustom6s(List<MachineProduceCustom6> machineProduceCustom6s) {
        this.machineProduceCustom6s = machineProduceCustom6s;
    }

    /**
     * Returns the live list, or null. It is kept separate from getMachineProduceCustomList.
     */
    public List<MachineProduceCustom8> getMpcs() {
        return mpcs;
    }

    public void setMpcs(List<MachineProduceCustom8> mpcs) {
        this.mpcs = mpcs;
    }

    public List<MachineProduceCustom8> getMachineProduceCustomList() {
        return machineProduceCustomList;
    }

    public void setMachineProduceCustomList(List<MachineProduceCustom8> machineProduceCustomList) {
        this.machineProduceCustomList = machineProduceCustomList;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public String getMechanician() {
        return mechanician;
    }

    public void setMechanician(String mechanician) {
        this.mechanician = mechanician;
    }

    /**
     * The way to get the mechanic list itself as typed MdlPerson objects. getMechanicidsName
     * returns a String instead.
     */
    public List<MdlPerson> getMechanicidss() {
        return mechanicidsName;
    }

    /**
     * Although named like the list field, it returns a comma-joined String. Only a null list is
     * checked: an empty list yields "" because the loop does not run, and each entry must be
     * non-null. For example, [A, B] gives "A,B".
     */
    public String getMechanicidsName() {
        if (mechanicidsName == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mechanicidsName.size(); i++) {
            builder.append(mechanicidsName.get(i).getName());
            // The comma is added after each name except the last, so two names give one comma.
            if (i < mechanicidsName.size() - 1)
                builder.append(",");
        }
        return builder.toString();
    }

    public void setMechanicidsName(List<MdlPerson> mechanicidsName) {
        this.mechanicidsName = mechanicidsName;
    }

    /**
     * Returns the changer list itself, while getChangeridName returns the names joined into a
     * String.
     */
    public List<MdlPerson> getChangerids() {
        return changeridName;
    }

    /**
     * Joins changer names with the same last-index comma rule as getMechanicidsName. Entries are
     * not null-checked here, unlike in getChangerNames.
     */
    public String getChangeridName() {
        if (changeridName == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < changeridName.size(); i++) {
            builder.append(changeridName.get(i).getName());
            if (i < changeridName.size() - 1)
                builder.append(",");
        }
        return builder.toString();
    }

    public void setChangeridName(List<MdlPerson> changeridName) {
        this.changeridName = changeridName;
    }

    /**
     * Returns the live station manager list, or null. getStationManagers gives the joined names
     * instead.
     */
    public List<MdlPerson> getStationManageridName() {
        return stationManageridName;
    }

    public void setStationManageridName(List<MdlPerson> stationManageridName) {
        this.stationManageridName = stationManageridName;
    }

    /**
     * Returns the planner list unchanged. It may be null.
     */
    public List<MdlPerson> getReserveridName() {
        return reserveridName;
    }

    public void setReserveridName(List<MdlPerson> reserveridName) {
        this.reserveridName = reserveridName;
    }

    /**
     * Null becomes 0 and is stored on first read. This total is independent of changeModelTime.
     */
    public Double getTotalChangeModelTime() {
        if (totalChangeModelTime == null) {
            totalChangeModelTime = 0d;
        }
        return totalChangeModelTime;
    }

    public void setTotalChangeModelTime(Double totalChangeModelTime) {
        this.totalChangeModelTime = totalChangeModelTime;
    }
}
