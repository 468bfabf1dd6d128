/*
 * Data holder for one machine tool assigned to a work-order procedure, with its station manager,
 * counts and status codes.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlWorkOrderProceduresMachine {
    public int mpid;
    public String machineToolName;
    public String coding;
    public String stationManagerName;
    public String stationManager;
    public int status;
    public Double amount;
    public Double finishedamount;
    public int changeMaterialStatus;
    public int dischargeNumber;
    public long mtid;
}
