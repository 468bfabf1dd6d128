package com.jalrofen.onnled.jcmes.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** F6: the invite page: copy the link, share to WeChat, go to the fund. */
public class AgentInviteActivityTest extends AppTestBase {

    @Test
    public void copiesTheLinkSharesAndLeadsToTheFund() {
        logIn();
        // as the personal header's invite entry (shown to agents) starts it
        Activity page = Robolectric.buildActivity(AgentInviteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgentInviteActivity.class)).setup().get();
        assertTrue(visibleTexts(page).contains("邀请好友"));

        page.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制成功:" + clipboard.getPrimaryClip().getItemAt(0).getText(), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ivWechat1).performClick();
        page.findViewById(R.id.ivWechat2).performClick();
        // both shares reach the WeChat SDK, which has no WeChat app here to hand them to
        assertEquals(2, ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(l -> l.msg.startsWith("sendReq")).count());
        page.findViewById(R.id.btnGo2).performClick();
        Intent fund = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AgentFundActivity.class.getName(), fund.getComponent().getClassName());
        assertTrue(server.calls().isEmpty());
    }
}
