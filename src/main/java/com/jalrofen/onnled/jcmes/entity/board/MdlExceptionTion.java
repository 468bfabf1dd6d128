/*
 * Bundles one exception record, its reason settings and a list of people into a single object with
 * plain getters and setters. toString builds its text by inserting each part's own toString, so
 * the nested output comes from MalExceptionInfo and MalExceptionSet. A missing part appears as
 * null, for example "exceptionInfo":null when no record is set.
 */
package com.jalrofen.onnled.jcmes.entity.board;

import com.jalrofen.onnled.jcmes.entity.MdlPerson;

import java.util.List;

public class MdlExceptionTion {

    /**
     * exceptionInfo : {"lightWaitListId":1456,"mpid":1790,"waitLightColor":"Red","startTime":1543404825000,"endTime":0,"duration":0,"submitTime":1543551446000,"description":"","lightWaitReason":{"id":45,"name":"异常维修_原因1","reson":"","lightType":2,"customerId":4444,"enableStatus":1},"machineTool":{"coding":"f10","id":"1790","machineToolName":"f10"}}
     * exceptionSet : {"yellowLightWaitReason":[{"id":651,"name":"小时","reson":"161616","lightType":1,"customerId":4444,"enableStatus":1},{"id":650,"name":"测试发布","reson":"在线人","lightType":1,"customerId":4444,"enableStatus":1}],"redLightWaitReason":[{"id":641,"name":"21","reson":"qq","lightType":2,"customerId":4444,"enableStatus":1},{"id":640,"name":"44","reson":"qqq","lightType":2,"customerId":4444,"enableStatus":1}],"yellowLightWaitTime":0,"autoPopUp":0}
     */

    private MalExceptionInfo exceptionInfo;
    private MalExceptionSet exceptionSet;
    /**
     * The list is stored and returned by reference without a copy, so callers share it with this
     * object, and it is null until set.
     */
    private List<MdlPerson> persons;

    @Override
    public String toString() {
        return "{" +
                "\"exceptionInfo\":" + exceptionInfo +
                ", \"exceptionSet\":" + exceptionSet +
                ", \"persons\":" + persons +
                '}';
    }

    public MalExceptionSet getExceptionSet() {
        return exceptionSet;
    }

    public void setExceptionSet(MalExceptionSet exceptionSet) {
        this.exceptionSet = exceptionSet;
    }

    public List<MdlPerson> getPersons() {
        return persons;
    }

    public void setPersons(List<MdlPerson> persons) {
        this.persons = persons;
    }

    public MalExceptionInfo getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(MalExceptionInfo exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }
}
