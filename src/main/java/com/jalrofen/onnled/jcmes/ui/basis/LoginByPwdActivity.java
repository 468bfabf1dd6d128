/*
 * Password login screen. It prefills the account and password from PreferenceStore, checks the
 * input, puts it into a shared parameter map and passes that to ThirdPartyLoginPresenter. The
 * result comes back through onUserSuccessAt; response code 1000 stores the user, token and
 * credentials, then opens WelcomeActivity or TabActivity. Login by button needs the agreement
 * toggle to be selected, and it starts selected once any earlier login has succeeded. A
 * saved-accounts popup lets the user pick an entry, which fills both fields and logs in, or delete
 * one.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.data.api2.HttpClientManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.entity.login.MalAccount;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.callback.TeamCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.ThirdPartyLoginPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.ValidateUtils;
import com.jalrofen.onnled.jcmes.utils.keyboard.KeyboardUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.widgets.dialog.IpChangeDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TeamCallback by overriding onUserSuccessAt and onError, the two result callbacks this
 * screen handles.
 */
public class LoginByPwdActivity extends
        BaseMvpActivity
        implements TeamCallback {

    private EditText accountInput, passwordInput;
    /**
     * Null until the first tap on the account button, which builds the popup once and keeps it for
     * later taps.
     */
    private ListPopupWindow accountPopup;
    SimpleListAdapter<MalAccount> accountAdapter;

    private Button loginButton;
    private String accountName;

    /**
     * A TextView used as a checkbox: its selected state is the accepted flag that the login button
     * reads.
     */
    private TextView agreementCheckBox;
    private TextView serviceAgreementView;
    private TextView privacyAgreementView;

    /**
     * One map kept for the whole activity. Each attempt overwrites the same three keys, so no
     * stale value from an earlier attempt stays in the request.
     */
    Map<String, Object> requestParams = new HashMap<>();

    @Override
    protected BasePresenter createPresenter() {
        // newPresenter is protected, so a subclass can supply another ThirdPartyLoginPresenter.
        // attemptLogin casts presenter to that type.
        return newPresenter();
    }

    /**
     * Finishes the calling activity, so Back from this screen does not return to it.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginByPwdActivity.class));
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_pwd;
    }

    @Override
    protected void initViews() {
        loginButton = (Button) findView(R.id.btnLogin);

        accountInput = (EditText) findView(R.id.etAccount);
        // TextUtils.isEmpty treats both null and "" as empty. Either one falls back to the stored
        // phone number.
        accountName = TextUtils.isEmpty(PreferenceStore.getAccount()) ? PreferenceStore.getPhone() : PreferenceStore.getAccount();
        accountInput.setText(accountName);
        final String password = PreferenceStore.getPassword();
        passwordInput = (EditText) findView(R.id.etPwd);
        passwordInput.setText(password);

        // Sets up the agreement views before the login listener below reads agreementCheckBox.
        initAgreement();

        findView(R.id.tvForgetPwd).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openFindPwd();
            }
        });

        findView(R.id.btnLogin).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only the login button checks this. An account picked from the popup calls
                // login() directly.
                if (!agreementCheckBox.isSelected()) {
                    MessageUtils.showGlobalToast("请先阅读下方《服务协议》和《隐私政策》，勾选确认后登陆", new Object[0]);
                    return;
                }
                login();
            }
        });

        findView(R.id.tvLoginPhone).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openLoginByPhone();
            }
        });

        findView(R.id.tvRegister).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openRegister();
            }
        });

        findView(R.id.btnAccount).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showAccountPopup(accountInput, PreferenceStore.getAccountList());
            }
        });

        // The IP-change view stays hidden unless debug mode is on. clickIpChange has the public
        // (View) signature of a layout click handler.
        if (ServerConfig.debugMode) {
            findView(R.id.ipChange).setVisibility(View.VISIBLE);
        }
    }

    private void initAgreement() {
        agreementCheckBox = (TextView) findView(R.id.btnAgreement);
        serviceAgreementView = (TextView) findView(R.id.tvAgreement1);
        privacyAgreementView = (TextView) findView(R.id.tvAgreement2);
        // The agreement counts as accepted once the user has logged in before
        if (PreferenceStore.getLoginTimes() > 0) {
            agreementCheckBox.setSelected(true);
        }

        agreementCheckBox.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Each debounced tap flips the selected state, which is what acceptance means
                // here.
                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
            }
        });

        serviceAgreementView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AgreementActivity.start2(LoginByPwdActivity.this, "服务协议","jcmesAgreement1.txt");
            }
        });

        privacyAgreementView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AgreementActivity.start2(LoginByPwdActivity.this, "隐私政策","jcmesAgreement2.txt");
            }
        });
    }

    @Override
    public void onEventBusMessage(MdlEventBus event) {
        // Types 4 and 16 replace the account text and type 8 replaces the password text. Any other
        // type is ignored. The cast expects event.data to be a String.
        switch (event.eventType) {
            case 4:
            case 16:
                accountInput.setText((String) event.data);
                break;
            case 8:
                passwordInput.setText((String) event.data);
                break;
        }
    }

    protected ThirdPartyLoginPresenter newPresenter() {
       return new ThirdPartyLoginPresenter(this);
    }

    private void login() {
        // Both values are trimmed, so a password typed with spaces around it is checked and sent
        // without them.
        String account = CommonUtils.getTrimmedText(accountInput);
        String password = CommonUtils.getTrimmedText(passwordInput);
        attemptLogin(account, password, false);
    }

    private void attemptLogin(String account, String password, boolean isAutoLogin) {
        // The account must pass the phone or the email check. Anything else stops here.
        if (!ValidateUtils.isPhone(account) && !ValidateUtils.isEmail(account)) {
            // login() always passes false, so every rejection shows a toast. A caller passing true
            // would fail silently.
            if (!isAutoLogin) {
                MessageUtils.showToast(this, "请输入正确的账号");
            }
            return;
        }

        if (TextUtils.isEmpty(password)) {
            if (!isAutoLogin) {
                MessageUtils.showToast(this, "请输入正确的密码");
            }
            return;
        }

        // The limits are inclusive: a 5-character password is rejected, while lengths 6 and 20
        // pass.
        if (password.length() < 6 || password.length() > 20) {
            if (!isAutoLogin) {
                MessageUtils.showToast(this, "请输入6-20位密码");
            }
            return;
        }
        requestParams.put("type", "2");
        requestParams.put("password", password);
        requestParams.put("account", account);
        ((ThirdPartyLoginPresenter) presenter).login(requestParams, false);
    }

    private void openFindPwd() {
        // Opens password recovery with the trimmed account currently in the field.
        FindPwdByPhoneActivity.launch(this, CommonUtils.getTrimmedText(accountInput));
    }

    private void openLoginByPhone() {
        startActivity(new Intent(this, LoginByPhoneActivity.class));
        // Finishes this screen so the phone-login screen replaces it rather than stacking on top.
        finish();
    }

    private void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void clickIpChange(View v) {
        showIpDialog(new IpChangeDialog.OnIpSelectedListener() {
            @Override
            public void onIpSelected(String ip) {
                HttpClientManager.getInstance().switchAccount(ip);
                MessageUtils.showToast(LoginByPwdActivity.this, "修改成功,你试试");
            }
        });
    }

    private void showIpDialog(IpChangeDialog.OnIpSelectedListener listener) {
        // The dialog starts from the current base URL. It passes the activity's resumed flag to
        // showConditionally.
        IpChangeDialog.newInstance(ServerConfig.getBaseUrl())
                .setListener(listener)
                .showConditionally(getSupportFragmentManager(), resumed);
    }

    private void showAccountPopup(View anchor, List<MalAccount> accounts) {
        // Built once only. The anchor, adapter and listeners from the first call are kept for the
        // activity's lifetime.
        if (accountPopup == null) {
            accountPopup = new ListPopupWindow(this);
            accountAdapter = new SimpleListAdapter<>(this,
                    R.layout.widgets_popup_account_item,
                    new SimpleListAdapter.ItemRenderer<MalAccount>() {
                        @Override
                        public View render(int position, final MalAccount item, View root) {
                            TextView name = (TextView) root.findViewById(R.id.tvAccount);
                            View btnColse = root.findViewById(R.id.btnClose);
                            // Appending "" turns a null account into the text "null" rather than
                            // throwing.
                            name.setText(item.getAccount() + "");
                            btnColse.setOnClickListener(new DebounceClickListener() {
                                @Override
                                public void onDebouncedClick(View v) {
                                    // Deleting the entry that matches the stored current account
                                    // also clears the stored account and password. The next launch
                                    // then has nothing to prefill from them.
                                    PreferenceStore.removeAccount(item);
                                    if (item!=null && item.getAccount().equals(PreferenceStore.getAccount())){
                                        PreferenceStore.setAccount("");
                                        PreferenceStore.setPassword("");
                                    }
                                    MessageUtils.showToast(v.getContext(),"删除成功");
                                    // The list is not refreshed in place. It is reloaded through
                                    // setItems the next time the popup opens.
                                    accountPopup.dismiss();
                                }
                            });
                            return root;
                        }
                    });
            accountPopup.setAdapter(accountAdapter);
            accountPopup.setAnchorView(anchor);
            accountPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_popup_tips_bg));
            accountPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            accountPopup.setModal(true);
            accountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Copies the picked entry's account and password into the fields, then runs
                    // the same validation and request as the login button.
                    accountInput.setText(accountAdapter.getItem(position).getAccount());
                    passwordInput.setText(accountAdapter.getItem(position).getPassword());
                    login();
                }
            });
        }
        // A second tap closes an open popup. Each opening reloads the list from the accounts
        // passed in.
        if (accountPopup.isShowing()) {
            accountPopup.dismiss();
        } else {
            accountAdapter.setItems(accounts);
            accountPopup.show();
        }
    }

    @Override
    public void onUserSuccessAt(MdlBaseHttpResp<MdlUser> listMdlBaseHttpResp, int style) {
        // Code 1000 counts as success. The login counter goes up, which preselects the agreement
        // on later launches through initAgreement.
        if (listMdlBaseHttpResp.getCode() == 1000) {
            PreferenceStore.incrementLoginTimes();
            // Style 2 suppresses the server message on success.
            if (style != 2)
                MessageUtils.showToast(this, listMdlBaseHttpResp.message);
            MdlUser user = listMdlBaseHttpResp.data;
            MyApp.getInstance().setUser(user);
            PreferenceStore.setUser(user);
            String token = user.getToken();
            PreferenceStore.setApiToken(token);
            // The token is stored in preferences and also handed to the HTTP client, so later
            // requests can use it.
            HttpClientManager.getInstance().setToken(token);
            // Account and password are re-read from the fields, not taken from requestParams, and
            // then saved as the current pair and as a saved-accounts entry.
            final String password = CommonUtils.getTrimmedText(passwordInput);
            PreferenceStore.setPassword(password);
            final String account = CommonUtils.getTrimmedText(accountInput);
            PreferenceStore.setAccount(account);
            PreferenceStore.setPhone(user.getPhone());
            PreferenceStore.setEmail(user.getEmail());
            PreferenceStore.saveAccount(new MalAccount(account, password));
            // A non-null observer URL sends the user to WelcomeActivity with that URL. Otherwise
            // TabActivity opens.
            if (user.getObserverUrl()!=null){
                WelcomeActivity.start(this,user.getObserverUrl());
            }else {
                TabActivity.start(this);
            }
        } else {
            // On failure, style 1 shows the server message and any other style shows a fixed
            // auto-login failure text. For example, style 2 with code 1001 gives the fixed text.
            if (style == 1) {
                MessageUtils.showToast(this, listMdlBaseHttpResp.message + "");
            } else {
                MessageUtils.showToast(this, "存储信息失效，自动登录失败!");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Lets the keyboard helper react to the touch before normal dispatch. The return value
        // still comes from super.
        KeyboardUtils.hideKeyboardOnTouch(this, ev, accountInput, passwordInput);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onError(Throwable e) {

    }
}
