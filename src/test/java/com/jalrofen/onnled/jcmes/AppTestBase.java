package com.jalrofen.onnled.jcmes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.jalrofen.onnled.jcmes.data.api2.HttpClientManager;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.console.ConsoleFragment;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ServerStub;

/**
 * Runs the app under Robolectric against the backend stand-in on 127.0.0.1, with the app's own server setting
 * (HttpClientManager.switchAccount, as the server address dialog does) pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ServerStub server;

    /** The app's RxJava io work (each request and the hand-over of its answer) that has not finished yet. */
    private static final java.util.concurrent.atomic.AtomicInteger requestsUnderway = new java.util.concurrent.atomic.AtomicInteger();
    private static final java.util.concurrent.ExecutorService ioThreads = java.util.concurrent.Executors.newCachedThreadPool(run -> {
        Thread thread = new Thread(run, "app-io");
        thread.setDaemon(true); // as RxJava's own io threads
        return thread;
    });
    private static final io.reactivex.Scheduler countedIo = io.reactivex.schedulers.Schedulers.from(run -> {
        requestsUnderway.incrementAndGet();
        ioThreads.execute(() -> {
            try {
                run.run();
            } finally {
                requestsUnderway.decrementAndGet();
            }
        });
    });

    @Before
    public void startServer() throws Exception {
        // the app's requests run on io threads as before, counted so that a test can wait until they are answered
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(io -> countedIo);
        server = new ServerStub();
        HttpClientManager.getInstance().switchAccount(server.start());
        // the HTTP stack outlives a test: start each with the stored token, as a fresh start does
        HttpClientManager.getInstance().setToken(PreferenceStore.getApiToken());
    }

    @After
    public void stopServer() throws Exception {
        // a request still underway would hand its answer to the next test's main looper
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (requestsUnderway.get() > 0 && System.nanoTime() < deadline) Thread.sleep(10);
        server.stop();
        // the stored settings outlive a test too (PreferenceStore holds them statically): the next starts with none
        PreferenceStore.clearAll();
    }

    /**
     * Idles the main looper until the condition holds and every request the app has sent is answered, its answer
     * handed to the screen (RxJava results reach the main thread only so).
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (true) {
            // the looper idles only once no answer is on its way (it then has all of them), so that a shown
            // animation moves the clock as often in each run
            if (requestsUnderway.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (requestsUnderway.get() == 0 && condition.getAsBoolean()) return;
            }
            if (System.nanoTime() > deadline) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, created and shown as Android would. */
    public static Activity launchNext(String what) {
        idleUntil(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A logged-in user of team 1, kept as a login keeps it (MainActivity.onUserSuccessAt). */
    protected static MdlUser logIn() {
        MdlUser user = new Gson().fromJson("{\"id\":1,\"name\":\"张工\",\"phone\":\"13800000000\","
                + "\"token\":\"t1\",\"currentTid\":1}", MdlUser.class);
        MyApp.getInstance().setUser(user);
        PreferenceStore.setUser(user);
        PreferenceStore.setApiToken(user.getToken());
        HttpClientManager.getInstance().setToken(user.getToken());
        return user;
    }

    /**
     * Opens a console page as the program does: the main screen's console tab builds its pages through
     * FragmentFactory from the menu list the server answers with, here the one menu mnid. Returns that page.
     */
    protected Fragment openConsolePage(int mnid, String name) {
        Map<String, Object> menu = new HashMap<>();
        menu.put("mnid", mnid);
        menu.put("mnMenuName", name);
        server.answer("user/app/AppTeamUserController/getMenuByUidAndTid", Collections.singletonList(menu));
        logIn();
        FragmentActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ConsoleFragment console = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsoleFragment) console = (ConsoleFragment) f;
        }
        final ConsoleFragment host = console;
        idleUntil("the console page " + name, () -> consolePage(host) != null);
        return consolePage(host);
    }

    /**
     * Waits for the role that the main screen asks the server for (TabActivity.onRoleInfo), then shows the page again
     * as the console's pager does on a tab switch (setUserVisibleHint, which makes it ready: setReadyFlag(true)), so
     * that it reads the role again whichever answer came first.
     */
    protected static void showAgainOnceRoleKnown(Fragment page) {
        idleUntil("the role", () -> MyApp.getInstance().getTeamConfig().getRole() != null);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
    }

    private static Fragment consolePage(ConsoleFragment console) {
        for (Fragment f : console.getChildFragmentManager().getFragments()) {
            if (f.getView() != null) return f;
        }
        return null;
    }

    /** The texts of the shown views below the root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Taps a view again: its DebounceClickListener ignores taps closer than 700 ms, so this waits first. */
    public static void tapAgain(View v) {
        try {
            Thread.sleep(710);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** The shown text view below the root whose text is this one (a row's name, a button's label), or null. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** External storage mounted, as on a device: the app keeps its downloads (APK, PDF, pictures) there. */
    public static void mountStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** The text of the view with this id below the root (a row's field, a page's label). */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    public static TextView withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** The item views a list shows, laid out as on a phone screen (its own frame may not have run yet); a
     * pull-to-refresh list's refresh header (its row 0) is left out. */
    public static List<View> rows(androidx.recyclerview.widget.RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!(list instanceof XRecyclerView && list.getChildLayoutPosition(row) == 0)) out.add(row);
        }
        return out;
    }

    /** A JSON object for the stand-in's answers, from keys and values in turn. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** A JSON array for the stand-in's answers (an ArrayList, which Gson writes on Java 17 where it cannot
     * open the JDK's own singleton and empty lists). */
    public static List<Object> list(Object... items) {
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    /** The picture selector's answer to the screen that opened it: the one file the user picked (a temp file). */
    public static String pickMedia(String mimeType) {
        try {
            java.io.File file = java.io.File.createTempFile("picked", mimeType.startsWith("video") ? ".mp4" : ".jpg");
            com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
            media.setPath(file.getPath());
            media.setAndroidQToPath(file.getPath());
            media.setMimeType(mimeType);
            com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media)));
            return file.getPath();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The latest shown dialog fragment of this type in the activity, or null. */
    public static <T extends androidx.fragment.app.DialogFragment> T shownDialog(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing()) shown = type.cast(f);
        }
        return shown;
    }

    /** A page that no route shows (the console drops its menu id), built as FragmentFactory builds it and hosted
     * alone in a plain activity of the app's theme. */
    protected static Fragment hostAlone(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** Taps the console tab with this title beside the given console page and returns its page once shown. */
    protected static Fragment selectConsoleTab(Fragment page, String title) {
        return selectTab(page.getParentFragment().getView(), title);
    }

    /** Taps the tab with this title of the tab bar and pager (R.id.tabLayout, R.id.viewpager) below host; returns its page once shown. */
    protected static Fragment selectTab(View host, String title) {
        androidx.viewpager.widget.ViewPager pager = host.findViewById(com.jalrofen.onnled.jcmes.R.id.viewpager);
        com.google.android.material.tabs.TabLayout tabs = host.findViewById(com.jalrofen.onnled.jcmes.R.id.tabLayout);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (!title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) continue;
            tabs.getTabAt(i).select();
            Fragment tab = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            idleUntil("the tab " + title, () -> tab.getView() != null && tab.isResumed());
            return tab;
        }
        throw new AssertionError("no tab " + title);
    }

    /** A plain activity to call a screen's start method from, as the calling screen would. */
    protected static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A tap on data item index of a chart, as the chart page reports it through its script bridge. */
    protected static void tapChart(View chart, int index, Object... values) {
        android.webkit.WebView page = systemWebView(chart);
        Object bridge = shadowOf(page).getJavascriptInterface("ChartBridge");
        try {
            java.lang.reflect.Method onCall = bridge.getClass().getMethod("onCall", String.class, int.class, String.class);
            onCall.setAccessible(true);
            onCall.invoke(bridge, "CLICK", index, new Gson().toJson(values));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.webkit.WebView systemWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = systemWebView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps item position of the list popup shown last (a ListPopupWindow menu). */
    protected static void pickFromPopup(int position) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = findList(popup.getContentView());
        list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The app's static state after each test as a fresh start has it: a fresh default EventBus (screens a finished
     * test left open must not hear the next one's events), no toast, progress dialog or its 2 s throttle, no armed
     * back press, no prompt up, no reload or config fetch due, no database session or Glide of an earlier app.
     */
    @After
    public void resetAppStatics() throws Exception {
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        com.jalrofen.onnled.jcmes.utils.MessageUtils.cancelToast();
        setStatic(com.jalrofen.onnled.jcmes.utils.MessageUtils.class, "progressDialog", null);
        setStatic(com.jalrofen.onnled.jcmes.utils.MessageUtils.class, "lastProgressTime", 0L);
        setStatic(com.jalrofen.onnled.jcmes.utils.MessageUtils.class, "dialogStacks", null);
        setStatic(TabActivity.class, "backPressCount", 0);
        com.jalrofen.onnled.jcmes.widgets.prompt.PromptDialogFragment.isShowing = false;
        com.jalrofen.onnled.jcmes.ui.console.menu.board.machine.MachineBoardPresenter.forceReload = false;
        com.jalrofen.onnled.jcmes.ui.console.device.OperationListPresenter.setConfigDirty(false);
        com.jalrofen.onnled.jcmes.data.db.AppDatabase database = com.jalrofen.onnled.jcmes.data.db.AppDatabase.getInstance();
        android.database.sqlite.SQLiteOpenHelper helper = org.robolectric.util.ReflectionHelpers.getField(database, "helper");
        if (helper != null) helper.close();
        for (String field : new String[]{"helper", "daoSession", "writableDaoSession"}) {
            org.robolectric.util.ReflectionHelpers.setField(database, field, null);
        }
        com.bumptech.glide.Glide.tearDown();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lenient JSON text (single quotes, bare names) as a tree, for answers the test makes. */
    public static com.google.gson.JsonElement json(String text) {
        return com.google.gson.JsonParser.parseString(text);
    }

    /** Whether a shown text below the root contains this part (a text view may hold several lines). */
    public static boolean shows(View root, String part) {
        for (String t : visibleTexts(root)) if (t.contains(part)) return true;
        return false;
    }

    /** The dialog shown last (a dialog fragment shows once the main looper has run). */
    public static android.app.Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The views with this id below the root, in layout order (a list's rows repeat their ids). */
    public static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** Drags row `from` of a list (as rows(list) counts them) down past row `to` by touch, through the
     * ItemTouchHelper a screen keeps in its field itemTouchHelper (the screens start no drag of their own). */
    public static void dragRowDown(Object screen, androidx.recyclerview.widget.RecyclerView list, int from, int to) {
        androidx.recyclerview.widget.ItemTouchHelper helper = org.robolectric.util.ReflectionHelpers.getField(screen, "itemTouchHelper");
        List<View> rows = rows(list);
        View dragged = rows.get(from);
        float x = dragged.getLeft() + 1, y = dragged.getTop() + 1, dy = rows.get(to).getBottom() - dragged.getBottom() + 1;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        helper.startDrag(list.getChildViewHolder(dragged));
        rows(list); // laid out again after the drag's start
        for (int t = 1; t <= 2; t++) list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, t, android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 3, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
