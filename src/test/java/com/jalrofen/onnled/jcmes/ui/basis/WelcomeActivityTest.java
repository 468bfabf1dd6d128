/*
 * Checks both ways into the welcome screen. Posting event 45064 with 5 to the main tab screen
 * opens five guide pages. Their index counter advances on its own after three seconds and stops on
 * the last page, whose done button opens the main screen and finishes the guide. A password login
 * whose answer carries an observer URL opens the same screen as a single image page with no
 * counter and a back button, closed by tapping the image.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

/** A12: the guide pages the main screen opens, and the observer's single page after login. */
public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void theGuidePagesCountUpAndTheLastOneEntersTheMainScreen() {
        logIn();
        // The tab screen is set up before the event is posted, so it is there to open the guide.
        Robolectric.buildActivity(TabActivity.class).setup();
        EventBusUtils.post(new MdlEventBus(45064, 5));
        Activity welcome = launchNext("the guide pages");
        assertEquals(WelcomeActivity.class, welcome.getClass());
        TextView index = welcome.findViewById(R.id.tvIndex);
        assertEquals("1/5", index.getText().toString());
        assertFalse(welcome.findViewById(R.id.tvDone).isShown());
        // untouched, the pages move on by themselves after 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("2/5", index.getText().toString());

        ((ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(4);
        // setCurrentItem jumps straight to the fifth page; the done button, hidden on page one, is
        // waited for here.
        idleUntil("the last page", () -> welcome.findViewById(R.id.tvDone).isShown());
        assertEquals("5/5", index.getText().toString());
        // Idling another 3.1 s must leave the counter at 5/5, so the automatic paging does not run
        // past the last page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("the last page stays", "5/5", index.getText().toString());
        welcome.findViewById(R.id.tvDone).performClick();

        assertEquals(TabActivity.class, launchNext("the main screen").getClass());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void anObserverSeesTheirOnePageWhichClosesOnATap() {
        server.answer("user/app/AppUserController/applogin",
                Map.of("phone", "13800000000", "observerUrl", server.url("observer.png")));
        Activity login = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        // The agreement box is ticked first, then the login test's submit helper fills in the
        // phone and password.
        login.findViewById(R.id.btnAgreement).performClick();
        LoginByPwdActivityTest.submit(login, "13800000000", "secret1");

        Activity welcome = launchNext("the observer page");
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertFalse(welcome.findViewById(R.id.tvIndex).isShown());
        assertTrue(welcome.findViewById(R.id.ivBack).isShown());
        welcome.findViewById(R.id.image).performClick();
        assertTrue(welcome.isFinishing());
    }
}
