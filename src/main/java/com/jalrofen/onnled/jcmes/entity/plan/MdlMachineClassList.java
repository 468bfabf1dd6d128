/*
 * Pairs a list of machines with a list of shift info in one object, read and written only through
 * plain accessors. Neither list is created on demand, so each getter returns null until its setter
 * runs.
 */
package com.jalrofen.onnled.jcmes.entity.plan;

import com.jalrofen.onnled.jcmes.entity.machine.MdlClassInfo;
import com.jalrofen.onnled.jcmes.entity.machine.MdlMachine;

import java.util.List;

public class MdlMachineClassList {
    private List<MdlMachine> machineToolList;
    private List<MdlClassInfo> shiftsInfoList;

    public List<MdlMachine> getMachineToolList() {
        return machineToolList;
    }

    public void setMachineToolList(List<MdlMachine> machineToolList) {
        this.machineToolList = machineToolList;
    }

    public List<MdlClassInfo> getShiftsInfoList() {
        return shiftsInfoList;
    }

    public void setShiftsInfoList(List<MdlClassInfo> shiftsInfoList) {
        this.shiftsInfoList = shiftsInfoList;
    }
}
