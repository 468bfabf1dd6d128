/*
 * Holds per-team settings for the current session: team id and name, the user's role, derived
 * observer and PMC flags, display metrics, login info, team settings and a salary switch. setRole
 * is where the role flags come from: it stores the role and recomputes both flags from the role's
 * user roles.
 */
package com.jalrofen.onnled.jcmes.entity;

import android.util.DisplayMetrics;

import com.jalrofen.onnled.jcmes.entity.login.MalThirdLoginInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;

public class MdlTeamConfig {
    private long tid;
    private String tName;
    private MdlRoleInfo role;
    private boolean isObserver;
    private boolean isPmc;
    private DisplayMetrics displayMetrics;
    /**
     * Stays false until setSalaryOpen(true) is called.
     */
    private boolean salaryOpen=false;
    private MalThirdLoginInfo thirdLoginInfo;
    private MdlTeamSetting teamSetting;


    public boolean isSalaryOpen() {
        return salaryOpen;
    }

    public void setSalaryOpen(boolean salaryOpen) {
        this.salaryOpen = salaryOpen;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public MdlRoleInfo getRole() {
        return role;
    }

    /**
     * A null role is ignored, keeping the previous role and flags. Otherwise both flags reset to
     * false and each user role is scanned: id 10 sets isObserver and id 2 sets isPmc, so a user
     * holding both ids gets both flags. getUserRoles() must not return null.
     */
    public void setRole(MdlRoleInfo role) {
        if (null != role) {
            this.role = role;
            isObserver = false;
            isPmc = false;
            for (int i = 0; i < role.getUserRoles().size(); i++) {
                if(role.getUserRoles().get(i).getId() == 10){//观察员
                    isObserver = true;
                } else if(role.getUserRoles().get(i).getId() == 2){//PMC
                   isPmc =true;
                }
            }
        }
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public boolean isObserver() {
        return isObserver;
    }

    /**
     * Overrides the derived flag directly; the next non-null setRole recomputes it.
     */
    public void setObserver(boolean observer) {
        isObserver = observer;
    }

    public boolean isPmc() {
        return isPmc;
    }

    public void setPmc(boolean pmc) {
        isPmc = pmc;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public MalThirdLoginInfo getThirdLoginInfo() {
        return thirdLoginInfo;
    }

    public void setThirdLoginInfo(MalThirdLoginInfo thirdLoginInfo) {
        this.thirdLoginInfo = thirdLoginInfo;
    }

    public MdlTeamSetting getTeamSetting() {
        return teamSetting;
    }

    public void setTeamSetting(MdlTeamSetting teamSetting) {
        this.teamSetting = teamSetting;
    }
}
