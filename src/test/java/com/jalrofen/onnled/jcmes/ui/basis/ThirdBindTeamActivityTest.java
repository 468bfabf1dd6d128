/*
 * Walks the team binding for a third-party login. The logged-in user carries one third-party
 * credential, the screen opens with isLogin set, and the server answers two bindable teams.
 * Tapping join on the second team must raise a prompt that quotes its name. Confirming sends the
 * bind request, opens the main tab screen and finishes this one. The bind body must carry the
 * picked team id and the credential's three strings, and the user's first third-party entry must
 * now hold that team id.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.login.MalThirdLoginInfo;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** A9: pick the team a third-party account binds to, as the deep-link login opens it. */
public class ThirdBindTeamActivityTest extends AppTestBase {

    private static final String TEAMS = "user/app/AppUserController/allowBindingTeam";
    private static final String BIND = "user/app/AppUserController/bindingTeam";

    @Test
    public void bindsThePickedTeamAndOpensTheMainScreen() {
        // The same credential goes on the login user and on the team config; the last assertion
        // reads the bound team id back from the login user's list.
        logIn().setThirdLoginInfos(Collections.singletonList(new MalThirdLoginInfo(1, "cred1", "org1", "m1")));
        MyApp.getInstance().getTeamConfig().setThirdLoginInfo(new MalThirdLoginInfo(1, "cred1", "org1", "m1"));
        server.answer(TEAMS, Arrays.asList(Map.of("id", 7, "teamName", "一车间"), Map.of("id", 8, "teamName", "二车间")));
        server.answer(BIND, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdBindTeamActivity.class).putExtra("isLogin", true);
        FragmentActivity page = Robolectric.buildActivity(ThirdBindTeamActivity.class, intent).setup().get();

        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Rows fill in only after the teams request returns, so wait for both before reading any
        // text.
        idleUntil("the teams", () -> rows(list).size() == 2);
        assertTrue(visibleTexts(page).containsAll(Arrays.asList("可绑定团队列表", "一车间", "二车间")));
        assertEquals(1, server.last(TEAMS).json().get("identityType").getAsInt());
        // Row 1 is the second team, id 8, which the bind body and the stored entry must then both
        // name.
        rows(list).get(1).findViewById(R.id.tvJoin).performClick();
        Dialog dialog = shownDialog(page, InputPromptDialog.class).getDialog();
        assertEquals("只能绑定一个团队，是否绑定'二车间'团队?",
                ((TextView) dialog.findViewById(R.id.dialog_tvRight)).getText().toString());
        dialog.findViewById(R.id.prompt_dialog_confirm).performClick();

        assertEquals(TabActivity.class, launchNext("the main screen").getClass());
        assertTrue(page.isFinishing());
        JsonObject body = server.last(BIND).json();
        assertEquals(8, body.get("teamId").getAsLong());
        assertEquals("cred1", body.get("credential").getAsString());
        assertEquals("org1", body.get("teamIdentifier").getAsString());
        assertEquals("m1", body.get("userIdentifier").getAsString());
        assertEquals(8L, (long) MyApp.getInstance().getLoginUser().getThirdLoginInfos().get(0).getTeamId());
    }
}
