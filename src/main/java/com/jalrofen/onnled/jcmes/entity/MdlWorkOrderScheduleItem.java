/*
 * Models one scheduled work order, with each procedure's machine tools, materials and station
 * managers nested as static inner classes. Several getters turn a missing value into a default and
 * store it back in the field, so later reads, including toString, see the default rather than
 * null. The toString methods build JSON-like text by string concatenation, and each nested list
 * prints through its elements' own toString.
 */
package com.jalrofen.onnled.jcmes.entity;

import com.jalrofen.onnled.jcmes.entity.order.MdlCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单排程
 */

public class MdlWorkOrderScheduleItem {

    private int woid;
    private String workOrderNo;
    private String orderNo;
    private int status;
    /**
     * deadline, estimatedEnd and createtime are numeric here, whereas the second schedule item
     * keeps deadline and estimatedEnd as strings.
     */
    private long deadline;
    private int timeDeviation;
    private String mno;
    private String mname;
    private String norm;
    /**
     * number and amount are doubles here, while the second schedule item holds number as an int
     * and amount as a boxed Double.
     */
    private double number;
    private long estimatedEnd;
    private double amount;
    private int emergency;
    /**
     * hasCustomCode and createtime are boxed so they can stay null until read; getHasCustomCode
     * and getCreatetime then supply false and 0L.
     */
    private Boolean hasCustomCode;
    private Long createtime;
    private String remark;

    /**
     * Stays null until getWorkOrderProcedure2s is called, which replaces null with an empty list;
     * setWorkOrderProcedure2s can put null back.
     */
    private List<WorkOrderProcedure2sBean> workOrderProcedure2s;
    /**
     * customCodeVO has no default, so getCustomCodeVO returns null when no value was set.
     */
    private MdlCustom customCodeVO;

