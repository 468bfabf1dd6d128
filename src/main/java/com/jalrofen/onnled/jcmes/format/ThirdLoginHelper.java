/*
 * Reads and updates the third-party login identities whose identity type is 1, which the code
 * treats as a team that was created or joined. The two read methods scan the given list and stop
 * at the first such entry. bindTeam writes the team id and the binding flag into the logged-in
 * user's list and copies them onto the team config's login info. Each scanned entry's identity
 * type is unboxed with intValue, so it must not be null.
 */
package com.jalrofen.onnled.jcmes.format;

import com.jalrofen.onnled.jcmes.entity.login.MalThirdLoginInfo;
import com.jalrofen.onnled.jcmes.ui.MyApp;

import java.util.List;

public class ThirdLoginHelper {

    //判断是否有创建、加入了团队的该身份
    public static boolean hasTeamIdentity(List<MalThirdLoginInfo> currentLoginInfos) {
        // A null list counts as having no team identity, and an empty list also ends with false.
        if (currentLoginInfos == null)
            return false;
        for (int i = 0; i < currentLoginInfos.size(); i++) {
            //有代表此身份已经创建或加入的团队
            if (currentLoginInfos.get(i).getIdentityType().intValue() == 1) {
                return true;
            }
        }
        return false;
    }

    //获得是否绑定团队
    public static Boolean getBondTeam2(List<MalThirdLoginInfo> currentLoginInfos) {
        // The result has three states: null when the list is null or has no type-1 entry,
        // otherwise the bond flag of the first type-1 entry.
        if (currentLoginInfos == null)
            return null;
        for (int i = 0; i < currentLoginInfos.size(); i++) {
            //有代表此身份已经创建或加入的团队
            if (currentLoginInfos.get(i).getIdentityType().intValue() == 1) {
                return currentLoginInfos.get(i).getBondTeam();
            }
        }
        return null;
    }

    public static void bindTeam(Long tid, boolean isBindTeam) {
        // When the user has no login info list, nothing is written, and the team config is left
        // untouched too.
        if (MyApp.getInstance().getLoginUser().getThirdLoginInfos() == null) {
            return;
        }

        for (int i = 0; i < MyApp.getInstance().getLoginUser().getThirdLoginInfos().size(); i++) {
            //有代表此身份已经创建或加入的团队
            if ( MyApp.getInstance().getLoginUser().getThirdLoginInfos().get(i).getIdentityType().intValue() == 1) {
                // Only the first type-1 entry is updated, because the method returns right after
                // it.
                MyApp.getInstance().getLoginUser().getThirdLoginInfos().get(i).setTeamId(tid);
                MyApp.getInstance().getLoginUser().getThirdLoginInfos().get(i).setBondTeam(isBindTeam);


                // The team config's copy is updated only if it exists and is also type 1, which
                // keeps it in step with the user's entry.
                if (MyApp.getInstance().getTeamConfig().getThirdLoginInfo() != null && MyApp.getInstance().getTeamConfig().getThirdLoginInfo().getIdentityType().intValue() == 1) {
                    MyApp.getInstance().getTeamConfig().getThirdLoginInfo().setTeamId(tid);
                    MyApp.getInstance().getTeamConfig().getThirdLoginInfo().setBondTeam(isBindTeam);
                }
                return;
            }
        }
        // This line is reached only when no type-1 entry exists, leaving both the user and the
        // team config unchanged.
        return;
    }


}
