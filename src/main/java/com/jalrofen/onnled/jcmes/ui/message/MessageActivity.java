/*
 * Lists the user's messages in a pull-to-refresh list, loaded ten per page through
 * MessagePresenter, and opens a different screen or action for each message type on tap. Page
 * requests go out from loadFirstPage and loadNextPage, and the presenter answers through
 * showMessages, which replaces or extends the shared messages list that the adapter and the
 * recycler view both hold. Tapping a team message from another team first requests that team;
 * showTeam then saves it as the current team and uses selectedIndex to find the tapped message
 * again.
 */
package com.jalrofen.onnled.jcmes.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.adapter.recycler.ListDividerDecoration;
import com.jalrofen.onnled.jcmes.adapter.recycler.WrapContentLinearLayoutManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlTeam;
import com.jalrofen.onnled.jcmes.entity.message.MdlMessageItem;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.basis.WelcomeActivity;
import com.jalrofen.onnled.jcmes.ui.message.presenter.MessagePresenter;
import com.jalrofen.onnled.jcmes.ui.message.view.MessageView;
import com.jalrofen.onnled.jcmes.ui.team.JoinTeamActivity;
import com.jalrofen.onnled.jcmes.ui.team.ManagerApplyActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseMvpActivity implements MessageView {


    private TextView newMsgCountView;
    private MyRecyclerView<MdlMessageItem> recyclerView;

    private BaseRecyclerAdapter<MdlMessageItem> adapter;
    /**
     * The same list instance is given to the recycler view and the adapter, so it is changed in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<MdlMessageItem> messages = new ArrayList<>();
    /**
     * -1 means no message has been tapped yet; showTeam stops there before reading the list.
     */
    private int selectedIndex = -1;
    /**
     * currentPage is 1-based. totalPages stays 0 until a non-empty successful page arrives, so a
     * load-more before that only ends the loading indicators.
     */
    private int currentPage = 1, totalPages;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_item_message;
    }

    @Override
    protected int getTitleResId() {
        return R.string.tab_item_message_title;
    }

    @Override
    protected void initViews() {
        initLeftToolbar();
        recyclerView = (MyRecyclerView<MdlMessageItem>) findView(R.id.recyclerView);
        recyclerView.fillData(messages);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        initAdapter();

        // A pull to refresh restarts from page 1; scrolling to the end asks for the next page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        recyclerView.setAdapter(adapter);
        newMsgCountView = (TextView) findView(R.id.tvMsg);

        loadFirstPage();

    }

    private void initLeftToolbar() {
        TextView textView = (TextView) findView(R.id.toolbarLeft);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.back);
    }

    private void initAdapter() {
        adapter = new BaseRecyclerAdapter<MdlMessageItem>(this, R.layout._item_message, messages) {

            @Override
            public void convert(CommonViewHolder holder, MdlMessageItem item, int position) {
                if (item == null) return;
                // Type 15 messages are drawn in red, all other types in one fixed color.
                holder.setTextColor2(R.id.tvNotifyType, item.type == 15 ? Color.RED : 0xFFE67C4A);
                holder.setText2(R.id.tvNotifyType, ProductionTexts.getMessageText(item.type));
                holder.setText2(R.id.tvTime, CommonUtils.formatDateMinutes(Long.valueOf(item.createtime)));
                holder.setText2(R.id.tvContent, item.content);
            }
        };

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                // The position passed here is one ahead of the index in messages, so position 1
                // opens messages.get(0).
                openMessage(position - 1);
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void openMessage(int position) {
        // Saved before any request so that showTeam, which arrives later, can find the tapped
        // message.
        selectedIndex = position;
        MdlMessageItem item = messages.get(position);
        switch (item.type) {
            case 1:
            case 2:
            case 3:
            case 4:
                // A team message for the current team is handled at once; for another team, that
                // team is fetched first and handling resumes in showTeam.
                if (MyApp.getInstance().getTeamConfig().getTid() == item.teamId) {
                    handleMessageType(item.type);
                } else {
                    requestTeamInfo(item.teamId);
                }
                break;
            case 5:
                Intent intent = new Intent(this, IncomingMessageDetailActivity.class);
                intent.putExtra("_MESSAGE_ID", item.id);
                startActivity(intent);
                break;
            case 6: {
                Intent intent6 = new Intent(this, JoinTeamActivity.class);
                intent6.putExtra("tid", String.valueOf(item.teamId));
                startActivity(intent6);
                break;
            }
            case 7: {
                // Empty details stop here with a toast instead of opening a screen with nothing to
                // decode.
                if (TextUtils.isEmpty(item.details.toString())) {
                    MessageUtils.showResToast(this, R.string.detail_is_null);
                    return;
                }
                Intent intent7 = new Intent(this, FeedbackReplyActivity.class);
                // The details text is passed on as the JSON that FeedbackReplyActivity decodes
                // into a MdlFeedbackReply.
                intent7.putExtra("_DETAIL", item.details.toString());
                startActivity(intent7);
                break;

            }


            case 15:
                // Sort 1 also requests a gift card; the welcome screen opens with the message's
                // sort and image for every sort.
                if (item.sort == 1) {
                    ((MessagePresenter) presenter).fetchGiftCard();
                }
                WelcomeActivity.startSorted(this, item.sort, new String[]{item.img});
                break;
            case 16:
                // This type opens no screen here; it only posts an event on the bus.
                EventBusUtils.post(new MdlEventBus(45065));
                break;
            case 26: {
                Intent intent26 = new Intent(this, ManagerApplyActivity.class);
                // Uses the current team's id, not the message's teamId as type 6 does.
                intent26.putExtra("tid", String.valueOf(MyApp.getInstance().getTeamConfig().getTid()));
                startActivity(intent26);
                break;
            }
        }


    }

    private void requestTeamInfo(long teamId) {
        Map<String, String> param = new HashMap<>();
        param.put("tid", String.valueOf(teamId));
        ((MessagePresenter) presenter).fetchTeam(param);
    }

    private void loadFirstPage() {
        currentPage = 1;
        requestPage();
    }

    private void requestPage() {
        Map<String, String> param = new HashMap<>();
        // The page size of 10 must match the divisor in the page count in showMessages, or
        // totalPages will be wrong.
        param.put("size", "10");
        param.put("currPage", String.valueOf(currentPage));
        ((MessagePresenter) presenter).fetchMessages(param);
    }

    private void loadNextPage() {
        // Past the last page no request is made, but both indicators are ended so the list leaves
        // its loading state.
        if (currentPage < totalPages) {
            currentPage++;
            requestPage();
        } else {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void showMessages(MdlBaseHttpResp<List<MdlMessageItem>> resp) {
        MessageUtils.logLong(tag,"sssssssssss" + resp);
        // Both indicators end on every response, whichever load started it.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        if (resp.code == 1000) {
            List<MdlMessageItem> newMessages = resp.data;
            // An empty page leaves the list and counters untouched, so a refresh that returns
            // nothing keeps the old messages shown.
            if (newMessages == null || newMessages.isEmpty()) {
                return;
            }
            newMsgCountView.setText(getString(R.string.new_msg_count, resp.totalItems));
            // Float division keeps the remainder for ceil: 23 items give 23 / 10f = 2.3, rounded
            // up to 3 pages.
            totalPages = (int) Math.ceil(resp.totalItems / Float.parseFloat("10"));
            // Page 1 replaces the list; later pages append to it.
            if (currentPage == 1) {
                messages.clear();
            }
            messages.addAll(newMessages);
            adapter.notifyDataSetChanged();
        } else if (currentPage > 1) {
            currentPage--;
        }
    }

    @Override
    public void showTeam(MdlBaseHttpResp<MdlTeam> resp) {
        if (resp.getCode() == 1000) {
            // The fetched team becomes the current team in the app config, and the login user is
            // then written to preferences.
            MyApp.getInstance().getTeamConfig().setTid(resp.data.id);
            MyApp.getInstance().getTeamConfig().settName(resp.data.teamName);
            PreferenceStore.setUser(MyApp.getInstance().getLoginUser());
            if (selectedIndex == -1) return;
            MdlMessageItem item = messages.get(selectedIndex);
            handleMessageType(item.type);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets this run safely more than once and before initViews.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    private void handleMessageType(int type) {

    }


    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter(this);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MessageActivity.class);
        context.startActivity(starter);
    }
}
