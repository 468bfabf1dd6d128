/*
 * Holds one work report record for a work order in public fields that callers set directly, and
 * renders it as JSON-like text through toString. Operator names are kept as a list of
 * MdlRecordDetails entries, each pairing an operator id with a name, while the ids themselves sit
 * in one string field.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

public class MdlRecordDetail {
    public long id;
    public int isNot;
    public long mpid;//工单ID
    public long startTime;//报工开始时间
    public long tid;
    public String tname;
    /**
     * The quantity fields are boxed Double, so they stay null until set and print as null. The
     * long and float fields start at 0 instead.
     */
    public Double goodAmount; //良品数
    public Double badProcessAmount;  //加工不良数
    public Double badMaterialAmount;  //材料不良数
    public Double finishedamount; //累计完成数
    public Double amount;  //合格数
    public Double processingCycle; //加工周期
    public Double  changeMaterialTime;//换料时间
    public long outputWokhour; //产出工时
    public float manMachineRate; //人机比
    public String workOrderNo; //工单号
    public String mno; //模具编号
    public String mname;//模具名称
    public String pno; //产品编号
    public String pname; //产品名称
    public String responsiblePeopleName;  //负责人
    /**
     * Operator ids are held as one string here, while their names arrive separately in
     * mechanicidsName.
     */
    public String mechanicids; //操机人ID
    public String changerid;
    public String changeridName;
    public String reserverid;
    public String reserveridName;
    public long jduration;   //历时
    public long wduration ;  //无效报工历时
   /**
    * Each entry pairs an operator id with a name; the list is null until assigned.
    */
   public List<MdlRecordDetails> mechanicidsName; //操机人名字

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes and numbers are appended bare, so a null string
        // prints as 'null' and a null quantity as null. The operator list prints through each
        // entry's own toString.
        return "{" +
                "\"id\":" + id +
                ", \"isNot\":" + isNot +
                ", \"mpid\":" + mpid +
                ", \"startTime\":" + startTime +
                ", \"tid\":" + tid +
                ", \"tname\":'" + tname + '\'' +
                ", \"goodAmount\":" + goodAmount +
                ", \"badProcessAmount\":" + badProcessAmount +
                ", \"badMaterialAmount\":" + badMaterialAmount +
                ", \"finishedamount\":" + finishedamount +
                ", \"amount\":" + amount +
                ", \"processingCycle\":" + processingCycle +
                ", \"changeMaterialTime\":" + changeMaterialTime +
                ", \"outputWokhour\":" + outputWokhour +
                ", \"manMachineRate\":" + manMachineRate +
                ", \"workOrderNo\":'" + workOrderNo + '\'' +
                ", \"mno\":'" + mno + '\'' +
                ", \"mname\":'" + mname + '\'' +
                ", \"pno\":'" + pno + '\'' +
                ", \"pname\":'" + pname + '\'' +
                ", \"responsiblePeopleName\":'" + responsiblePeopleName + '\'' +
                ", \"mechanicids\":'" + mechanicids + '\'' +
                ", \"changerid\":" + changerid +
                ", \"changeridName\":'" + changeridName + '\'' +
                ", \"reserverid\":" + reserverid +
                ", \"reserveridName\":'" + reserveridName + '\'' +
                ", \"jduration\":" + jduration +
                ", \"wduration\":" + wduration +
                ", \"mechanicidsName\":" + mechanicidsName +
                '}';
    }
}
