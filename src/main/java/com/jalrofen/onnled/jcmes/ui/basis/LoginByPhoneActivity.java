/*
 * Phone-number login screen: the user asks for an SMS code, then submits the phone number and code
 * to sign in. Both requests go through the presenter, which answers on the UserCallback methods. A
 * successful login stores the user and token and opens the main tabs. A reply with code 1000 in
 * onFailure starts a 60-second countdown that disables the resend button. The entered phone is
 * saved before each request and filled in again on the next visit, and an event of type 4 can
 * replace it.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.data.api2.HttpClientManager;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.TabActivity;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.basis.callback.UserCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.ResetPasswordPresenter;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.ValidateUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.keyboard.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginByPhoneActivity extends BaseMvpActivity implements UserCallback {

    private EditText etPhone;
    private EditText etCheckCode;
    private TextView tvGetCode;

    @Override
    protected ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void initViews() {
        etPhone = findView(R.id.etPhone);
        // Fills in the last saved number, which both submitLogin and sendCheckCode store.
        etPhone.setText(PreferenceStore.getPhone());
        etCheckCode = findView(R.id.etCheckCode);

        tvGetCode = findView(R.id.tvGetCode);
        tvGetCode.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 发送短信验证码
                sendCheckCode();
            }
        });

        findView(R.id.btnLogin).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 提交登录
                submitLogin();
            }
        });
        findView(R.id.tvLoginPwd).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 跳转到密码登录界面
                goToPasswordLogin();
            }
        });
        findView(R.id.tvRegister).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 跳转到注册界面
                goToRegister();
            }
        });
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        // The phone is validated first, then the code only for being non-empty; either failure
        // shows a toast and sends nothing.
        String phone = CommonUtils.getTrimmedText(etPhone);
        if (!ValidateUtils.isPhone(phone)) {
            MessageUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        String checkCode = CommonUtils.getTrimmedText(etCheckCode);
        if (TextUtils.isEmpty(checkCode)) {
            MessageUtils.showToast(this, "请输入正确的验证码");
            return;
        }
        //保存输入的手机号码
        PreferenceStore.setPhone(phone);
        // The map carries type 1, the phone as account and the code; sendCheckCode sends type 2
        // with a phone key instead.
        Map map = new HashMap();
        map.put("type", "1");
        map.put("account", phone);
        map.put("code",checkCode);
        ((ResetPasswordPresenter) presenter).login(map);
    }

    /**
     * 请求发送验证码
     */
    private void sendCheckCode() {
        // The countdown is not started here but only from onFailure with code 1000, so the button
        // stays enabled until that reply arrives.
        final String phone = CommonUtils.getTrimmedText(etPhone);
        if (!ValidateUtils.isPhone(phone)) {
            MessageUtils.showToast(getApplicationContext(), "请输入正确的手机号");
            return;
        }
        //保存输入的手机号码
        PreferenceStore.setPhone(phone);
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("type", "2");
        ((ResetPasswordPresenter) presenter).register(map);
    }

    /**
     * 跳转到密码登录界面
     */
    private void goToPasswordLogin() {
        // finish takes this screen off the stack, so back from password login does not return
        // here.
        startActivity(new Intent(this, LoginByPwdActivity.class));
        finish();
    }

    /**
     * 跳转到注册界面
     */
    private void goToRegister() {
        // This screen stays on the stack, so an event of type 4 can still fill the phone field
        // when the user comes back.
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void onUserLoaded(MdlBaseHttpResp<MdlUser> response) {
        // 1000 is the success code, checked both here and in onFailure.
        if (response.getCode() == 1000) {
            MessageUtils.showToast(getApplicationContext(),response.message);
            //保存全局用户信息
            MdlUser user = response.data;
            MyApp.getInstance().setUser(user);
            PreferenceStore.setUser(user);

            String token = user.getToken();
            PreferenceStore.setApiToken(token); //保存apiToken
            // The token is stored and also given to the HTTP client, so the client uses it right
            // away.
            HttpClientManager.getInstance().setToken(token);

            //保存手机号和邮箱
            PreferenceStore.setPhone(user.getPhone());
            PreferenceStore.setEmail(user.getEmail());

            navigateToMain();
        }else{
            MessageUtils.showToast(LoginByPhoneActivity.this, "" + response.message);
        }
    }

    private void navigateToMain() {
        TabActivity.start(this);
    }

    @Override
    public void onFailure(MdlBaseHttpResp response) {
        MessageUtils.showToast(this, response.message);
        // Code 1000 starts the countdown after the message is shown; any other code only shows the
        // message.
        if(response.getCode() == 1000){
            startCountDown();
        }
    }

    /**
     * The disposable check stops a second countdown while one runs, though the button is disabled
     * in either case. interval emits 0, 1, 2 and so on each second, the map turns n into 60 - n,
     * and take(61) stops after 0, so the label counts 60 down to 0 before onComplete enables the
     * button again.
     */
    private synchronized void startCountDown() {
        tvGetCode.setEnabled(false);
        if (countDownDisposable != null) {
            return;
        }
        final int MAX_COUNT_DOWN = 60;
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) {
                        return MAX_COUNT_DOWN - aLong.intValue();
                    }
                })
                .take(MAX_COUNT_DOWN + 1)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is stored during subscribe, before the first tick, so the
                        // null check above sees it at once.
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(Integer aLong) {
                        showCountDown(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error restores the label and button just as completion does.
                        resetCountDown();
                        MessageUtils.logDebug("------注册onError---------------");
                    }

                    @Override
                    public void onComplete() {
                        MessageUtils.logDebug("------注册onComplete---------------");
                        resetCountDown();
                    }

                    private void showCountDown(Integer second) {
                        tvGetCode.setText(getString(R.string.count_down, second));
                    }
                });
    }

    /**
     * Disposing before the button is restored also clears the field, so a later startCountDown can
     * begin a new countdown.
     */
    private void resetCountDown() {
        disposeCountDown();
        resetCheckCodeButton();
    }

    private void resetCheckCodeButton() {
        tvGetCode.setText(R.string.get_check_code);
        tvGetCode.setEnabled(true);
    }

    private void disposeCountDown() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        // Cleared even when already disposed, which reopens the guard in startCountDown.
        countDownDisposable = null;
    }

    @Override
    public void onEventBusMessage(MdlEventBus eventBus) {
        switch (eventBus.eventType) {
            case 4:
                // data is cast directly, so events of type 4 must carry a String.
                etPhone.setText((String) eventBus.data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops ticks that would otherwise keep updating tvGetCode after the screen is
        // destroyed.
        disposeCountDown();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches outside the inputs hide the keyboard; the event is still passed on so the views
        // receive it.
        KeyboardUtils.hideKeyboardOnTouch(this, ev, etPhone, etPhone, etCheckCode);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Null when no countdown is running; set in onSubscribe and cleared in disposeCountDown.
     */
    private Disposable countDownDisposable;
}
