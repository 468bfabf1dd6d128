/*
 * Invite screen with buttons that open the fund list, copy a fixed text to the clipboard, and
 * share through WeChat using the login user's id. It creates a FundPresenter but never calls it,
 * and showResult does nothing.
 */
package com.jalrofen.onnled.jcmes.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.personal.presenter.FundPresenter;
import com.jalrofen.onnled.jcmes.ui.personal.view.ResultView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

public class AgentInviteActivity extends BaseMvpActivity implements ResultView {

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Context context){
        Intent starter = new Intent(context, AgentInviteActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        toolbarTitleView.setText("邀请好友");

        TextView leftText = (TextView) findView(R.id.toolbarLeft);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(R.string.back);
        findView(R.id.btnGo2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AgentFundActivity's btnGo2 starts this screen in turn, so the two screens can
                // open each other repeatedly.
                AgentFundActivity.start(AgentInviteActivity.this);
            }
        });

        findView(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copyToClipboard(AgentInviteActivity.this, "我的链接");
            }
        });
        findView(R.id.ivWechat1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ivWechat1 passes true and ivWechat2 passes false. What the flag selects is
                // decided inside CommonUtils.shareObserverAccount.
                shareWechat(true);
            }
        });
        findView(R.id.ivWechat2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWechat(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_agent_invite;
    }

    protected FundPresenter newPresenter(){
        return new FundPresenter(this);
    }

    private void shareWechat(boolean isCopy){
        // The login user's id is passed as a string, built by concatenating it with an empty
        // string.
        CommonUtils.shareObserverAccount(this, ""+ MyApp.getInstance().getLoginUser().getId(), isCopy);
    }

    /**
     * No presenter request is made from this screen, so there is no result here to show.
     */
    @Override
    public void showResult(MdlBaseHttpResp resp) {
    }
}
