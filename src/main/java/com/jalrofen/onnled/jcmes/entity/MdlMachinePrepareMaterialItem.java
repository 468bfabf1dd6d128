/*
 * Holds one machine with its material-prep entries as Gson parses them, mapping coding and
 * machineToolName onto machineNum and machineName; toString prints the id, both names and each
 * entry's own toString.
 */
package com.jalrofen.onnled.jcmes.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MdlMachinePrepareMaterialItem {
    public long id;
    @SerializedName("coding")
    public String machineNum;
    @SerializedName("machineToolName")
    public String machineName;
    public List<MdlMachinePrepareMaterialMachine> machineToolMaterials;

    @Override
    public String toString() {
        return "{" +
                "\"id\":" + id +
                ", \"machineNum\":'" + machineNum + '\'' +
                ", \"machineName\":'" + machineName + '\'' +
                ", \"machineToolMaterials\":" + machineToolMaterials +
                '}';
    }
}
