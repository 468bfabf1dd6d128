/*
 * Checks the static RoleChecker rules against role lists built from JSON, with the current team id
 * fixed to 1 before each test. Each list is tagged with its own team id, and the tests expect
 * roles tagged with any other team to count for nothing.
 */
package com.jalrofen.onnled.jcmes.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalrofen.onnled.jcmes.entity.team.MdlRoleInfo;
import com.jalrofen.onnled.jcmes.ui.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The role rules that decide which console pages and actions a member gets, for the current team only. */
@RunWith(RobolectricTestRunner.class)
public class RoleCheckerTest {

    @Before
    public void currentTeamIsOne() {
        MyApp.getInstance().getTeamConfig().setTid(1L);
    }

    /**
     * Builds the role info by parsing JSON through Gson, so it is filled the same way as a server
     * answer; roles(1, 3, 20) yields {"tid":1,"userRoles":[{"id":3},{"id":20}]}.
     */
    private static MdlRoleInfo roles(long tid, int... ids) {
        StringBuilder list = new StringBuilder();
        // A comma goes before every entry but the first, detected by the builder being non-empty.
        for (int id : ids) list.append(list.length() > 0 ? "," : "").append("{\"id\":").append(id).append('}');
        return new Gson().fromJson("{\"tid\":" + tid + ",\"userRoles\":[" + list + "]}", MdlRoleInfo.class);
    }

    @Test
    public void roleLevelFollowsItsPriorityOrder() {
        // Level is neither the smallest nor the largest id: 1 beats 16, 16 beats 2, and 4 with 10
        // gives 100 while 10 alone gives 10. 101 comes out for ids 6 and 7 and also for the team-2
        // list in the next test.
        assertEquals(1, RoleChecker.getRoleLevel(roles(1, 16, 1)));
        assertEquals(16, RoleChecker.getRoleLevel(roles(1, 2, 16)));
        assertEquals(100, RoleChecker.getRoleLevel(roles(1, 10, 4)));
        assertEquals(10, RoleChecker.getRoleLevel(roles(1, 10)));
        assertEquals(101, RoleChecker.getRoleLevel(roles(1, 6, 7)));
    }

    @Test
    public void rolesOfAnotherTeamCountForNothing() {
        assertTrue(RoleChecker.hasManagementRole(roles(1, 5)));
        assertFalse(RoleChecker.hasManagementRole(roles(2, 5)));
        // Role 16 outranks most others in getRoleLevel, yet it is not a management role.
        assertFalse(RoleChecker.hasManagementRole(roles(1, 16)));
        assertEquals(101, RoleChecker.getRoleLevel(roles(2, 1)));
        assertFalse(RoleChecker.isObserverRole(roles(2, 10)));
        assertTrue(RoleChecker.hasRole19Or20(roles(1, 3, 20)));
    }
}
