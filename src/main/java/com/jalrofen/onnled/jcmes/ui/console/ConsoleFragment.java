/*
 * Fills a swipeable tab pager with one fragment per server menu item and keeps it in step with the
 * selected team. ConsoleStatePresenter answers through onMenuAndAuthList, which rebuilds the tabs
 * only when the menu set changes or shows the empty layout on failure, then selects the tab for
 * targetMnid and asks the presenter to refresh. onRecordDot forwards the dot counts on the event
 * bus and sets badges on two tabs found by title. setReadyFlag reloads when the team id differs
 * from lastTid, otherwise refreshes the visible page. initViews must have run first, since the
 * callbacks use pagerAdapter without a null check.
 */
package com.jalrofen.onnled.jcmes.ui.console;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.FragmentTabAdapter;
import com.jalrofen.onnled.jcmes.adapter.item.TabItem;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMenuAndAuth;
import com.jalrofen.onnled.jcmes.entity.record.MalRecordDot;
import com.jalrofen.onnled.jcmes.format.FragmentFactory;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseFragment;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.WebActivity;
import com.jalrofen.onnled.jcmes.ui.console.callback.MenuAuthCallback;
import com.jalrofen.onnled.jcmes.ui.console.presenter.ConsoleStatePresenter;
import com.jalrofen.onnled.jcmes.ui.team.CreateTeamActivity;
import com.jalrofen.onnled.jcmes.ui.team.JoinTeam4ListActivity;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.QrScanHelper;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//控制台,动态获取menu来加载对应菜单的fragment
public class ConsoleFragment extends BaseMvpFragment implements MenuAuthCallback {
    private View emptyView;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    /**
     * Created lazily by launchScanner or onActivityResult, whichever runs first.
     */
    private QrScanHelper scanHelper;
    private FragmentTabAdapter pagerAdapter;
    private int targetMnid;//要定位的目标menu菜单
    /**
     * Last menu list applied; each new result is compared with it to decide whether tabs are
     * rebuilt.
     */
    private List<MdlMenuAndAuth> menuList = new ArrayList<>();
    private long lastTid = -1;//用来判断是否发生修改团队,发生修改则fragment需要重新加载数据
    private ClickHandler clickHandler = new ClickHandler();//点击事件

    @Override
    protected BasePresenter createPresenter() {
        return createPresenterImpl();
    }

    public static ConsoleFragment newInstance() {
        return new ConsoleFragment();
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_item_console;
    }