    /**
     * Values are inserted as they are: a null string appears as "null" inside quotes, and a null
     * list or customCodeVO appears as bare null. With woid 5 and a null workOrderNo, the text
     * starts {"woid":5, "workOrderNo":"null". remark is not part of the output. createtime prints
     * null until getCreatetime has run once and prints 0 afterwards.
     */
    @Override
    public String toString() {
        return "{" +
                "\"woid\":" + woid +
                ", \"workOrderNo\":\"" + workOrderNo + '\"' +
                ", \"orderNo\":\"" + orderNo + '\"' +
                ", \"status\":" + status +
                ", \"deadline\":" + deadline +
                ", \"timeDeviation\":" + timeDeviation +
                ", \"mno\":\"" + mno + '\"' +
                ", \"mname\":\"" + mname + '\"' +
                ", \"norm\":\"" + norm + '\"' +
                ", \"number\":" + number +
                ", \"estimatedEnd\":" + estimatedEnd +
                ", \"createtime\":" + createtime +
                ", \"amount\":" + amount +
                ", \"emergency\":" + emergency +
                ", \"hasCustomCode\":" + hasCustomCode +
                ", \"workOrderProcedure2s\":" + workOrderProcedure2s +
                ", \"customCodeVO\":" + customCodeVO +
                '}';
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Replaces a null createtime with 0L and keeps that value in the field, so this getter never
     * returns null and toString also shows 0 from then on.
     */
    public Long getCreatetime() {
        if (createtime == null) {
            createtime = 0L;
        }
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    /**
     * Follows the same pattern as getCreatetime: a null remark becomes "" and stays stored, so
     * callers can use the result without a null check.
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

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getTimeDeviation() {
        return timeDeviation;
    }

    public void setTimeDeviation(int timeDeviation) {
        this.timeDeviation = timeDeviation;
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

    public double getNumber() {
        return number;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public long getEstimatedEnd() {
        return estimatedEnd;
    }

    public void setEstimatedEnd(long estimatedEnd) {
        this.estimatedEnd = estimatedEnd;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Creates an empty ArrayList when none is set and keeps it. Callers may add to the returned
     * list, and the additions stay in this item.
     */
    public List<WorkOrderProcedure2sBean> getWorkOrderProcedure2s() {
        if (workOrderProcedure2s == null) {
            workOrderProcedure2s = new ArrayList<>();
        }
        return workOrderProcedure2s;
    }

    public void setWorkOrderProcedure2s(List<WorkOrderProcedure2sBean> workOrderProcedure2s) {
        this.workOrderProcedure2s = workOrderProcedure2s;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    /**
     * A null hasCustomCode becomes false and is stored, so callers can unbox the returned Boolean
     * without a null check.
     */
    public Boolean getHasCustomCode() {
        if (hasCustomCode == null) {
            hasCustomCode = false;
        }
        return hasCustomCode;
    }

    public void setHasCustomCode(Boolean hasCustomCode) {
        this.hasCustomCode = hasCustomCode;
    }

    /**
     * Supplies no default and returns null when no custom code object was set.
     */
    public MdlCustom getCustomCodeVO() {
        return customCodeVO;
    }

    public void setCustomCodeVO(MdlCustom customCodeVO) {
        this.customCodeVO = customCodeVO;
    }

    /**
     * One procedure within the scheduled work order, holding its materials, machine tools and
     * station managers. isExpand is a plain flag kept alongside this data and printed by toString.
     */
    public static class WorkOrderProcedure2sBean {
        /**
         * Starts false, and only setExpand changes it; because the field name begins with "is",
         * the accessor pair is isExpand/setExpand.
         */
        private boolean isExpand;
        private int wosid;
        private String pno;
        private String pname;
        private double number;
        private double amount;
        private int mtNumber;
        private double finishedamount;
        private int id;
        private int status;
        /**
         * None of these three lists has a default, so their getters return null when nothing was
         * set.
         */
        private List<MdlMaterial> workOrderRmnos;
        private List<WorkOrderMachineToolsBean> workOrderMachineTools;
        private List<StationManagerNamesBean> stationManagerNames;

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getPno() {
            return pno;
        }

        public void setPno(String pno) {
            this.pno = pno;
        }

        public double getNumber() {
            return number;
        }

        public void setNumber(double number) {
            this.number = number;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public double getFinishedamount() {
            return finishedamount;
        }

        public void setFinishedamount(double finishedamount) {
            this.finishedamount = finishedamount;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getMtNumber() {
            return mtNumber;
        }

        public void setMtNumber(int mtNumber) {
            this.mtNumber = mtNumber;
        }

        public int getWosid() {
            return wosid;
        }

        public void setWosid(int wosid) {
            this.wosid = wosid;
        }

        public List<MdlMaterial> getWorkOrderRmnos() {
            return workOrderRmnos;
        }

        public void setWorkOrderRmnos(List<MdlMaterial> workOrderRmnos) {
            this.workOrderRmnos = workOrderRmnos;
        }

        public List<WorkOrderMachineToolsBean> getWorkOrderMachineTools() {
            return workOrderMachineTools;
        }

        public void setWorkOrderMachineTools(List<WorkOrderMachineToolsBean> workOrderMachineTools) {
            this.workOrderMachineTools = workOrderMachineTools;
        }

        public List<StationManagerNamesBean> getStationManagerNames() {
            return stationManagerNames;
        }

        public void setStationManagerNames(List<StationManagerNamesBean> stationManagerNames) {
            this.stationManagerNames = stationManagerNames;
        }

        /**
         * Strings here are wrapped in single quotes rather than double quotes. isExpand appears
         * under the key isHead. The nested lists print through their elements' toString.
         */
        @Override
        public String toString() {
            return "{" +
                    "\"pno\":'" + pno + '\'' +
                    ", \"pname\":'" + pname + '\'' +
                    ", \"id\":" + id +
                    ", \"number\":" + number +
                    ", \"status\":" + status +
                    ", \"finishedamount\":" + finishedamount +
                    ", \"amount\":" + amount +
                    ", \"mtNumber\":" + mtNumber +
                    ", \"wosid\":" + wosid +
                    ", \"isHead\":" + isExpand +
                    ", \"workOrderRmnos\":" + workOrderRmnos +
                    ", \"workOrderMachineTools\":" + workOrderMachineTools +
                    ", \"stationManagerNames\":" + stationManagerNames +
                    '}';
        }

        /**
         * Pairs a station manager string with the person list that getStationManageridName turns
         * into a display string of names.
         */
        public static class StationManagerNamesBean {

            private String stationManager;
            private List<MdlPerson> stationManageridName;

            public String getStationManager() {
                return stationManager;
            }

            public void setStationManager(String stationManager) {
                this.stationManager = stationManager;
            }

            /**
             * Joins each person's getName() with commas, adding a separator only after indexes
             * below size - 1. Three people A, B and C give "A,B,C", and a null or empty list gives
             * "". Every entry is read here, so each must be non-null.
             */
            public String getStationManageridName() {
                StringBuilder sb = new StringBuilder();
                if (stationManageridName != null && !stationManageridName.isEmpty()) {
                    for (int i = 0; i < stationManageridName.size(); i++) {
                        sb.append(stationManageridName.get(i).getName());
                        if (i < stationManageridName.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
                return sb.toString();
            }

            public void setStationManageridName(List<MdlPerson> stationManageridName) {
                this.stationManageridName = stationManageridName;
            }

            /**
             * Prints the raw person list rather than the joined names from
             * getStationManageridName.
             */
            @Override
            public String toString() {
                return "{" +
                        "\"stationManager\":'" + stationManager + '\'' +
                        ", \"stationManageridName\":" + stationManageridName +
                        '}';
            }

        }

        /**
         * One machine tool on a procedure, with its counts, status and ids, plus two person lists
         * that getters flatten into comma-separated names.
         */
        public static class WorkOrderMachineToolsBean {

            private int mid;
            private String coding;
            private String stationManager;
            private String mechanicids;
            private String machineToolName;
            private double finishedamount;
            private int mpid;
            private double amount;
            private int status;
            private int pid;
            private List<MdlPerson> stationManageridName;
            private List<MdlPerson> mechanicNames;

            private double goodAmount;//优品数量

            public int getMid() {
                return mid;
            }

            public void setMid(int mid) {
                this.mid = mid;
            }

            public String getCoding() {
                return coding;
            }

            public void setCoding(String coding) {
                this.coding = coding;
            }

            public String getStationManager() {
                return stationManager;
            }

            public void setStationManager(String stationManager) {
                this.stationManager = stationManager;
            }

            public String getMechanicids() {
                return mechanicids;
            }

            public void setMechanicids(String mechanicids) {
                this.mechanicids = mechanicids;
            }

            /**
             * A null machineToolName becomes "" and is stored, so toString afterwards prints an
             * empty name instead of 'null'.
             */
            public String getMachineToolName() {
                if (machineToolName == null) {
                    machineToolName = "";
                }
                return machineToolName;
            }

            public void setMachineToolName(String machineToolName) {
                this.machineToolName = machineToolName;
            }

            public double getFinishedamount() {
                return finishedamount;
            }

            public void setFinishedamount(double finishedamount) {
                this.finishedamount = finishedamount;
            }

            public int getMpid() {
                return mpid;
            }

            public void setMpid(int mpid) {
                this.mpid = mpid;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            /**
             * Skips null entries and uses the first flag so a comma goes only before the second
             * and later names. For [A, null, B] the result is "A,B", and a null list gives "".
             */
            public String getStationManageridName() {
                StringBuilder sb = new StringBuilder();
                if (stationManageridName != null) {
                    boolean first = true;
                    for (int i = 0; i < stationManageridName.size(); i++) {
                        if (stationManageridName.get(i) != null) {
                            if (!first) {
                                sb.append(",");
                            }
                            sb.append(stationManageridName.get(i).getName());
                            first = false;
                        }
                    }
                }
                return sb.toString();
            }

            public void setStationManageridName(List<MdlPerson> stationManageridName) {
                this.stationManageridName = stationManageridName;
            }

            /**
             * Joins mechanicNames the same way as getStationManageridName, with null entries
             * skipped, so [null, C] gives "C" and a null list gives "".
             */
            public String getMechanicNames() {
                StringBuilder sb = new StringBuilder();
                if (mechanicNames != null) {
                    boolean first = true;
                    for (int i = 0; i < mechanicNames.size(); i++) {
                        if (mechanicNames.get(i) != null) {
                            if (!first) {
                                sb.append(",");
                            }
                            sb.append(mechanicNames.get(i).getName());
                            first = false;
                        }
                    }
                }
                return sb.toString();
            }

            public void setMechanicNames(List<MdlPerson> mechanicNames) {
                this.mechanicNames = mechanicNames;
            }

            public double getGoodAmount() {
                return goodAmount;
            }

            public void setGoodAmount(double goodAmount) {
                this.goodAmount = goodAmount;
            }

            /**
             * Uses single-quoted strings and prints goodAmount under the lowercase key goodamount.
             * The two person lists print as raw lists, not as the joined names from their getters.
             */
            @Override
            public String toString() {
                return "{" +
                        "\"mid\":" + mid +
                        ", \"coding\":'" + coding + '\'' +
                        ", \"stationManager\":'" + stationManager + '\'' +
                        ", \"mechanicids\":'" + mechanicids + '\'' +
                        ", \"machineToolName\":'" + machineToolName + '\'' +
                        ", \"goodamount\":" + goodAmount +
                        ", \"finishedamount\":" + finishedamount +
                        ", \"amount\":" + amount +
                        ", \"status\":" + status +
                        ", \"pid\":" + pid +
                        ", \"stationManageridName\":" + stationManageridName +
                        ", \"mechanicNames\":" + mechanicNames +
                        '}';
            }
        }
    }
}
