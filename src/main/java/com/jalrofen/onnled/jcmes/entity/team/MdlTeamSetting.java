/*
 * Stores a team's settings as nullable Integer flags keyed by tid. Each getter replaces a missing
 * value with a default and stores it back: 0 for modeState, outputLeaderboardMode and competeOpen,
 * and 1 for quickWork. modeState and outputLeaderboardMode each have an int setter and an Integer
 * setter.
 */
package com.jalrofen.onnled.jcmes.entity.team;

public class MdlTeamSetting {
    private long tid;
    private Integer modeState;//解绑模式
    private Integer outputLeaderboardMode;//榜单排名模式
    private Integer competeOpen;//开启pk

    private Integer quickWork;//快速上工

    public Integer getCompeteOpen() {
        if(competeOpen == null){
            competeOpen = 0;
        }
        return competeOpen;
    }

    public void setCompeteOpen(Integer competeOpen) {
        this.competeOpen = competeOpen;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    /**
     * Returns a primitive int. A null field becomes 0 and is stored, so the getter never fails on
     * unboxing.
     */
    public int getModeState() {
        if(modeState == null){
            modeState = 0;
        }
        return modeState;
    }

    public void setModeState(int modeState) {
        this.modeState = modeState;
    }

    public int getOutputLeaderboardMode() {
        if(outputLeaderboardMode == null){
            outputLeaderboardMode = 0;
        }
        return outputLeaderboardMode;
    }

    public void setOutputLeaderboardMode(int outputLeaderboardMode) {
        this.outputLeaderboardMode = outputLeaderboardMode;
    }

    /**
     * The Integer overload accepts null, which the next getModeState call turns back into 0. A
     * call with a plain int argument picks the int overload instead.
     */
    public void setModeState(Integer modeState) {
        this.modeState = modeState;
    }

    public void setOutputLeaderboardMode(Integer outputLeaderboardMode) {
        this.outputLeaderboardMode = outputLeaderboardMode;
    }

    public Integer getQuickWork() {
        if(quickWork == null){
            // quickWork defaults to 1, unlike the other flags here, so an unset value reads as on.
            quickWork = 1;
        }
        return quickWork;
    }

    public void setQuickWork(Integer quickWork) {
        this.quickWork = quickWork;
    }
}
