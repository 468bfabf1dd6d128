/*
 * Launch screen that tries a silent login with stored credentials and then routes to the password
 * login screen, a welcome page or the tab screen. loadSavedAccount reads the account and password
 * from PreferenceStore. login checks them locally and sends a parameter map through
 * ThirdPartyLoginPresenter. The answer arrives in onUserSuccessAt or onError through TeamCallback.
 * On success the user, token and credentials are saved in MyApp, PreferenceStore and the HTTP
 * client before the next screen opens.
 */
package com.jalrofen.onnled.jcmes.ui;

import android.text.TextUtils;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.data.api2.HttpClientManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.entity.login.MalAccount;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.LoginByPwdActivity;
import com.jalrofen.onnled.jcmes.ui.basis.WelcomeActivity;
import com.jalrofen.onnled.jcmes.ui.basis.callback.TeamCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.ThirdPartyLoginPresenter;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.ValidateUtils;
import com.jalrofen.onnled.jcmes.widgets.videoView.MyVideoView;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseMvpActivity implements TeamCallback {

    private MyVideoView videoView;
    private String account;
    private String password;
    /**
     * Created on the first login call and then reused. All three keys are overwritten on each
     * call.
     */
    Map<String,String> params;

    @Override
    protected BasePresenter createPresenter() {
        // login casts presenter to ThirdPartyLoginPresenter, so this factory must return that
        // type.
        return createLoginPresenter();
    }

    @Override
    protected void initViews() {
        videoView=findView(R.id.myVideoView);
        loadSavedAccount();
    }

    private void loadSavedAccount() {
        // The stored account is preferred. When it is empty, the stored phone number is used
        // instead.
        account = TextUtils.isEmpty(PreferenceStore.getAccount()) ? PreferenceStore.getPhone() : PreferenceStore.getAccount();
        password = PreferenceStore.getPassword();
        // login returns false only when a local check fails, and then no request is sent, so the
        // login page opens at once. When it returns true, navigation waits for the presenter
        // callback.
        boolean login = login(account, password, true);
        if (!login) {
            goToLoginPage();
        }
    }
    @Override
    public void onError(Throwable throwable) {
        goToLoginPage();
    }
    private void goToLoginPage() {
        LoginByPwdActivity.start(this);
    }
    private boolean login(String account, String pwd, boolean saveAccount) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            return false;
        }
        // The account must pass the phone check or the email check. A plain user name that is
        // neither returns false.
        if (!ValidateUtils.isPhone(account) && !ValidateUtils.isEmail(account)) {
            return false;
        }

        if (TextUtils.isEmpty(pwd)) {
            return false;
        }

        // Passwords of 6 to 20 characters, inclusive, pass. A 5-character password is rejected and
        // a 20-character one is accepted.
        if (pwd.length() < 6 || pwd.length() > 20) {
            return false;
        }
        if(params==null){
            params = new HashMap<>();
        }
        params.put("type","2");
        params.put("password",pwd);
        params.put("account",account);
        ((ThirdPartyLoginPresenter)presenter).login(params,true);
        return true;
    }


    protected ThirdPartyLoginPresenter createLoginPresenter(){
        return new ThirdPartyLoginPresenter(this);
    }

    @Override
    public void onUserSuccessAt(MdlBaseHttpResp<MdlUser> resp, int accountType) {
        // Only code 1000 goes on to save the session. Any other code, or code 1000 with null data,
        // opens the login page.
        if (resp.getCode()==1000) {
            MdlUser data=resp.data;
            if(data==null){
                goToLoginPage();
                return;
            }
            // All session state is written before either navigation call below.
            MyApp.getInstance().setUser(data);
            PreferenceStore.setUser(data);
            String token = data.getToken();
            PreferenceStore.setApiToken(token);
            HttpClientManager.getInstance().setToken(token);
            PreferenceStore.setPassword(password);
            PreferenceStore.setAccount(account);
            PreferenceStore.setPhone(data.getPhone());
            PreferenceStore.setEmail(data.getEmail());
            PreferenceStore.saveAccount(new MalAccount(account, password));

            // A non-null observer URL opens WelcomeActivity with that URL. Otherwise the tab
            // screen opens.
            if (data.getObserverUrl() != null) {
                WelcomeActivity.start(this,data.getObserverUrl());
            } else {
                TabActivity.start(this);
            }


        } else {
            goToLoginPage();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
