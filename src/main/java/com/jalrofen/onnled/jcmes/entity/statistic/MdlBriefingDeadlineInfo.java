/*
 * Groups two lists of deadline entries for one response: one for crew-level completion shares and
 * one for whole-line detail. It only stores and returns the lists as given, with no copying or
 * defaults.
 */
package com.jalrofen.onnled.jcmes.entity.statistic;

import java.util.List;

public class MdlBriefingDeadlineInfo {

    /**
     * 任务完成状态占比 今日、昨日
     */
    private List<MdlBriefingDeadline> clazzInfo ;
    /**
     * 全条线按时完成统计详细数据
     */
    private List<MdlBriefingDeadline> list ;

    public List<MdlBriefingDeadline> getClazzInfo() {
        return clazzInfo;
    }

    public void setClazzInfo(List<MdlBriefingDeadline> clazzInfo) {
        this.clazzInfo = clazzInfo;
    }

    public List<MdlBriefingDeadline> getList() {
        return list;
    }

    public void setList(List<MdlBriefingDeadline> list) {
        this.list = list;
    }
}
