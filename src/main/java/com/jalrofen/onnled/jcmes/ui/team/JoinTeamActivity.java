/*
 * Sends a request to join one team, with an editable message prefilled from the user's name. The
 * team id comes from the "tid" extra, or otherwise from a scanned QR code whose type must be "2".
 * Confirm passes tid, user id and message to TeamPresenterF, and onStatusChanged shows the
 * server's message and closes the screen on code 1000.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterF;
import com.jalrofen.onnled.jcmes.ui.team.view.StatusResultView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class JoinTeamActivity extends BaseMvpActivity
        implements StatusResultView {

    @Override
    protected int getTitleResId() {
        return R.string.join_team;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_team;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    private EditText contentInput;

    private String tid;

    @Override
    protected void initViews() {
        initToolbar27();
        tid = getIntent().getStringExtra("tid");
        // Fallback for launches that did not set "tid", where the id is read from the scanned QR
        // code extras instead.
        if (TextUtils.isEmpty(tid)) {
            String codeType = getIntent().getStringExtra("_QR_CODE_TYPE");
            tid = getIntent().getStringExtra("_QR_CODE_CONTENT");
            // A missing content, a missing type or any type other than "2" is rejected. The early
            // return also skips binding the views below, so confirm and cancel get no listeners.
            if (TextUtils.isEmpty(tid) ||
                    TextUtils.isEmpty(codeType) ||
                    !codeType.equals("2")) {
                MessageUtils.showResToast(this, R.string.qr_code_not_match);
                return;
            }
        }

        contentInput = (EditText) findView(R.id.etContent);
        // The default message is the fixed prefix followed by the login user's name, and the user
        // may edit it before sending.
        contentInput.setText("我是" + MyApp.getInstance().getLoginUser().getName());

        findView(R.id.btnConfirm).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitJoin();
            }
        });

        findView(R.id.btnCancel).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                JoinTeamActivity.this.finish();
            }
        });
    }

    private void submitJoin() {
        String content = CommonUtils.getTrimmedText(contentInput);
        // The trimmed text is normalised to "" when empty or null, so validationMessages always
        // holds a string.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        Map<String, Object> params = new HashMap<>();
        params.put("tid", tid);
        // The user id is sent as a String, like tid.
        params.put("uid", "" + MyApp.getInstance().getLoginUser().getId());
        params.put("validationMessages", content);
        ((TeamPresenterF) presenter).queryAll(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initToolbar27() {
        TextView leftView = (TextView) findView(R.id.toolbarLeft);
        leftView.setVisibility(View.VISIBLE);
        leftView.setText(R.string.back);
    }

    protected TeamPresenterF newPresenter() {
        return new TeamPresenterF(this);
    }


    @Override
    public void onStatusChanged(MdlBaseHttpResp resp) {
        // The server's message is shown for every reply. Only code 1000 also closes the screen, so
        // a failure leaves the form open for another try.
        MessageUtils.showToast(this, resp.message);
        if (resp.getCode() == 1000) {
            this.finish();
        }
    }
}
