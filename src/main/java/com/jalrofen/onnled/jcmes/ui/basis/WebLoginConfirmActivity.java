/*
 * Checks the QR type and content passed in the intent, then wires a confirm button and a cancel
 * link. Confirming sends the type, content and team tid through LogoutPresenter's logout call, and
 * onUserInfo shows the reply message and closes the screen whatever the code.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.text.TextUtils;
import android.view.View;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.callback.UserInfoCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.LogoutPresenter;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>类描述：扫码后登录确认</p>
 */
public class WebLoginConfirmActivity extends BaseMvpActivity implements UserInfoCallback {
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onUserInfo(MdlBaseHttpResp resp) {
        MessageUtils.logLong(tag, resp + "");
        // Code 1000 and other codes are handled the same way: toast, then finish.
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            finish();
        } else {
            MessageUtils.showToast(this, resp.message);
            finish();
        }
    }

    /**
     * Stays null when parseQrParams rejects the intent.
     */
    private Map<String, String> loginParams;

    @Override
    protected void initViews() {
        parseQrParams();
        findView(R.id.btnLogin).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                confirmLogin();
            }
        });
        findView(R.id.tvCancelLogin).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                cancelLogin();
            }
        });
    }

    private void parseQrParams() {
        String type = getIntent().getStringExtra("_QR_CODE_TYPE");
        String content = getIntent().getStringExtra("_QR_CODE_CONTENT");
        // Only type "1" with non-empty content is accepted; otherwise a toast is shown and finish
        // is called, while initViews still attaches both click listeners.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(type) || !type.equals("1")) {
            MessageUtils.showResToast(this, R.string.qr_code_not_match);
            finish();
        } else {
            loginParams = new HashMap<>();
            loginParams.put("type", type);
            loginParams.put("content", content);
            // tid is turned into a string so every value fits the String map.
            loginParams.put("tid", String.valueOf(MyApp.getInstance().getTeamConfig().getTid()));
        }
    }

    protected LogoutPresenter newPresenter() {
        return new LogoutPresenter(this);
    }

    private void cancelLogin() {
        finish();
    }

    private void confirmLogin() {
        ((LogoutPresenter) presenter).logout(loginParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_login_confirm;
    }
}
