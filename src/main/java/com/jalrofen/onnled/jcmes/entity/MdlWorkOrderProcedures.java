/*
 * Data holder for one work-order procedure, with its counts, machine tools and raw materials;
 * getMaterialsNums flattens the materials into one comma-separated string.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

public class MdlWorkOrderProcedures {

    public int id;
    public int status;
    public float number;
    public Double amount;
    public Double finishedamount;
    public int machineToolNumber;
    public String pno;
    public String pname;

    public List<MdlWorkOrderProceduresMachine> workOrderProcedureMachineTools;
    public List<MdlMaterial> rawMaterials;

    /**
     * Returns the rmno of each non-null material, joined by commas, or an empty string when the
     * list is null or empty; for the materials [A, null, B] the result is "A,B".
     */
    public String getMaterialsNums(){
        if(rawMaterials == null || rawMaterials.isEmpty()){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for(MdlMaterial materia : rawMaterials){
            if(materia == null){
                continue;
            }
            sb.append(materia.rmno).append(",");
        }
        // Removes the trailing comma left by the loop; the guard matters when every entry is null,
        // so the builder is empty and the result is "".
        if(sb.length() >0){
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }
}
