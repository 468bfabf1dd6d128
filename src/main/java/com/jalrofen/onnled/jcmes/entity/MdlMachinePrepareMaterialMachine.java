/*
 * Describes one material-prep entry for a machine: work order, product and amounts, plus the raw
 * materials it uses, which getMaterialsNames joins into one display string.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

public class MdlMachinePrepareMaterialMachine {

    public static final int NO_SETTING_BASKET_AMOUNT = -1;

    public int id;
    public String workOrderNo;
    public String mno;
    public String mname;
    public String norm;
    public String pname;
    public int pid;
    public double finishedamount;
    public double amount;
    public int dischargeNumber;
    public int mpid;
    public int changeMaterialStatus;
    public List<MdlMaterial> rawMaterials;

    /**
     * Null or empty list gives "". Otherwise each non-null material adds its rmname and a comma.
     * Example: A, null, B builds "A,B," and the trim yields "A,B". A null rmname adds the text
     * "null".
     */
    public String getMaterialsNames() {

        if (rawMaterials == null || rawMaterials.isEmpty()) {
            return "";
        }

        StringBuilder materialsNames = new StringBuilder();
        for (MdlMaterial material : rawMaterials) {

            if (material == null) { //排除空数据
                continue;
            }

            materialsNames.append(material.rmname).append(",");
        }

        // The builder stays empty only when every entry was null, and then there is no trailing
        // comma to remove.
        if (materialsNames.length() > 0) { //如果有值，则去掉最后一个","
            materialsNames.deleteCharAt(materialsNames.length() - 1);
        }

        return materialsNames.toString();
    }

    @Override
    public String toString() {
        return "{" +
                "\"id\":" + id +
                ", \"workOrderNo\":'" + workOrderNo + '\'' +
                ", \"mno\":'" + mno + '\'' +
                ", \"mname\":'" + mname + '\'' +
                ", \"norm\":'" + norm + '\'' +
                ", \"pname\":'" + pname + '\'' +
                ", \"pid\":" + pid +
                ", \"finishedamount\":" + finishedamount +
                ", \"amount\":" + amount +
                ", \"dischargeNumber\":" + dischargeNumber +
                ", \"mpid\":" + mpid +
                ", \"changeMaterialStatus\":" + changeMaterialStatus +
                ", \"rawMaterials\":" + rawMaterials +
                '}';
    }
}
