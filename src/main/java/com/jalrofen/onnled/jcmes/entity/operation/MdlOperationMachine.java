/*
 * Groups a machine's coding, int mtid, name, sim, light fields and start times with three
 * MdlOperationTask lists and one MdlOperationTaskHang list; with private fields and no methods,
 * its state is reachable only from inside the class or by reflection.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import java.util.List;

public class MdlOperationMachine {

    private String mtcoding;
    private int mtid;
    private String machineToolName;
    private String sim;
    private int lightType;
    private String lightStatus;
    private int isOperation;
    private long startRTime;
    private long startYTime;
    private List<MdlOperationTask> mpcs;
    private List<MdlOperationTask> workingMachineProduceVOS;
    private List<MdlOperationTask> completeMachineProduceVOS;
    private List<MdlOperationTaskHang> machineProduceStop;

}
