/*
 * Checks the province, city and area picker, which fills its three spinners from a local address
 * cache. When the cache is empty, the picker asks the server and saves the answers in the cache.
 * Each level's request carries the id of the item selected one level up, so the lists load in
 * order: provinces, then cities, then areas. The finished address is returned as three ids and the
 * joined text. The street is checked before the picker returns it.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalrofen.onnled.jcmes.AppTestBase;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.data.db.AppDatabase;
import com.jalrofen.onnled.jcmes.data.db.MdlAddressItemDao;
import com.jalrofen.onnled.jcmes.entity.MdlAddressItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** F9: the address picker, served from the local address cache or else from the server, which fills the cache. */
public class ModifyInfoAddressActivityTest extends AppTestBase {

    static final String PROVINCES = "user/app/AppCountryController/getProvinceByAll";
    static final String CITIES = "user/app/AppCountryController/getCityByParentid";
    static final String AREAS = "user/app/AppCountryController/getAreaByParentid";

    /**
     * Rows are built as id, a second value, name and parent id; the cities' parent 20 is 广东 and
     * the areas' parent 234 is 深圳.
     */
    static final List<MdlAddressItem> PROVINCE_ROWS = Arrays.asList(
            new MdlAddressItem(19, 1, "北京", 0), new MdlAddressItem(20, 1, "广东", 0));
    static final List<MdlAddressItem> CITY_ROWS = Arrays.asList(
            new MdlAddressItem(233, 2, "广州", 20), new MdlAddressItem(234, 2, "深圳", 20));
    static final List<MdlAddressItem> AREA_ROWS = Arrays.asList(
            new MdlAddressItem(2651, 3, "南山区", 234), new MdlAddressItem(2652, 3, "宝安区", 234));

    /**
     * The DAO behind the cache, used here to seed it, clear it and read it back.
     */
    private static MdlAddressItemDao cache() {
        return AppDatabase.getInstance().getWritableSession().getAddressItemDao();
    }

    /** Opened for a result, as the profile screen's address row starts it. */
    private Activity open() {
        logIn();
        return Robolectric.buildActivity(ModifyInfoAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyInfoAddressActivity.class)).setup().get();
    }

    /** Opened with all three lists already cached, once every spinner is filled from the cache. */
    private Activity openOnCachedLists() {
        // The cache is cleared before seeding, so no row from an earlier test is left in it.
        cache().deleteAll();
        cache().insertOrReplaceInTx(PROVINCE_ROWS);
        cache().insertOrReplaceInTx(CITY_ROWS);
        cache().insertOrReplaceInTx(AREA_ROWS);
        Activity page = open();
        // A spinner is enabled only once its list is filled, so waiting for all three means the
        // whole chain has loaded.
        idleUntil("the cached lists", () -> page.findViewById(R.id.spinnerArea).isEnabled()
                && page.findViewById(R.id.spinnerCity).isEnabled() && page.findViewById(R.id.spinnerProvince).isEnabled());
        return page;
    }

    private static String selected(Activity page, int spinner) {
        return ((MdlAddressItem) ((Spinner) page.findViewById(spinner)).getSelectedItem()).name;
    }

    private static void complete(Activity page, String street) {
        ((EditText) page.findViewById(R.id.etAddress)).setText(street);
        tapAgain(page.findViewById(R.id.btnComplete));
    }

    @Test
    public void loadsTheListsFromTheServerIntoTheCacheAndReturnsTheAddress() {
        cache().deleteAll();
        // The cache starts empty, so all three lists must come from the server.
        server.answer(PROVINCES, PROVINCE_ROWS).answer(CITIES, CITY_ROWS).answer(AREAS, AREA_ROWS);
        Activity page = open();
        idleUntil("the three lists", () -> page.findViewById(R.id.spinnerArea).isEnabled()
                && page.findViewById(R.id.spinnerCity).isEnabled() && page.findViewById(R.id.spinnerProvince).isEnabled());

        // The second row of each list ends up selected, so cities are requested for 广东 (20) and
        // areas for 深圳 (234).
        assertEquals("20", server.last(CITIES).json().get("parentid").getAsString());
        assertEquals("234", server.last(AREAS).json().get("parentid").getAsString());
        assertEquals("广东", selected(page, R.id.spinnerProvince));
        assertEquals("深圳", selected(page, R.id.spinnerCity));
        assertEquals("宝安区", selected(page, R.id.spinnerArea));
        // All six rows are stored in the cache with their parent ids.
        assertEquals(6, cache().count());
        assertEquals("宝安区", cache().load(2652L).name);
        assertEquals(234, cache().load(2652L).getParentid());

        complete(page, "新安街道1号");
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(20L, result.getLongExtra("_ADDRESS_PROVINCE", 0));
        assertEquals(234L, result.getLongExtra("_ADDRESS_CITY", 0));
        assertEquals(2652L, result.getLongExtra("_ADDRESS_AREA", 0));
        // The text joins province, city, area and street with no separators.
        assertEquals("广东深圳宝安区新安街道1号", result.getStringExtra("_ADDRESS_STR"));
    }

    @Test
    public void cachedListsNeedNoRequestAProvincePickReloadsCitiesAndTheStreetIsChecked() {
        Activity page = openOnCachedLists();
        assertEquals("宝安区", selected(page, R.id.spinnerArea));
        // With all three lists cached, opening the screen sends no request.
        assertTrue(server.calls().isEmpty());

        // Choosing 北京 (19) reloads its cities from the server and caches the new city.
        server.answer(CITIES, Arrays.asList(new MdlAddressItem(1, 2, "北京市", 19)));
        ((Spinner) page.findViewById(R.id.spinnerProvince)).setSelection(0);
        idleUntil("Beijing's cities", () -> "北京市".equals(selected(page, R.id.spinnerCity)));
        assertEquals("19", server.last(CITIES).json().get("parentid").getAsString());
        assertEquals("北京市", cache().load(1L).name);

        // A blank street and one of 128 characters are both refused, and no result is set.
        complete(page, "  ");
        assertEquals("请输入正确的地址", ShadowToast.getTextOfLatestToast());
        complete(page, new String(new char[128]).replace('\0', '路'));
        assertEquals("请输入1-127位地址", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getResultIntent());
    }

    @Test
    public void aProvincePickReloadsTheAreasOfTheCityThenSelected() {
        Activity page = openOnCachedLists();
        assertEquals("深圳", selected(page, R.id.spinnerCity));

        // the second city keeps the city spinner's position, so no city pick follows
        server.answer(CITIES, Arrays.asList(new MdlAddressItem(1, 2, "东城", 19), new MdlAddressItem(2, 2, "西城", 19)));
        server.answer(AREAS, Arrays.asList(new MdlAddressItem(3001, 3, "金融街", 2)));
        ((Spinner) page.findViewById(R.id.spinnerProvince)).setSelection(0);
        idleUntil("Beijing's cities", () -> "西城".equals(selected(page, R.id.spinnerCity)));

        assertEquals("金融街", selected(page, R.id.spinnerArea));
        complete(page, "1号");
        assertEquals(3001L, shadowOf(page).getResultIntent().getLongExtra("_ADDRESS_AREA", 0));
        assertEquals("北京西城金融街1号", shadowOf(page).getResultIntent().getStringExtra("_ADDRESS_STR"));
    }
}
