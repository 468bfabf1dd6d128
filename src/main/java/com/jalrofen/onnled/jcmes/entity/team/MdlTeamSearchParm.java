/*
 * Holds the query conditions for team ranking: team and user ids, a ranking type, a query day, and
 * optional workshop and shift filters. The constructor sets the four scalar fields; workShop and
 * clazz stay null until their setters run.
 */
package com.jalrofen.onnled.jcmes.entity.team;

import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenClazz;
import com.jalrofen.onnled.jcmes.entity.statistic.StatisticScreenWorkShap;

/**
 * 团队排名的查询条件
 */
public class MdlTeamSearchParm {

    private long tid;
    private long uid;
    private int rankType;//排名类型, 见 PayType
    /**
     * Stored as given; the class does not shift it to any time of day.
     */
    private long queryDay;
    private StatisticScreenWorkShap workShop;
    /**
     * Holds id -1 when it is the all-shifts entry or a placeholder, rather than a real shift.
     */
    private StatisticScreenClazz clazz;

    public MdlTeamSearchParm(long tid, long uid, int rankType, long queryDay) {
        this.tid = tid;
        this.uid = uid;
        this.rankType = rankType;
        this.queryDay = queryDay;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public long getQueryDay() {
        return queryDay;
    }

    public void setQueryDay(long queryDay) {
        this.queryDay = queryDay;
    }

    public StatisticScreenWorkShap getWorkShop() {
        return workShop;
    }

    public void setWorkShop(StatisticScreenWorkShap workShop) {
        this.workShop = workShop;
    }

    public StatisticScreenClazz getClazz() {
        return clazz;
    }

    public void setClazz(StatisticScreenClazz clazz) {
        this.clazz = clazz;
    }
}