    @Override
    protected void setReadyFlag(boolean hidden) {
        super.setReadyFlag(hidden);
        // Only acts when the flag is true. As lastTid starts at -1, the first true call requests
        // data unless the team id is itself -1.
        if (hidden) {
            if (lastTid != MyApp.getInstance().getTeamConfig().getTid()) {
                //更换团队，则需要刷新
                requestMsgCount();
                lastTid = MyApp.getInstance().getTeamConfig().getTid();
            } else {
                // The bounds check keeps getItem from being called with an index the adapter no
                // longer has, for example after clearAll left zero tabs.
                if (viewPager != null && pagerAdapter != null && viewPager.getCurrentItem() >= 0 && viewPager.getCurrentItem() < pagerAdapter.getCount() && pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof BaseFragment) {
                    ((BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).onRefresh(hidden);
                }
            }
        }
    }

    @Override
    protected void initViews(View view) {
        // Registers one shared ClickHandler on all five buttons; initViewPager at the end creates
        // pagerAdapter, which the presenter callbacks depend on.
        emptyView = findView(R.id.defaultLayout);
        //快捷扫码
        findView(R.id.ivScan).setOnClickListener(clickHandler);
        //默认页面可以点击的各个选项
        findView(R.id.btnDefaultToObserver).setOnClickListener(clickHandler);
        findView(R.id.btnDefaultJoinTeam).setOnClickListener(clickHandler);
        findView(R.id.btnDefaultCreateTeam).setOnClickListener(clickHandler);
        findView(R.id.btnDefaultSelectTeam).setOnClickListener(clickHandler);
        initViewPager();
    }

    private void launchScanner() {
        if (scanHelper == null) scanHelper = new QrScanHelper();
        // The helper is passed this fragment so its scan can report back here through onGranted
        // and onActivityResult.
        scanHelper.startScan(this, null);
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        // Request code 101 starts the scan again once granted; this expects launchScanner to have
        // already created scanHelper.
        if (requestCode == 101) {
            scanHelper.startScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        // Only code 40961 is handled: the helper turns the returned data into an Intent, and
        // nothing is launched when it returns null.
        if (requestCode == 40961) {
            if (scanHelper == null) scanHelper = new QrScanHelper();
            Intent intent = scanHelper.parseResult(data);
            // getContext() may be null once the fragment is detached, so no activity is started then.
            if (intent != null && getContext() != null) getContext().startActivity(intent);
        }
    }

    public void setTargetMnid(int targetMnid) {
        this.targetMnid = targetMnid;
        // Before initViews the value is only stored; onMenuAndAuthList applies it once the tabs
        // exist.
        if (pagerAdapter != null) selectMenuTab(targetMnid);
    }

    /**
     * Returns the tab index of the first menu whose mnid matches, or -1 when none does. Menus
     * without a fragment get no tab, so the tab is found by its title.
     */
    private int findMenuIndex(int mnid) {
        final int len = menuList.size();
        for (int i = 0; i < len; i++) {
            if (mnid == menuList.get(i).getMnid()) {
                // Example: menus mnid 3 (no fragment) and mnid 5 give a single tab; for 5 the
                // outer loop stops at i=1 and the title match returns tab 0. With repeated titles
                // the first matching tab wins.
                for (int t = 0; t < pagerAdapter.getCount(); t++) {
                    if (pagerAdapter.getPageTitle(t).equals(menuList.get(i).getMnMenuName())) return t;
                }
            }
        }
        return -1;
    }

    private void initViewPager() {
        viewPager = (MyViewPager) findView(R.id.viewpager);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        // The child fragment manager keeps the tab fragments owned by this fragment rather than by
        // the activity.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        // Tabs are generated from the adapter's page titles; setupTabs later replaces each with a
        // custom view.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setSlide(true);//设置可以滑动

    }

    private void requestMsgCount() {
        Map<String, String> params = new HashMap<>();
        // Both ids are sent as strings, read at call time, so the request reflects the team
        // selected at that moment.
        params.put("tid", String.valueOf(MyApp.getInstance().getTeamConfig().getTid()));
        params.put("uid", String.valueOf(MyApp.getInstance().getLoginUser().getId()));
        ((ConsoleStatePresenter) presenter).load(params);
    }

    private void updateTabBadges(TabLayout tabLayout, FragmentTabAdapter pagerAdapter, int pendingCount, int reviewCount) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Tabs are matched by exact title text, so a renamed menu gets no badge; pending
            // counts go to the first title, review counts to the second.
            if ("我的审批".equals(pagerAdapter.getPageTitle(i))) {
                setBadge(tabLayout.getTabAt(i), pendingCount);
            } else if ("我的提交".equals(pagerAdapter.getPageTitle(i))) {
                setBadge(tabLayout.getTabAt(i), reviewCount);
            }
        }
    }

