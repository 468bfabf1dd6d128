/*
 * Groups the reasons offered for two light colors as two lists, together with a yellow wait time
 * and an auto pop-up setting. It only stores and returns values. The getters hand back the list
 * references as they are held, so changes a caller makes to a returned list show up in this
 * object. toString nests the lists' own text.
 */
package com.jalrofen.onnled.jcmes.entity.board;

import com.jalrofen.onnled.jcmes.entity.operation.MdlExceptionReason;

import java.util.List;

public class MalExceptionSet {

    /**
     * yellowLightWaitReason : [{"id":651,"name":"小时","reson":"161616","lightType":1,"customerId":4444,"enableStatus":1},{"id":650,"name":"测试发布","reson":"在线人","lightType":1,"customerId":4444,"enableStatus":1}]
     * redLightWaitReason : [{"id":641,"name":"21","reson":"qq","lightType":2,"customerId":4444,"enableStatus":1},{"id":640,"name":"44","reson":"qqq","lightType":2,"customerId":4444,"enableStatus":1}]
     * yellowLightWaitTime : 0
     * autoPopUp : 0
     */

    private Integer autoPopUp;
    private List<MdlExceptionReason> yellowLightWaitReason;
    private List<MdlExceptionReason> redLightWaitReason;
    /**
     * Uses the same nullable handling as autoPopUp, and no unit is applied or checked here.
     */
    private Integer yellowLightWaitTime;

    @Override
    public String toString() {
        return "{" +
                "\"yellowLightWaitReason\":" + yellowLightWaitReason +
                ", \"redLightWaitReason\":" + redLightWaitReason +
                ", \"yellowLightWaitTime\":" + yellowLightWaitTime +
                ", \"autoPopUp\":" + autoPopUp +
                '}';
    }

    public List<MdlExceptionReason> getYellowLightWaitReason() {
        return yellowLightWaitReason;
    }

    public void setYellowLightWaitReason(List<MdlExceptionReason> yellowLightWaitReason) {
        this.yellowLightWaitReason = yellowLightWaitReason;
    }

    public List<MdlExceptionReason> getRedLightWaitReason() {
        return redLightWaitReason;
    }

    public void setRedLightWaitReason(List<MdlExceptionReason> redLightWaitReason) {
        this.redLightWaitReason = redLightWaitReason;
    }

    public Integer getYellowLightWaitTime() {
        return yellowLightWaitTime;
    }

    public void setYellowLightWaitTime(Integer yellowLightWaitTime) {
        this.yellowLightWaitTime = yellowLightWaitTime;
    }

    public Integer getAutoPopUp() {
        return autoPopUp;
    }

    public void setAutoPopUp(Integer autoPopUp) {
        this.autoPopUp = autoPopUp;
    }
}
