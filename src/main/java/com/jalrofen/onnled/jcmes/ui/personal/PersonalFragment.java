/*
 * Drives the personal tab: one list whose first row is a header with the logged-in user's profile
 * and shortcut groups, and whose later rows are pages of messages. The MessagePresenter loads the
 * summary, the paged list, personal info and the gift card state. Results come back through the
 * PersonalInfoView callbacks, which update the fields and adapter and redraw the header or the
 * list. Paging state (pageCount, ordinal), the followed message row (selectedPosition) and
 * giftCardState are shared between click handling and those callbacks. initViews has to run first,
 * because it creates the list and adapter that every later callback uses.
 */
package com.jalrofen.onnled.jcmes.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.item.SlidingMenu;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.SlidingMenuAdapter;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPGiftCard;
import com.jalrofen.onnled.jcmes.entity.MdlPersonalInfo;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.entity.login.MalThirdLoginInfo;
import com.jalrofen.onnled.jcmes.entity.message.MdlMessageItem;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.format.ThirdLoginHelper;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpFragment;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.WelcomeActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.maintenance.repairrecord.RepairStateActivity;
import com.jalrofen.onnled.jcmes.ui.message.FeedbackReplyActivity;
import com.jalrofen.onnled.jcmes.ui.message.IncomingMessageDetailActivity;
import com.jalrofen.onnled.jcmes.ui.message.MessageActivity;
import com.jalrofen.onnled.jcmes.ui.personal.presenter.MessagePresenter;
import com.jalrofen.onnled.jcmes.ui.personal.view.PersonalInfoView;
import com.jalrofen.onnled.jcmes.ui.personal.setting.ModifyInfoActivity;
import com.jalrofen.onnled.jcmes.ui.personal.setting.SettingActivity;
import com.jalrofen.onnled.jcmes.ui.personal.setting.SettingOperationActivity;
import com.jalrofen.onnled.jcmes.ui.team.JoinTeamActivity;
import com.jalrofen.onnled.jcmes.ui.team.ManagerApplyActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.NotificationUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalFragment extends BaseMvpFragment implements PersonalInfoView {

    /**
     * Every other method casts presenter to MessagePresenter, so that cast only holds while
     * newPresenter returns one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    private MyRecyclerView<MdlMessageItem> recyclerView;
    private BaseRecyclerAdapter<MdlMessageItem> adapter;
    private MdlUser user;
    private MdlPersonalInfo personalInfo;
    /**
     * A value of -1 means no message click is waiting for a result. handleMessageClick sets it to
     * a row position, which is always 1 or more because header clicks never reach it.
     * onVisibleLoad clears it again.
     */
    private int selectedPosition = -1;

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public void onEventBusMessage(MdlEventBus event) {
        // Event 64 reloads the page only while no message click is pending, so a list reload
        // cannot shift the row that showTeam will later read. Event 45059 refreshes just the
        // summary.
        switch (event.eventType) {
            case 64:
                if (selectedPosition != -1) return;
                onVisibleLoad();
                break;
            case 45059:
                ((MessagePresenter) presenter).loadMessageSummary();
                break;
        }
    }

    @Override
    protected void onVisibleLoad() {
        // The pending selection is cleared before the reload, so later event 64 reloads are no
        // longer skipped.
        selectedPosition = -1;
        resetPage();
        NotificationUtils.cancelDefaultNotification();
    }

    @Override
    protected void setReadyFlag(boolean readyFlag) {
        super.setReadyFlag(readyFlag);

    }

    @Override
    protected int getTitleResId() {
        return R.string.tab_item_personal_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_item_personal;
    }

    /**
     * The order matters. The user is read once and kept for the header. The list must exist before
     * the presenter calls and loadThirdLoginInfo, because their results redraw rows through
     * recyclerView.
     */
    @Override
    protected void initViews(View rootView) {
        initToolbar15();
        user = MyApp.getInstance().getLoginUser();
        setupRecyclerView();
        ((MessagePresenter) presenter).loadMessageSummary();
        ((MessagePresenter) presenter).onStart();
        loadThirdLoginInfo();
    }

    private void setupRecyclerView() {
        recyclerView = (MyRecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 0));
        // Adapter rows are shifted by one against the data list, so row position = data index + 1.
        // Example: with 3 messages the count is 4, row 2 maps to data index 1, and row 4 (index 3)
        // returns null.
        adapter = new SlidingMenuAdapter<MdlMessageItem>(getContext(), R.layout._item_message_new) {
            // Position 0 is the personal header, messages start at position 1
            @Override
            public MdlMessageItem getItem(int position) {
                if (position == 0) return null;
                int index = position - 1;
                return index < data.size() ? (MdlMessageItem) data.get(index) : null;
            }

            @Override
            public int getItemCount() {
                // The extra row is the header, so it is still drawn when the message list is
                // empty.
                return super.getItemCount() + 1;
            }

            @Override
            public void convert(CommonViewHolder holder, Object item, int position) {
                if (position == 0) bindPersonHeader(holder);
                else bindMessageItem(holder, item, position);
            }

            @Override
            public int getItemViewType(int position) {
                // Row 0 uses its own layout id as its view type, so header and message views are
                // never recycled into each other.
                if (position == 0) return R.layout.title_fragment_personal;
                return R.layout._item_message_new;
            }
        };
        // Pull-to-refresh is off, so onRefresh only stops the spinner. Load-more is the only
        // gesture that fetches data.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(adapter);
        // The first page request goes out as soon as the adapter is attached, using whatever
        // pageCount holds at that moment.
        requestMessages();
    }

    /**
     * One handler is created per bound row. Message rows keep their position for delete and open.
     * The header uses the no-argument form, and none of its cases read position.
     */
    private class ClickHandler extends DebounceClickListener {
        private int position;

        public ClickHandler() {
        }

        public ClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            // The handler routes by the id of the clicked view, so a single instance can serve
            // every clickable view in a row.
            switch (v.getId()) {
                case R.id.slidingMenuDelete:
                    // The delete request takes the item before removeAt. Removing first would
                    // shift the rows and delete the wrong message. removeAt takes the data index,
                    // one less than the row position (row 0 is the header).
                    deleteMessage(adapter.getItem(position));
                    adapter.removeAt(position - 1);
                    // removeAt notifies one row short here (this adapter's own header row comes
                    // after the list's refresh header), so all rows are drawn again.
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.slidingContent:
                    handleMessageClick(position);
                    break;
                case R.id.ivHead:
                case R.id.tvPerson:
                case R.id.llPerson:
                    openModifyInfo();
                    break;
                case R.id.clProductionRecord:
                    openProductionRecord();
                    break;
                case R.id.groupOperation:
                    SettingOperationActivity.start(getContext());
                    break;
                case R.id.groupApplicant:
                    RepairStateActivity.start(getContext(), 1);
                    break;
                case R.id.groupInvite:
                    AgentInviteActivity.start(getContext());
                    break;
                case R.id.groupFund:
                    AgentFundActivity.start(getContext());
                    break;
                case R.id.groupGiftCard:
                    // A state of -2 draws the gift card (onStop) instead of opening the gift card
                    // screen. A successful draw in showPersonalInfoUpdate sets the state to -1.
                    if (giftCardState == -2) {
                        ((MessagePresenter) presenter).onStop();
                    } else {
                        AgentGiftCardActivity.start(getContext());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void bindMessageItem(CommonViewHolder holder,
                                 final Object item,
                                 final int position) {
        // A recycled row may still have its menu slid open from earlier use, so it is closed
        // before any binding. A null item then stays closed and gets no listeners.
        SlidingMenu itemView = (SlidingMenu) holder.getView(R.id.llSlidingMenu);
        itemView.close();
        if (item == null) return;
        MdlMessageItem messageItem = (MdlMessageItem) item;
        // Type 15 messages get an opaque red label. Every other type gets the same orange.
        holder.setTextColor2(R.id.tvNotifyType, messageItem.type == 15 ? 0xffff0000 : 0xffe67c4a);
        holder.setText2(R.id.tvNotifyType, ProductionTexts.getMessageText(messageItem.type));
        holder.setText2(R.id.tvTime, CommonUtils.formatDateMinutes(messageItem.createtime));
        holder.setText2(R.id.tvContent, messageItem.content);

        // The position is fixed when the row is bound. After a delete, notifyDataSetChanged
        // rebinds every row, so the surviving handlers get their new positions.
        ClickHandler clickHandler = new ClickHandler(position);
        holder.setOnClickListener2(R.id.slidingContent, clickHandler);
        holder.setOnClickListener2(R.id.slidingMenuDelete, clickHandler);
    }

    /**
     * Click listeners are only attached when a user exists. The figures block and the invite group
     * wait for personalInfo, which showPersonalInfo fills in. The third-login icon is set on every
     * bind.
     */
    private void bindPersonHeader(CommonViewHolder holder) {
        if (user != null) {
            // Name and phone share one text view: the name sits on the first line in the larger
            // size and the phone below it in the smaller size.
            holder.setText2(R.id.tvPerson, CommonUtils.createSizedSpannable(user.getName() + "\n", user.getPhone(),
                    R.dimen.font_16, R.dimen.font_12));
            if (!TextUtils.isEmpty(user.getPic())) {
                loadLogo(user.getPic(), (ImageView) holder.getView(R.id.ivHead));
            }
            ClickHandler clickHandler = new ClickHandler();
            holder.setOnClickListener2(R.id.clProductionRecord, clickHandler);
            holder.setOnClickListener2(R.id.ivHead, clickHandler);
            holder.setOnClickListener2(R.id.tvPerson, clickHandler);
            holder.setOnClickListener2(R.id.llPerson, clickHandler);
            holder.setOnClickListener2(R.id.groupOperation, clickHandler);
            holder.setOnClickListener2(R.id.groupApplicant, clickHandler);
            holder.setOnClickListener2(R.id.groupInvite, clickHandler);
            holder.setOnClickListener2(R.id.groupFund, clickHandler);
            holder.setOnClickListener2(R.id.groupGiftCard, clickHandler);
        }
        if (personalInfo != null) {
            // The output hours are shown with two decimals, in larger white text under a smaller
            // gray label.
            holder.setText2(R.id.tvOutput, CommonUtils.createColoredSizedSpannable("累计产出工时/小时\n", CommonUtils.formatTwoDigits(personalInfo.outputWokhour),
                    R.dimen.font_12, R.dimen.font_20, R.color.gray, R.color.white));
            holder.setText2(R.id.tvWork, "累计上班天数:" + personalInfo.days + "\n累计设备工时:" + personalInfo.machineWorkHour);
            // The invite group is visible only when isProxy equals 1. Until personalInfo arrives,
            // it keeps whatever state the layout gives it.
            holder.setVisible(R.id.groupInvite, personalInfo.isProxy == 1);
        }
        holder.setVisible(R.id.imThird, hasThirdLogin);
    }

    /**
     * selectedPosition is stored before dispatching, so an asynchronous showTeam can look the item
     * up again. Types 1 to 4 switch tabs at once when the message's team is the current team.
     * Otherwise they first request that team, and showTeam does the switch.
     */
    private void handleMessageClick(int position) {
        MdlMessageItem item = adapter.getItem(position);
        if (item == null) return;
        selectedPosition = position;
        switch (item.type) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (MyApp.getInstance().getTeamConfig().getTid() == item.teamId) {
                    switchTab(item.type);
                } else {
                    requestTeamInfo(item.teamId);
                }
                break;
            case 5:
                Intent systemDetailView = new Intent(getContext(), IncomingMessageDetailActivity.class);
                systemDetailView.putExtra("_MESSAGE_ID", item.id);
                startActivity(systemDetailView);
                break;
            case 6:
                Intent toJoinTeam = new Intent(getContext(), JoinTeamActivity.class);
                toJoinTeam.putExtra("tid", String.valueOf(item.teamId));
                startActivity(toJoinTeam);
                break;
            // Type 8 messages are deliberately inert. The click records selectedPosition but opens
            // nothing.
            case 8:
                break;
            case 26:
                Intent inviteApply = new Intent(getContext(), ManagerApplyActivity.class);
                inviteApply.putExtra("tid", String.valueOf(MyApp.getInstance().getTeamConfig().getTid()));
                startActivity(inviteApply);
                break;
            case 7:
                // A type 7 message with empty details shows a toast and returns before building
                // the intent, so the reply screen never opens without a detail string.
                if (TextUtils.isEmpty((CharSequence) item.details)) {
                    MessageUtils.showResToast(getContext(), R.string.detail_is_null);
                    return;
                }
                Intent feedBack = new Intent(getContext(), FeedbackReplyActivity.class);
                feedBack.putExtra("_DETAIL", item.details.toString());
                startActivity(feedBack);
                break;
            case 15:
                // With sort 1 the gift card is drawn before the welcome screen starts.
                if (item.sort == 1) ((MessagePresenter) presenter).onStop();
                WelcomeActivity.startSorted(getContext(), item.sort, new String[]{item.img});
                break;
            case 19:
                switchTab(item.type);
                break;
            case 24:
                MessageUtils.showGlobalToast("请到团队管理系统处理此任务！");
                break;
            case 16:
                // Type 16 is not handled here. It is only rebroadcast on the event bus as event
                // 45065.
                EventBusUtils.post(new MdlEventBus(45065));
                break;
        }
    }

    /**
     * The params map is reused across calls, and only tid is overwritten each time.
     */
    private void requestTeamInfo(long tid) {
        if (teamParams == null) teamParams = new HashMap<>();
        teamParams.put("tid", String.valueOf(tid));
        ((MessagePresenter) presenter).markMessageRead(teamParams);
    }

    /**
     * The message type is passed straight through as the tab selector. This assumes the host
     * activity is a TabActivity.
     */
    private void switchTab(int type) {
        TabActivity activity = (TabActivity) getActivity();
        activity.selectTab(type);
    }

    // 查询消息
    Map<Object, Object> listParams;
    Map<Object, Object> teamParams;

    /**
     * Going back to page 1 makes showMessages replace the list rather than append to it.
     */
    private void resetPage() {
        pageCount = 1;
        requestMessages();
    }

    /**
     * ordinal is the page total computed in showMessages. Example: 25 messages give 3 pages, so at
     * page 3 load-more only stops the spinners and sends no request.
     */
    private void loadNextPage() {
        if (pageCount < ordinal) {
            ++pageCount;
            requestMessages();
        } else {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    private void requestMessages() {
        if (listParams == null) listParams = new HashMap<>();
        // The page size of 10 must stay in step with the divisor used for ordinal in showMessages,
        // or the page total will be wrong.
        listParams.put("size", "10");
        listParams.put("currPage", String.valueOf(pageCount));
        ((MessagePresenter) presenter).loadMessageList(listParams);
    }

    // 删除消息
    Map<Object, Object> messageParams;

    /**
     * A null item (the header row, or a row beyond the data) sends nothing. Deletion is sent as
     * settings type 2, with the id wrapped in an array.
     */
    private void deleteMessage(MdlMessageItem item) {
        if (item == null) return;
        if (messageParams == null) messageParams = new HashMap<>();
        messageParams.put("ids", new long[]{item.id});
        messageParams.put("type", 2);
        ((MessagePresenter) presenter).loadMessageSettings(messageParams);
    }

    @Override
    public void showPersonalInfo(MdlBaseHttpResp<MdlPersonalInfo> personalInfoResp) {
        // Any code other than 1000, or null data, leaves both the login user and the header
        // untouched.
        if (personalInfoResp.getCode() != 1000) {
            return;
        }
        if (personalInfoResp.data != null) {
            MyApp.getInstance().getLoginUser().setIsProxy(personalInfoResp.data.isProxy);
            MyApp.getInstance().getLoginUser().setBirthday(personalInfoResp.data.birthday);
            MyApp.getInstance().getLoginUser().setPic(personalInfoResp.data.pic);
            MyApp.getInstance().getLoginUser().setName(personalInfoResp.data.name);
            MyApp.getInstance().getLoginUser().setPhone(personalInfoResp.data.phone);
            MyApp.getInstance().getLoginUser().setSex(personalInfoResp.data.sex);
            MyApp.getInstance().getLoginUser().setDetailedAddress(personalInfoResp.data.detailedAddress);
            this.personalInfo = personalInfoResp.getData();
            // Only the header row is redrawn, since the returned data only feeds row 0.
            recyclerView.notifyItemChanged(0);
        }

    }

    /**
     * Holds the client state from the last showGiftCard. -2 makes a header tap draw the card, and
     * any other value opens the gift card screen.
     */
    private int giftCardState;

    @Override
    public void showGiftCard(MdlBaseHttpResp<MdlPGiftCard> giftCardResp) {
        MessageUtils.logLong("showGetGiftCard", "" + giftCardResp);
        // A response with null data keeps the previous state.
        if (giftCardResp.data != null) {
            this.giftCardState = giftCardResp.data.getClientState();
        }
    }

    @Override
    public void showPersonalInfoUpdate(MdlBaseHttpResp<MdlPersonalInfo> personalInfoResp) {
        MessageUtils.logLong(tag + "2", "" + personalInfoResp);
        if (personalInfoResp.success) {
            MessageUtils.showToast(getContext(), "领取成功");
            // Setting -1 lets the next gift card tap open the screen instead of drawing the
            // card again.
            this.giftCardState = -1;
            AgentGiftCardActivity.start(getContext());
        } else {
            MessageUtils.showToast(getContext(), "领取失败");
        }
    }

    @Override
    public void showMessages(MdlBaseHttpResp<List<MdlMessageItem>> messagesResp) {
        // The spinners are stopped before any checks, so they never stay running on an error
        // response.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        if (messagesResp.getCode() != 1000) {
            // Failure steps the page back so the next load-more retries the same page. Example:
            // page 2 fails, so pageCount becomes 1 and the next scroll asks for page 2 again.
            if (pageCount > 1) pageCount--;
            return;
        }
        List<MdlMessageItem> data = messagesResp.data;
        // An empty later page leaves both the list and the page total unchanged; an empty first
        // page empties the list.
        if ((null == data || data.isEmpty()) && pageCount > 1) return;
        // The page total is rounded up. Example: 21 items / 10 gives 2.1, which becomes 3 pages.
        ordinal = (int) Math.ceil(messagesResp.totalItems / Float.parseFloat("10"));
        // Page 1 replaces the data, with null becoming an empty list. Later pages append to it.
        if (pageCount == 1) adapter.setData(null == data ? new ArrayList<MdlMessageItem>() : data);
        else adapter.addAll((ArrayList) data);
    }

    @Override
    public void showTeam(MdlBaseHttpResp<MdlTeam> teamResp) {
        // The team response is ignored on error, before the adapter exists, or when the followed
        // row is past the current row count.
        if (teamResp.getCode() != 1000 || adapter == null || adapter.getItemCount() <= selectedPosition)
            return;
        MyApp.getInstance().getTeamConfig().setTid(teamResp.data.id);
        MyApp.getInstance().getTeamConfig().settName(teamResp.data.teamName);
        // The team config is saved even with no pending selection. The tab only switches when a
        // message row was followed.
        PreferenceStore.setUser(MyApp.getInstance().getLoginUser());
        if (selectedPosition == -1) return;
        switchTab(adapter.getItem(selectedPosition).type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
    }

    @Override
    public void onRationaleResult(int requestCode, boolean needRationale) {
        super.onRationaleResult(requestCode, needRationale);
    }

    protected MessagePresenter newPresenter() {
        // The fragment passes itself as the view, which is how the presenter's results reach the
        // show callbacks.
        return new MessagePresenter(this);
    }

    private void openModifyInfo() {
        startActivity(new Intent(getContext(), ModifyInfoActivity.class));
    }

    private void openProductionRecord() {
        startActivity(new Intent(getContext(), ProductionRecordActivity.class));
    }

    /**
     * The right toolbar button opens settings. The left button is hidden, but it still gets its
     * icon and its message-screen listener.
     */
    private void initToolbar15() {
        TextView right = (TextView) findView(R.id.toolbarRight);
        right.setVisibility(View.VISIBLE);
        ResourceUtils.setDrawables(right, R.drawable.dr_ic_setting, 0, 0, 0);
        right.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openSettings();
            }
        });
        TextView left = (TextView) findView(R.id.toolbarLeft);
        left.setVisibility(View.GONE);
        ResourceUtils.setDrawables(left, R.drawable.ic_message_p, 0, 0, 0);
        left.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openMessages();
            }
        });
    }

    private void openSettings() {
        startActivity(new Intent(getContext(), SettingActivity.class));
    }

    private void openMessages() {
        MessageActivity.start(getContext());
    }

    /**
     * Read by bindPersonHeader to show the third-login icon. It stays false until
     * loadThirdLoginInfo finds a non-null list.
     */
    private boolean hasThirdLogin;

    public void loadThirdLoginInfo() {
        // A null list leaves hasThirdLogin unchanged and the header is not redrawn.
        List<MalThirdLoginInfo> infoList = MyApp.getInstance().getLoginUser().getThirdLoginInfos();
        if (infoList != null) {
            MyApp.getInstance().getLoginUser().setThirdLoginInfos(infoList);
            recyclerView.notifyItemChanged(0);
            // The flag is set after the header redraw is requested. The icon reflects it on the
            // next bind of row 0.
            hasThirdLogin = ThirdLoginHelper.hasTeamIdentity(infoList);
        }
    }
}
