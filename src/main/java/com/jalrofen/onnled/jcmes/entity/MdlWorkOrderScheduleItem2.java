/*
 * Models a scheduled work order in a second shape, with deadline and estimatedEnd as strings and
 * counts as integers. Its procedures nest materials, station managers and machine tools as static
 * inner classes. Several amount getters return 0 for a missing value without storing it, so the
 * field itself stays null. Station manager names are plain strings here, and mechanic names are a
 * list of strings rather than person objects.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

/**
 * 工单排程
 */

public class MdlWorkOrderScheduleItem2 {

    /**
     * Boxed so a missing JSON value can stay null; getAmount hides that null from callers by
     * returning 0.
     */
    private Double amount;
    /**
     * Unlike the first schedule item, these two timing values are kept as text, not as numbers.
     */
    private String deadline;
    private String estimatedEnd;
    private String mname;
    private String mno;
    private String norm;
    /**
     * number is an int here, so it cannot hold a fractional count the way the double in the first
     * schedule item can.
     */
    private int number;
    private int status;
    private int timeDeviation;
    private int woid;
    private String workOrderNo;
    private List<WorkOrderProceduresBean> workOrderProcedures;

    /**
     * Returns 0 when amount is null but leaves the field null, so each call checks again; a set
     * value such as 12.5 is returned unchanged.
     */
    public Double getAmount() {
        if (amount == null) {
            return 0d;
        }
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getEstimatedEnd() {
        return estimatedEnd;
    }

    public void setEstimatedEnd(String estimatedEnd) {
        this.estimatedEnd = estimatedEnd;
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

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimeDeviation() {
        return timeDeviation;
    }

    public void setTimeDeviation(int timeDeviation) {
        this.timeDeviation = timeDeviation;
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

    /**
     * Supplies no default and returns null when nothing was set, unlike the list getter on the
     * first schedule item.
     */
    public List<WorkOrderProceduresBean> getWorkOrderProcedures() {
        return workOrderProcedures;
    }

    public void setWorkOrderProcedures(List<WorkOrderProceduresBean> workOrderProcedures) {
        this.workOrderProcedures = workOrderProcedures;
    }

    /**
     * One procedure of the order, with amount and finished amount as boxed values and three nested
     * lists.
     */
    public static class WorkOrderProceduresBean {

        private Double amount;
        private Double finishedamount;
        private int id;
        private int mtNumber;
        private int number;
        private String pname;
        private String pno;
        private int status;
        private int wosid;
        private List<StationManagerNamesBean> stationManagerNames;
        private List<WorkOrderMachineToolsBean> workOrderMachineTools;
        private List<WorkOrderRmnosBean> workOrderRmnos;

        /**
         * Applies the same null-to-0 rule as the outer getAmount, again without storing the 0.
         */
        public Double getAmount() {
            if (amount == null) {
                return 0d;
            }
            return amount;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        /**
         * Unlike getAmount, this returns the field as stored, so the result may be null, and
         * unboxing it straight into a double would then throw a NullPointerException.
         */
        public Double getFinishedamount() {
            return finishedamount;
        }

        public void setFinishedamount(Double finishedamount) {
            this.finishedamount = finishedamount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMtNumber() {
            return mtNumber;
        }

        public void setMtNumber(int mtNumber) {
            this.mtNumber = mtNumber;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getWosid() {
            return wosid;
        }

        public void setWosid(int wosid) {
            this.wosid = wosid;
        }

        public List<StationManagerNamesBean> getStationManagerNames() {
            return stationManagerNames;
        }

        public void setStationManagerNames(List<StationManagerNamesBean> stationManagerNames) {
            this.stationManagerNames = stationManagerNames;
        }

        public List<WorkOrderMachineToolsBean> getWorkOrderMachineTools() {
            return workOrderMachineTools;
        }

        public void setWorkOrderMachineTools(List<WorkOrderMachineToolsBean> workOrderMachineTools) {
            this.workOrderMachineTools = workOrderMachineTools;
        }

        public List<WorkOrderRmnosBean> getWorkOrderRmnos() {
            return workOrderRmnos;
        }

        public void setWorkOrderRmnos(List<WorkOrderRmnosBean> workOrderRmnos) {
            this.workOrderRmnos = workOrderRmnos;
        }

        /**
         * Wraps a single raw material number, rmno, as one entry of the procedure's material list.
         */
        public static class WorkOrderRmnosBean {
            private String rmno;

            public String getRmno() {
                return rmno;
            }

            public void setRmno(String rmno) {
                this.rmno = rmno;
            }
        }

        /**
         * Holds the station manager and that manager's name as two separate strings, with no
         * joining logic.
         */
        public static class StationManagerNamesBean {

            private String stationManager;
            private String stationManagerName;

            public String getStationManager() {
                return stationManager;
            }

            public void setStationManager(String stationManager) {
                this.stationManager = stationManager;
            }

            public String getStationManagerName() {
                return stationManagerName;
            }

            public void setStationManagerName(String stationManagerName) {
                this.stationManagerName = stationManagerName;
            }
        }

        /**
         * One machine tool on the procedure. Names arrive ready-made as strings, so unlike the
         * first schedule item's machine-tool bean, no getter here builds joined text.
         */
        public static class WorkOrderMachineToolsBean {

            private Double amount;
            private String coding;
            private Double finishedamount;
            private String machineToolName;

            private String mechanicids;
            private List<String> mechanicNames;

            private int mid;
            private int pid;
            private String stationManager;
            private String stationManagerName;
            private int status;

            /**
             * Returns 0 for a null amount without storing it, matching the other amount getters in
             * this class.
             */
            public Double getAmount() {
                if (amount == null) {
                    return 0d;
                }
                return amount;
            }

            public void setAmount(Double amount) {
                this.amount = amount;
            }

            public String getCoding() {
                return coding;
            }

            public void setCoding(String coding) {
                this.coding = coding;
            }

            /**
             * May return null, like the procedure's getFinishedamount, because no default is
             * applied.
             */
            public Double getFinishedamount() {
                return finishedamount;
            }

            public void setFinishedamount(Double finishedamount) {
                this.finishedamount = finishedamount;
            }

            public String getMachineToolName() {
                return machineToolName;
            }

            public void setMachineToolName(String machineToolName) {
                this.machineToolName = machineToolName;
            }

            public String getMechanicids() {
                return mechanicids;
            }

            public void setMechanicids(String mechanicids) {
                this.mechanicids = mechanicids;
            }

            public int getMid() {
                return mid;
            }

            public void setMid(int mid) {
                this.mid = mid;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public String getStationManager() {
                return stationManager;
            }

            public void setStationManager(String stationManager) {
                this.stationManager = stationManager;
            }

            public String getStationManagerName() {
                return stationManagerName;
            }

            public void setStationManagerName(String stationManagerName) {
                this.stationManagerName = stationManagerName;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Returns the stored list of names or null; callers must join the entries themselves.
             */
            public List<String> getMechanicNames() {
                return mechanicNames;
            }

            public void setMechanicNames(List<String> mechanicNames) {
                this.mechanicNames = mechanicNames;
            }
        }
    }
}
