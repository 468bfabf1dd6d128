/*
 * Describes one workshop shift, with its name, start and end time, and a list of machine entries
 * that each give a machine's finish time and processing cycle. Overloaded constructors fill
 * different subsets of the fields and leave the rest at their defaults, and setters complete the
 * object afterwards. Both the outer class and MachineItem render themselves as JSON-like text, and
 * the outer toString prints the machine list through each MachineItem's toString.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

public class MdlScheduleClassesItem {
    private int wid;//车间ID
    private String workShopName;//车间名称
    private String className;//班次
    private long startTime;//开始时间
    private long endTime;//结束时间
    private List<MachineItem> machineToolProgresses;

    public MdlScheduleClassesItem() {
    }

    /**
     * Leaves className and the machine list null and both times at 0.
     */
    public MdlScheduleClassesItem(int wid, String workShopName) {
        this.wid = wid;
        this.workShopName = workShopName;
    }

    /**
     * Sets the shift name and time range but no machine list, which stays null until
     * setMachineToolProgresses is called.
     */
    public MdlScheduleClassesItem(int wid, String workShopName, String className, long startTime, long endTime) {
        this.wid = wid;
        this.workShopName = workShopName;
        this.className = className;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Sets the machine list without a shift name or times, so className is null and startTime and
     * endTime are 0.
     */
    public MdlScheduleClassesItem(int wid, String workShopName, List<MachineItem> machineToolProgresses) {
        this.wid = wid;
        this.workShopName = workShopName;
        this.machineToolProgresses = machineToolProgresses;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public String getWorkShopName() {
        return workShopName;
    }

    public void setWorkShopName(String workShopName) {
        this.workShopName = workShopName;
    }

    public List<MachineItem> getMachineToolProgresses() {
        return machineToolProgresses;
    }

    public void setMachineToolProgresses(List<MachineItem> machineToolProgresses) {
        this.machineToolProgresses = machineToolProgresses;
    }

    /**
     * One machine's progress in a shift: id, name, code, finish time and processing cycle. The two
     * times are primitive doubles that default to 0.
     */
    public static class MachineItem {
        private int mtid;
        private String mtName;
        private double finishTime;//完工时间
        private double sumTime;//加工周期
        private String coding;

        public MachineItem() {
        }

        public MachineItem(int mtid, String coding, String mtName, double finishTime, double sumTime) {
            this.mtid = mtid;
            this.coding = coding;
            this.mtName = mtName;
            this.finishTime = finishTime;
            this.sumTime = sumTime;
        }

        /**
         * Same as the five-argument constructor but without coding, which stays null.
         */
        public MachineItem(int mtid, String mtName, double finishTime, double sumTime) {
            this.mtid = mtid;
            this.mtName = mtName;
            this.finishTime = finishTime;
            this.sumTime = sumTime;
        }

        public int getMtid() {
            return mtid;
        }

        public void setMtid(int mtid) {
            this.mtid = mtid;
        }

        public String getMtName() {
            return mtName;
        }

        public void setMtName(String mtName) {
            this.mtName = mtName;
        }

        public double getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(double finishTime) {
            this.finishTime = finishTime;
        }

        public double getSumTime() {
            return sumTime;
        }

        public void setSumTime(double sumTime) {
            this.sumTime = sumTime;
        }

        public String getCoding() {
            return coding;
        }

        public void setCoding(String coding) {
            this.coding = coding;
        }

        @Override
        public String toString() {
            // coding is not included in this text, and a null mtName prints as the word null
            // inside double quotes.
            return "{" +
                    "\"mtid\":" + mtid +
                    ", \"mtName\":\"" + mtName + '\"' +
                    ", \"finishTime\":" + finishTime +
                    ", \"sumTime\":" + sumTime +
                    '}';
        }
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    @Override
    public String toString() {
        // String fields go inside double quotes, so null ones print as the word null in quotes,
        // while a null machine list prints bare.
        return "{" +
                "\"wid\":" + wid +
                ", \"workShopName\":\"" + workShopName + '\"' +
                ", \"className\":\"" + className + '\"' +
                ", \"startTime\":" + startTime +
                ", \"endTime\":" + endTime +
                ", \"machineToolProgresses\":" + machineToolProgresses +
                '}';
    }
}
