/*
 * Holds one record for review, filled from JSON by Gson. Its SerializedName annotations map server
 * keys onto differently named fields, such as praid onto id and duration onto waitMinute.
 * Mechanics arrive as a list of people, from which getMechanicNames builds a display string and
 * isMechanic checks membership by id. Wait intervals and people held liable come as nested lists
 * of the two static inner types, while station, material and mould people arrive as single
 * strings, not lists.
 */
package com.jalrofen.onnled.jcmes.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MdlRecordCheckItem {

    /*审核状态*/
    @SerializedName("status")
    public int checkStatus = 0;

    @SerializedName("submitter")
    public long submitterId;

    @SerializedName("name")
    public String submitterName;

    @SerializedName("machineToolName")
    public String machineName;
    @SerializedName("coding")
    public String machineNum;

    @SerializedName("badProcessAmount")
    public int processBadCount;

    /*不良来料数*/
    @SerializedName("badMaterialAmount")
    public int incomingBadCount;

    @SerializedName("praid")
    public long id;

    /*记录类型*/
    public int type;

    public long mpid;

    /*产品名字*/
    @SerializedName("mname")
    public String productionName;

    /*产品编码*/
    @SerializedName("mno")
    public String productionMaterialNum;

    /*工序*/
    @SerializedName("pname")
    public String process;

    @SerializedName("pno")
    public String processNum;

    /**
     * Boxed, so a reply without amount leaves it null rather than 0.
     */
    public Double amount;

    /**
     * Separate from mechanicidsName; neither mechanic method reads or updates it.
     */
    public String mechanician;

    /**
     * Source for getMechanicNames and isMechanic; may be null or hold null entries, and both
     * methods handle these cases.
     */
    public List<MdlPerson> mechanicidsName;

    /*等待记录*/
    public List<MdlRecordCheckItem.WaitBean> waitList;

    public long endTime;

    public long startTime;

    /**
     * Filled from the createtime key; separate from startTime and endTime.
     */
    @SerializedName("createtime")
    public long time;

    /**
     * The station manager name arrives already joined as a string, and no list is kept here.
     */
    @SerializedName("stationManagerName")
    public String stationPrincipal;

    public int result;

    /**
     * Arrives as a single string, whereas MdlProcessingRecord builds the same text from a list of
     * people.
     */
    @SerializedName("reserveridName")
    public String prepareMaterial;

    @SerializedName("changeridName")
    public String replaceMould;

    @SerializedName("duration")
    public long waitMinute;

    public String waitReason;

    public String description;

    /*工单号*/
    @SerializedName("workOrderNo")
    public String workNum;

    /*机台理论工时*/
    public int machineWorkHour;

    /*良品数*/
    @SerializedName("goodAmount")
    public int goodProductionCount;


    /*关联人员数据*/
    public List<PersonLiableInfo> personLiableInfoList;


    public MdlRecordCheckItem() {
    }

    /**
     * Null or empty list gives "". Null entries are skipped, so a list of A followed by null yields
     * "A".
     */
    public String getMechanicNames() {
        StringBuilder sb = new StringBuilder();
        if (mechanicidsName == null || mechanicidsName.isEmpty()) {
            return "";
        }
        for (int i = 0; i < mechanicidsName.size(); i++) {
            MdlPerson person = mechanicidsName.get(i);
            if (person != null) {
                // The comma goes before each name after the first one actually appended, not by
                // index, so skipped nulls leave no stray comma: [null, A, B] gives "A,B".
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(mechanicidsName.get(i).getName());
            }
        }
        return sb.toString();
    }

    /**
     * True if any listed mechanic has this id. A null or empty list gives false. Null entries are
     * skipped.
     */
    public boolean isMechanic(long id) {
        if (mechanicidsName == null || mechanicidsName.isEmpty()) {
            return false;
        }
        for (int i = 0; i < mechanicidsName.size(); i++) {
            // Stops at the first match; for entries with ids 3 and 7, asking for 7 returns true on
            // the second entry.
            if (mechanicidsName.get(i) != null && mechanicidsName.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * String values sit in single quotes, so the text is not strict JSON; numbers and lists print
     * bare, and a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "{" +
                "\"time\":" + time +
                ", \"endTime\":" + endTime +
                ", \"startTime\":" + startTime +
                ", \"goodProductionCount\":" + goodProductionCount +
                ", \"amount\":" + amount +
                ", \"mpid\":" + mpid +
                ", \"machineNum\":'" + machineNum + '\'' +
                ", \"machineName\":'" + machineName + '\'' +
                ", \"productionName\":'" + productionName + '\'' +
                ", \"productionMaterialNum\":'" + productionMaterialNum + '\'' +
                ", \"mechanicidsName\":" + mechanicidsName +
                ", \"submitterName\":'" + submitterName + '\'' +
                ", \"submitterId\":" + submitterId +
                ", \"id\":" + id +
                ", \"result\":" + result +
                ", \"checkStatus\":" + checkStatus +
                ", \"type\":" + type +
                ", \"waitReason\":'" + waitReason + '\'' +
                ", \"process\":'" + process + '\'' +
                ", \"processNum\":'" + processNum + '\'' +
                ", \"waitMinute\":" + waitMinute +
                ", \"description\":'" + description + '\'' +
                ", \"stationPrincipal\":'" + stationPrincipal + '\'' +
                ", \"mechanician\":'" + mechanician + '\'' +
                ", \"prepareMaterial\":'" + prepareMaterial + '\'' +
                ", \"replaceMould\":'" + replaceMould + '\'' +
                ", \"workNum\":'" + workNum + '\'' +
                ", \"machineWorkHour\":" + machineWorkHour +
                ", \"processBadCount\":" + processBadCount +
                ", \"incomingBadCount\":" + incomingBadCount +
                ", \"waitList\":" + waitList +
                ", \"personLiableInfoList\":" + personLiableInfoList +
                '}';
    }

    /**
     * One wait interval inside a record, with its light status, times, person held liable, reason
     * and description; its toString uses single-quoted strings like the outer class.
     */
    public static class WaitBean {
        public long id;
        public String lightStatus;
        public long startTime;
        public long endTime;
        /*对应值： personLiableId*/
        public String personLiableName;
        public long personLiableId;
        public String waitReason;
        public String description;
        public long waitId;

        public WaitBean() {
        }

        public WaitBean(boolean d) {
            lightStatus = "001";
            startTime = 0;
            endTime = 0;
            personLiableName = "";
            personLiableId = 75;
            waitReason = "sss";
            description = "设备故障";
        }

        @Override
        public String toString() {
            return "{" +
                    "\"id\":" + id +
                    ", \"lightStatus\":'" + lightStatus + '\'' +
                    ", \"startTime\":" + startTime +
                    ", \"endTime\":" + endTime +
                    ", \"personLiableName\":'" + personLiableName + '\'' +
                    ", \"personLiableId\":" + personLiableId +
                    ", \"waitReason\":'" + waitReason + '\'' +
                    ", \"description\":'" + description + '\'' +
                    '}';
        }
    }

    /**
     * One person held liable; toString labels the name personLiable rather than personLiableName.
     */
    public static class PersonLiableInfo {
        public long personLiableId;
        public String personLiableName;

        @Override
        public String toString() {
            return "{" +
                    "\"personLiable\":'" + personLiableName + '\'' +
                    ", \"personLiableId\":" + personLiableId +
                    '}';
        }
    }
}
