/*
 * Answers role questions about a user from MdlRoleInfo, for the team currently held in the app's
 * team config. Every method except getRoleName first rejects null info, a null role list, or info
 * whose tid differs from the current team tid, returning false or 101. The boolean checks scan the
 * role list and return on the first id in their set. getRoleLevel ranks roles by the order of its
 * checks, and getRoleName only labels an id without checking anything.
 */
package com.jalrofen.onnled.jcmes.format;

import com.jalrofen.onnled.jcmes.entity.MdlRole;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.ui.MyApp;

import java.util.List;

/**
 * 角色判定工具。
 *
 */
public class RoleChecker {
    /**
     * Returns true if any role id is 1, 2, 4, 5 or 18; an empty role list gives false.
     */
    public static boolean hasManagementRole(MdlRoleInfo userRoleInfo) {
        // This guard dereferences the app's team config, so that config must be loaded before any
        // of these checks run.
        if (userRoleInfo == null || userRoleInfo.getUserRoles() == null ||
                userRoleInfo.getTid() != MyApp.getInstance().getTeamConfig().getTid())
            return false;
        for (MdlRole role : userRoleInfo.getUserRoles()) {
            if (role.id == 2 || role.id == 4 || role.id == 5 || role.id == 1 || role.id == 18) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when a role with id 1 is present.
     */
    public static boolean isAdminRole(MdlRoleInfo userRoleInfo) {
        if (userRoleInfo == null || userRoleInfo.getUserRoles() == null ||
                userRoleInfo.getTid() != MyApp.getInstance().getTeamConfig().getTid())
            return false;
        for (MdlRole role : userRoleInfo.getUserRoles()) {
            if (role.id == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for ids 1, 2 or 16, checked per role until the first hit.
     */
    public static boolean hasRole1Or2Or16(MdlRoleInfo userRoleInfo) {
        if (userRoleInfo == null || userRoleInfo.getUserRoles() == null ||
                userRoleInfo.getTid() != MyApp.getInstance().getTeamConfig().getTid())
            return false;
        for (MdlRole role : userRoleInfo.getUserRoles()) {
            if (role.id == 1 || role.id == 16||role.id==2) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is the same check without id 2, so a user holding only id 2 passes hasRole1Or2Or16 but
     * fails here.
     */
    public static boolean hasRole1Or16(MdlRoleInfo userRoleInfo) {
        if (userRoleInfo == null || userRoleInfo.getUserRoles() == null ||
                userRoleInfo.getTid() != MyApp.getInstance().getTeamConfig().getTid())
            return false;
        for (MdlRole role : userRoleInfo.getUserRoles()) {
            if (role.id == 1 || role.id == 16) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for id 10 only and does not exclude other ids, so a user can be an observer and hold
     * other roles at the same time.
     */
    public static boolean isObserverRole(MdlRoleInfo userRoleInfo) {
        if (userRoleInfo == null
                || userRoleInfo.getUserRoles() == null
                ||userRoleInfo.getTid()!=MyApp.getInstance().getTeamConfig().getTid())
            return false;
        for (MdlRole role : userRoleInfo.getUserRoles()) {
            if (role.id == 10) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取角色级别
     */
    public static int getRoleLevel(MdlRoleInfo userRoleInfo) {
        // Missing or other-team info ranks as 101, the same rank as having no recognised role.
        if (userRoleInfo == null || userRoleInfo.getUserRoles() == null ||
                userRoleInfo.getTid() != MyApp.getInstance().getTeamConfig().getTid()) {
            return 101;//啥也不是
        }
        List<MdlRole> roles = userRoleInfo.getUserRoles();
        // List.contains matches the freshly built MdlRole through MdlRole's equals. The order of
        // these checks sets priority, so a user with ids 1 and 10 gets 1, not 10.
        if (roles.contains(new MdlRole(1L))) {
            return 1;//管理员
        }
        if (roles.contains(new MdlRole(16L))) {
            return 16;//管理助手
        }
        // Ids 2, 4 and 5 rank as 100, but 18 is not listed, so a user whose only role is 18 passes
        // hasManagementRole yet ranks 101 here.
        if (roles.contains(new MdlRole(2L)) || roles.contains(new MdlRole(4L)) || roles.contains(new MdlRole(5L)) || roles.contains(new MdlRole(1L))) {
            return 100;//代表有其他真实角色
        }
        // The observer rank of 10 applies only when none of 1, 16, 2, 4 or 5 is present; for
        // example, roles 10 and 4 together give 100.
        if (roles.contains(new MdlRole(10L))) {
            return 10;//观察员
        }
        return 101;//啥也不是
    }


    /**
     * Returns true for ids 19 or 20. getRoleName has no label for either id, so both display as
     * empty names.
     */
    public static boolean hasRole19Or20(MdlRoleInfo userRoleInfo) {
        if (userRoleInfo == null || userRoleInfo.getUserRoles() == null ||
                userRoleInfo.getTid() != MyApp.getInstance().getTeamConfig().getTid())
            return false;
        for (MdlRole role : userRoleInfo.getUserRoles()) {
            if (role.id == 19 || role.id == 20) {
                return true;
            }
        }
        return false;
    }

    public static String getRoleName(int roleId) {
        // Unlisted ids, including 9, 13, 19 and 20, return an empty string.
        String roleName = "";
        switch (roleId) {
            case 1:
                roleName = "管理员";
                break;
            case 2:
                roleName = "PMC";
                break;
            case 3:
                roleName = "高管";
                break;
            case 4:
                roleName = "车间主管";
                break;
            case 5:
                roleName = "班次长";
                break;
            case 6:
                roleName = "换模师";
                break;
            case 7:
                roleName = "备料师";
                break;
            case 8:
                roleName = "机械师";
                break;
            case 10:
                roleName = "观察员";
                break;
            case 11:
                roleName = "看板角色";
                break;
            case 12:
                roleName = "编程师";
                break;
            case 14:
                roleName = "业务员";
                break;
            case 15:
                roleName = "跟单员";
                break;
            case 16:
                roleName = "管理助手";
                break;
            case 17:
                roleName = "维保师";
                break;
            case 18:
                roleName = "维保主管";
                break;
        }
        return roleName;
    }
}
