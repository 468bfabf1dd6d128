/*
 * Binds a third-party identity, read from the data URI of the launching intent, to an account.
 * parseThirdLoginIntent builds a MalThirdLoginInfo from the orgID, memberID and token query
 * parameters, stores it in the team config and asks the presenter to log in with it. Results come
 * back through onUserSuccess and onUserFailure. Code 1000 saves the user and credentials, then
 * handleBindState opens TabActivity or offers team binding; any other code in onUserSuccess leads
 * to onBindRequested. The bind button and the account popup both go through a confirmation dialog
 * to bindAccount. bindAccount sends the identity as authParam along with account and password
 * through loginByCode.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.SimpleListAdapter;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.data.api2.HttpClientManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.entity.login.MalAccount;
import com.jalrofen.onnled.jcmes.entity.login.MalThirdLoginInfo;
import com.jalrofen.onnled.jcmes.format.ThirdLoginHelper;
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
import com.jalrofen.onnled.jcmes.widgets.dialog.InputPromptDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TeamCallback through onUserSuccess, onUserFailure and onError, the results of both
 * the third-party login and the bind request.
 */
public class LoginByThirdActivity extends
        BaseMvpActivity
        implements TeamCallback {

    private EditText accountInput, passwordInput;
    private ListPopupWindow accountPopup;
    SimpleListAdapter<MalAccount> accountAdapter;

    /**
     * Set only when the intent URI has all three parameters. It keeps its previous value when a
     * later link is incomplete, and stays null if no link ever parsed.
     */
    private MalThirdLoginInfo thirdLoginInfo;
    private Button loginButton;
    private String accountName;

    /**
     * Reused across bind attempts. Every attempt rewrites authParam, type, password and account.
     */
    Map<String, Object> requestParams = new HashMap<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        // Reuses the password-login layout. initViews hides the phone-login link and relabels the
        // login button for binding.
        return R.layout.activity_login_pwd;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because parseThirdLoginIntent reads getIntent(). Without it a new
        // link would re-parse the old URI.
        setIntent(intent);
        parseThirdLoginIntent();
    }


    @Override
    protected void initViews() {
        // Parsed before the fields are found, so a tap on the bind button later can use
        // thirdLoginInfo.
        parseThirdLoginIntent();
        accountInput = (EditText) findView(R.id.etAccount);
        loginButton = (Button) findView(R.id.btnLogin);
        findView(R.id.tvLoginPhone).setVisibility(View.GONE);
        loginButton.setText("绑定");
        // A null or empty stored account falls back to the stored phone number, as on the password
        // screen.
        accountName = TextUtils.isEmpty(PreferenceStore.getAccount()) ? PreferenceStore.getPhone() : PreferenceStore.getAccount();
        accountInput.setText(accountName);
        final String password = PreferenceStore.getPassword();
        passwordInput = (EditText) findView(R.id.etPwd);
        passwordInput.setText(password);
        findView(R.id.tvForgetPwd).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openFindPwd();
            }
        });

        findView(R.id.btnLogin).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The bind button never binds directly; it always asks first.
                showBindConfirm();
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

        // The IP-change view is shown only in debug mode.
        if (ServerConfig.debugMode){
            findView(R.id.ipChange).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEventBusMessage(MdlEventBus event) {
        // Types 4 and 16 set the account field and type 8 sets the password field. Other types are
        // ignored, and data is cast to String.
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

    // Ask for confirmation before binding
    private void showBindConfirm() {
        // The message shows the account as trimmed when the dialog opens. onConfirm ignores its
        // input argument and reads both fields again.
        InputPromptDialog.newInstance("绑定提示",  "与账号:" + CommonUtils.getTrimmedText(accountInput) + "绑定?")
                .setListener(new InputPromptDialog.OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String input) {
                        bindAccount(CommonUtils.getTrimmedText(accountInput), CommonUtils.getTrimmedText(passwordInput));
                    }
                })
                .showConditionally(getSupportFragmentManager(), resumed);
    }


    private void bindAccount(String account, String password) {
        // Same checks as the password screen, but always with a toast: phone or email account,
        // non-empty password, and 6 to 20 characters inclusive.
        if (!ValidateUtils.isPhone(account) && !ValidateUtils.isEmail(account)) {
            MessageUtils.showToast(this, "请输入正确的账号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            MessageUtils.showToast(this, "请输入正确的密码");
            return;
        }

        if (password.length() < 6 || password.length() > 20) {
            MessageUtils.showToast(this, "请输入6-20位密码");
            return;
        }
        // Checked after validation, so valid input with no parsed link does nothing and shows no
        // message.
        if (thirdLoginInfo == null) return;
        JsonObject jsonObject = new JsonObject();
        // The four identity values from the parsed link go into a Gson JsonObject stored under
        // authParam next to the account fields.
        jsonObject.addProperty("credential", thirdLoginInfo.getCredential());
        jsonObject.addProperty("identityType", thirdLoginInfo.getIdentityType());
        jsonObject.addProperty("teamIdentifier", thirdLoginInfo.getTeamIdentifier());
        jsonObject.addProperty("userIdentifier", thirdLoginInfo.getUserIdentifier());
        requestParams.put("authParam", jsonObject);
        requestParams.put("type", "2");
        requestParams.put("password", password);
        // The whole map goes to loginByCode. Its answer comes back through onUserSuccess or
        // onUserFailure.
        requestParams.put("account", account);
        ((ThirdPartyLoginPresenter) presenter).loginByCode(requestParams);
    }

    private void openFindPwd() {
        FindPwdByPhoneActivity.launch(this, CommonUtils.getTrimmedText(accountInput));
    }

    private void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void clickIpChange(View v) {
        showIpDialog(new IpChangeDialog.OnIpSelectedListener() {
            @Override
            public void onIpSelected(String ip) {
                // Points the HTTP client at the chosen address and confirms with a toast.
                HttpClientManager.getInstance().switchAccount(ip);
                MessageUtils.showToast(LoginByThirdActivity.this, "修改成功,你试试");
            }
        });
    }

    private void showIpDialog(IpChangeDialog.OnIpSelectedListener listener) {
        // Opens from the current base URL. The resumed flag is passed to showConditionally.
        IpChangeDialog.newInstance(ServerConfig.getBaseUrl())
                .setListener(listener)
                .showConditionally(getSupportFragmentManager(), resumed);
    }


    private void showAccountPopup(View anchor, List<MalAccount> accounts) {
        // Built on the first tap only. Later taps reuse the same adapter and listeners.
        if (accountPopup == null) {
            accountPopup = new ListPopupWindow(this);
            accountAdapter = new SimpleListAdapter<>(this,
                    R.layout.widgets_popup_account_item,
                    new SimpleListAdapter.ItemRenderer<MalAccount>() {
                        @Override
                        public View render(int position, final MalAccount item, View root) {
                            TextView name = (TextView) root.findViewById(R.id.tvAccount);
                            View btnColse = root.findViewById(R.id.btnClose);
                            // A null account prints as "null" because of the string concatenation.
                            name.setText(item.getAccount() + "");
                            btnColse.setOnClickListener(new DebounceClickListener() {
                                @Override
                                public void onDebouncedClick(View v) {
                                    // Removes the entry. If it matches the stored current account,
                                    // the stored account and password are also cleared.
                                    PreferenceStore.removeAccount(item);
                                    if (item!=null && item.getAccount().equals(PreferenceStore.getAccount())){
                                        PreferenceStore.setAccount("");
                                        PreferenceStore.setPassword("");
                                    }
                                    MessageUtils.showToast(v.getContext(),"删除成功");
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
                    accountInput.setText(accountAdapter.getItem(position).getAccount());
                    passwordInput.setText(accountAdapter.getItem(position).getPassword());
                    // A picked entry fills both fields, then asks for bind confirmation instead of
                    // binding at once.
                    showBindConfirm();
                }
            });
        }
        // Toggles the popup. The list is reloaded each time it opens.
        if (accountPopup.isShowing()) {
            accountPopup.dismiss();
        } else {
            accountAdapter.setItems(accounts);
            accountPopup.show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard helper sees each touch before normal dispatch continues.
        KeyboardUtils.hideKeyboardOnTouch(this, ev, accountInput, passwordInput);
        return super.dispatchTouchEvent(ev);
    }

    private void parseThirdLoginIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A missing URI or any empty parameter only shows a toast. For example, orgID=5&memberID=9
        // with no token is rejected, and thirdLoginInfo is left unchanged.
        if (uri != null) {
            String orgId = uri.getQueryParameter("orgID");
            String userId = uri.getQueryParameter("memberID");
            String credential = uri.getQueryParameter("token");
            if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(credential)) {
                MessageUtils.showToast(this, "信息获取失败");
                return;
            }
            // Constructed with 1, the credential, orgID and memberID in that order.
            thirdLoginInfo = new MalThirdLoginInfo(1, credential, orgId, userId);
            // Shared through the team config, then sent straight to the presenter as a third-party
            // login.
            MyApp.getInstance().getTeamConfig().setThirdLoginInfo(thirdLoginInfo);
            ((ThirdPartyLoginPresenter) presenter).loginThirdParty(thirdLoginInfo);
            // Logs the parsed info under this activity's tag.
            MessageUtils.logLong("LoginByThirdActivity", thirdLoginInfo.toString());
        } else {
            MessageUtils.showToast(this, "信息获取失败");
        }
    }

    @Override
    public void onUserSuccess(MdlBaseHttpResp<MdlUser> listMdlBaseHttpResp) {
        // The server message is shown whatever the code is.
        MessageUtils.showToast(this, listMdlBaseHttpResp.message);
        // Code 1000 saves the user, token and field credentials as the password screen does, then
        // decides where to go from the returned user.
        if (listMdlBaseHttpResp.getCode() == 1000) {
            MdlUser user = listMdlBaseHttpResp.data;
            MyApp.getInstance().setUser(user);
            PreferenceStore.setUser(user);
            String token = user.getToken();
            PreferenceStore.setApiToken(token);
            HttpClientManager.getInstance().setToken(token);
            final String password = CommonUtils.getTrimmedText(passwordInput);
            PreferenceStore.setPassword(password);
            final String account = CommonUtils.getTrimmedText(accountInput);
            PreferenceStore.setAccount(account);
            PreferenceStore.setPhone(user.getPhone());
            PreferenceStore.setEmail(user.getEmail());
            PreferenceStore.saveAccount(new MalAccount(account, password));
            handleBindState(user);
        } else {
            // Any other code goes to onBindRequested, which either rejects the account or asks for
            // binding.
            onBindRequested();
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onUserFailure(MdlBaseHttpResp<MdlUser> listMdlBaseHttpResp) {
        // Logs the whole response and shows its message. Code 1000 is then handled exactly as in
        // onUserSuccess, and other codes stop here.
        MessageUtils.logLong("LoginByThirdActivity", listMdlBaseHttpResp.toString());
        MessageUtils.showToast(this, listMdlBaseHttpResp.message);
        if (listMdlBaseHttpResp.getCode() == 1000) {
            MdlUser user = listMdlBaseHttpResp.data;
            MyApp.getInstance().setUser(user);
            PreferenceStore.setUser(user);
            String token = user.getToken();
            PreferenceStore.setApiToken(token);
            HttpClientManager.getInstance().setToken(token);
            final String password = CommonUtils.getTrimmedText(passwordInput);
            PreferenceStore.setPassword(password);
            final String account = CommonUtils.getTrimmedText(accountInput);
            PreferenceStore.setAccount(account);
            PreferenceStore.setPhone(user.getPhone());
            PreferenceStore.setEmail(user.getEmail());
            PreferenceStore.saveAccount(new MalAccount(account, password));
            handleBindState(user);
        }
    }

    private void onBindRequested() {
        // The check uses the app's current login user, not the response. A user with a team
        // identity gets both fields cleared and a toast; otherwise, or with no user, the bind
        // prompt opens.
        if (MyApp.getInstance().getLoginUser() != null && ThirdLoginHelper.hasTeamIdentity(MyApp.getInstance().getLoginUser().getThirdLoginInfos())) {
            accountInput.setText("");
            passwordInput.setText("");
            MessageUtils.showToast(this, "当前账号已绑定,请更换账号绑定");
        } else {//无法判断则再询问
            showBindConfirm();
        }
    }

    private void handleBindState(MdlUser user) {
        // Needs a current login user, but checks the team identity on the user passed in. Only
        // when both hold does TabActivity open; otherwise a prompt offers to open
        // ThirdBindTeamActivity.
        if (MyApp.getInstance().getLoginUser() != null && ThirdLoginHelper.hasTeamIdentity(user.getThirdLoginInfos())) {
            // already bound
            TabActivity.start(this);
        } else {
            // not bound, ask whether to bind a team now
            InputPromptDialog.newInstance("提示", "您还未绑定团队，是否前往绑定团队?")
                    .setListener(new InputPromptDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String input) {
                            // Passes true to ThirdBindTeamActivity.start. Dismissing the prompt
                            // leaves the user on this screen.
                            ThirdBindTeamActivity.start(LoginByThirdActivity.this, true);
                        }
                    })
                    .showConditionally(getSupportFragmentManager(), resumed);
        }
    }
}
