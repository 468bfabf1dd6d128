/*
 * Checks the profile editor, where each field is changed through its own picker or screen and all
 * fields are sent together in one save. The picture is uploaded as soon as it is picked, and the
 * save sends the returned path. The name comes back from SetContentActivity and the address from
 * ModifyInfoAddressActivity. The test delivers both results by hand. A successful save finishes
 * the screen and posts an event on the event bus. A refused save shows the server's message and
 * keeps the screen open.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.ui.SetContentActivity;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** F8: editing the profile: picture, name, sex, birthday and address, then one save. */
public class ModifyInfoActivityTest extends AppTestBase {

    static final String UPLOAD = "productionbase/app/AppFileController/uploadFile";
    static final String SAVE = "user/app/AppUserController/updateUser";

    /** Records the events the app posts. */
    public static class Events {
        /**
         * Event types in the order they were posted; the subscriber is registered before the
         * screen opens and unregistered after the save.
         */
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(MdlEventBus event) {
            types.add(event.eventType);
        }
    }

    /** Opened as the personal header (or the settings entry) starts it. */
    private Activity open() {
        logIn();
        return Robolectric.buildActivity(ModifyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyInfoActivity.class)).setup().get();
    }

    /**
     * Returns the intent the tap started, for the screens that hand back a result.
     */
    private static Intent tap(Activity page, int id) {
        page.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * All three events share one timestamp at x = 10, so the wheel sees a single drag from fromY
     * to toY.
     */
    private static void drag(android.view.View wheel, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, toY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void editsEveryFieldAndSavesThemInOneRequest() throws Exception {
        Map<String, String> uploaded = new HashMap<>();
        uploaded.put("type", "1");
        uploaded.put("path", "/upload/head.png");
        // The upload answers with the path that the save must send as pic.
        server.answer(UPLOAD, uploaded);
        server.answer(SAVE, 1000, "修改成功", null);
        Events events = new Events();
        EventBusUtils.register(events);
        Activity page = open();
        assertTrue(visibleTexts(page).contains("张工"));

        // picture: the picker hands back one picked file, which is uploaded at once as type 1
        page.findViewById(R.id.ivHead).performClick();
        File picked = new File(pickMedia("image/png"));
        idleUntil("the uploaded picture", () -> server.last(UPLOAD) != null);
        assertTrue(server.last(UPLOAD).body.contains(picked.getName()));

        // name: through the text editor, whose result comes back to this screen
        Intent edit = tap(page, R.id.tvName);
        assertEquals("张工", edit.getStringExtra("_CONTENT"));
        Activity editor = Robolectric.buildActivity(SetContentActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.etName)).setText("李工");
        editor.findViewById(R.id.btnSave).performClick();
        // Robolectric does not pass results between activities by itself, so the editor's result
        // is delivered to the profile screen here.
        shadowOf(page).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // sex: the wheel dragged one row to the second choice
        page.findViewById(R.id.tvSex).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Dragging up 200 pixels moves the wheel one row, to the second choice 女, which the save
        // sends as sex 2.
        drag(wheel.findViewById(R.id.wheelView), 300, 100);
        wheel.findViewById(R.id.tvComplete).performClick();

        // birthday
        page.findViewById(R.id.tvBirth).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(1990, 4, 20);
        date.findViewById(R.id.btnConfirm).performClick();

        // address: as the address screen hands it back
        Intent address = tap(page, R.id.tvAddress);
        assertEquals(ModifyInfoAddressActivity.class.getName(), address.getComponent().getClassName());
        // These extras are the ones the address screen returns: three ids and the joined address
        // text.
        Intent picked2 = new Intent().putExtra("_ADDRESS_PROVINCE", 20L).putExtra("_ADDRESS_CITY", 234L)
                .putExtra("_ADDRESS_AREA", 2652L).putExtra("_ADDRESS_STR", "广东深圳宝安区新安街道1号");
        shadowOf(page).receiveResult(address, Activity.RESULT_OK, picked2);
        // All four edits are shown before the save is sent.
        assertTrue(visibleTexts(page).containsAll(java.util.Arrays.asList("李工", "女", "1990-05-20", "广东深圳宝安区新安街道1号")));

        page.findViewById(R.id.toolbarRight).performClick();
        idleUntil("the saved answer", () -> page.isFinishing());
        JsonObject body = server.last(SAVE).json();
        assertEquals("李工", body.get("name").getAsString());
        assertEquals("2", body.get("sex").getAsString());
        assertEquals("1990-05-20", body.get("birthday").getAsString());
        assertEquals("/upload/head.png", body.get("pic").getAsString());
        assertEquals("广东深圳宝安区新安街道1号", body.get("detailedAddress").getAsString());
        // The address ids go out as strings.
        assertEquals("20", body.get("province").getAsString());
        assertEquals("234", body.get("city").getAsString());
        assertEquals("2652", body.get("area").getAsString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.types.contains(45059));
        EventBusUtils.unregister(events);
    }

    @Test
    public void aRefusedSaveShowsItsMessageAndStays() {
        // With no edits, the save sends the name the screen opened with.
        server.answer(SAVE, 1001, "姓名不合法", null);
        Activity page = open();

        page.findViewById(R.id.toolbarRight).performClick();
        idleUntil("the refusal", () -> "姓名不合法".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张工", server.last(SAVE).json().get("name").getAsString());
        assertFalse(page.isFinishing());
    }
}