    private void setBadge(TabLayout.Tab tab, int msgcount) {
        // Returns quietly when the tab has no custom view, which is the case until setupTabs has
        // run for the current tabs.
        if (tab == null) return;
        View v = tab.getCustomView();
        if (v == null) return;
        TextView badge = (TextView) v.findViewById(R.id.tv_tab_msg);
        if (badge == null) return;
        if (msgcount > 0) {
            badge.setText(String.valueOf(msgcount));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupTabs(TabLayout tabLayout, FragmentTabAdapter pagerAdapter) {
        // Each tab's custom view comes from createTabView, carrying the badge TextView that
        // setBadge looks up.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) tab.setCustomView(createTabView(i, pagerAdapter.getPageTitle(i)));
        }
    }

    private View createTabView(int position, CharSequence label) {
        View v = inflateView(R.layout.tab_item);
        TextView tab = (TextView) v.findViewById(R.id.tv_tab_item);
        TextView msg = (TextView) v.findViewById(R.id.tv_tab_msg);
        tab.setText(label);
        // The view id is the tab position, so index 0 produces id 0.
        v.setId(position);
        return v;
    }

    /**
     * Must return a ConsoleStatePresenter, because requestMsgCount and the callbacks cast
     * presenter to that type.
     */
    protected ConsoleStatePresenter createPresenterImpl() {
        return new ConsoleStatePresenter(this);
    }

    private void showPendingTip(boolean isObserver) {
        // Posts event 45072 only for an observer team while the stored flag is set; clearing it
        // keeps later tab rebuilds from posting again.
        if (isObserver && PreferenceStore.isObserverFlag()) {
            EventBusUtils.post(new MdlEventBus(45072));
            //清空标记,只发送一次
            PreferenceStore.setObserverFlag(false);
        }
    }

    private void selectMenuTab(int targetMnid) {
        // A positive id selects its tab, and an unknown id leaves the current page as is; zero or
        // negative selects tab 0 when any tab exists.
        if (targetMnid > 0) {
            final int index = findMenuIndex(targetMnid);
            if (index > -1 && pagerAdapter.getCount() > index) {
                viewPager.setCurrentItem(index);
            }
        } else if (pagerAdapter.getCount() > 0) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onMenuAndAuthList(MdlBaseHttpResp<List<MdlMenuAndAuth>> result) {
        // Only code 1000 with non-null data counts as success; any other response takes the
        // empty-layout branch.
        if (result.getCode() == 1000 && result.data != null) {
            emptyView.setVisibility(View.GONE);
            // Mutual containsAll treats the lists as equal regardless of order and repeats, e.g.
            // [A,B] and [B,A,A], relying on the element type's equals; equal lists skip the
            // rebuild.
            if (menuList == null || !menuList.containsAll(result.data) || !result.data.containsAll(menuList)) {
                menuList = result.data;
                //重新加载所有的fragment
                pagerAdapter.clearTabs();
                final int len = menuList.size();
                for (int i = 0; i < len; i++) {
                    // Menus for which the factory returns null get no tab, which is why
                    // findMenuIndex matches tabs by title rather than by index.
                    Fragment fragment = FragmentFactory.createMenuFragment(menuList.get(i).getMnid());
                    if (fragment != null) {
                        pagerAdapter.addTab(new TabItem(menuList.get(i).getMnid(), menuList.get(i).getMnMenuName(), fragment));
                    }
                }
                pagerAdapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged because the TabLayout tied to the pager
                // repopulates its tabs then, dropping earlier custom views.
                setupTabs(tabLayout, pagerAdapter);
                lastTid = MyApp.getInstance().getTeamConfig().getTid();
                showPendingTip(MyApp.getInstance().getTeamConfig().isObserver());
            } else {
                // The new list object is still kept, though its contents match the old one.
                menuList = result.data;
            }
        } else {
            // Clearing both the list and the adapter makes the next successful result always
            // rebuild, and selectMenuTab then finds no tab to select.
            emptyView.setVisibility(View.VISIBLE);
            menuList.clear();
            pagerAdapter.clearAll();
        }
        //定位到目标菜单
        selectMenuTab(targetMnid);
        ((ConsoleStatePresenter) presenter).refresh();
    }

    @Override
    public void onRecordDot(MdlBaseHttpResp<MalRecordDot> result) {
        // On success the dot data is posted as event 45074 for other listeners, then used for the
        // tab badges.
        if (result.getCode() == 1000 && result.data != null) {
            EventBusUtils.post(new MdlEventBus(45074, result.data));
            updateTabBadges(tabLayout, pagerAdapter, result.data.getPendingCount(), result.data.getReviewCount());
        }
    }

    @Override
    public void onEventBusMessage(MdlEventBus event) {
        super.onEventBusMessage(event);
        // Event 45075 triggers a presenter refresh without rebuilding tabs.
        if (event.eventType == 45075) {
            ((ConsoleStatePresenter) presenter).refresh();
        }
    }

    /**
     * Extends DebounceClickListener and dispatches by view id, so one instance serves every button
     * registered in initViews.
     */
    private class ClickHandler extends DebounceClickListener {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.ivScan: {
                    launchScanner();
                }
                break;
                case R.id.btnDefaultCreateTeam: {
                    //创建团队
                    Intent intent = new Intent(getContext(), CreateTeamActivity.class);
                    // Request code 4 is not one this class's onActivityResult acts on, so only
                    // super sees that result.
                    startActivityForResult(intent, 4);
                }
                break;
                case R.id.btnDefaultSelectTeam: {
                    // Posts event 45065 rather than opening a screen itself.
                    EventBusUtils.post(new MdlEventBus(45065));
                }
                break;
                case R.id.btnDefaultJoinTeam: {
                    //加入团队
                    JoinTeam4ListActivity.start(getContext());
                }
                break;
                // Opens a web page titled 申请观察员 in WebActivity.
                case R.id.btnDefaultToObserver:
                    //申请观察员
                    WebActivity.startWeb(getContext(), "申请观察员", "https://am.portal.example/observer/?shareId=94&type=minApp");
                    break;
                default:
                    break;
            }
        }
    }
}
