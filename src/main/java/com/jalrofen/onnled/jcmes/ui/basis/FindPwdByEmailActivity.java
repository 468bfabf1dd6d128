/*
 * Runs the email-based password reset. initViews prefills the stored address and binds debounced
 * buttons to request a code, submit the reset, go back, or switch to the phone screen. Forms are
 * checked locally, then sent as string maps through a LoginPresenter: register with type "3" for
 * the code, and login with type "2" for the reset. Answers return through the SimpleCallback
 * methods. Status 1000 in onFailure starts a resend countdown of about 60 seconds, while in
 * onSuccess it saves and broadcasts the new credentials and closes the screen. The countdown
 * subscription is the one piece of shared state, released when it ends and in onDestroy.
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
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.callback.SimpleCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.LoginPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.ValidateUtils;
import com.jalrofen.onnled.jcmes.utils.keyboard.KeyboardUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FindPwdByEmailActivity extends BaseMvpActivity implements SimpleCallback {

    private EditText emailInput;
    private EditText checkCodeInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;
    private TextView getCodeView;
    /**
     * Holds the running countdown's subscription. Null means no timer is active; startCountDown
     * checks this before creating one, and disposeCountDown restores it afterwards.
     */
    private Disposable disposable;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to buildPresenter so a subclass can swap the presenter. submitReset and
        // sendEmailCode cast the presenter field to LoginPresenter, so any override must still
        // return one.
        return buildPresenter();
    }

    @Override
    protected void initViews() {
        emailInput = (EditText) findView(R.id.etEmail);
        emailInput.setText(PreferenceStore.getEmail());
        checkCodeInput = (EditText) findView(R.id.etCheckCode);
        pwdInput = (EditText) findView(R.id.etPwd);
        confirmPwdInput = (EditText) findView(R.id.etConfirmPwd);
        getCodeView = (TextView) findView(R.id.tvGetCode);
        getCodeView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                sendEmailCode();
            }
        });

        findView(R.id.btnModify).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                submitReset();
            }
        });

        findView(R.id.tvBackLogin).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                backToLogin();
            }
        });

        findView(R.id.tvPhoneFind).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                switchToPhone();
            }
        });
    }

    @Override
    public void onSuccess(MdlBaseHttpResp resp) {
        // Only status 1000 is handled; any other response leaves the form open with no message.
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            // The fields are read again here, so what gets saved and posted is what the form holds
            // when the response arrives, not necessarily what was sent.
            String email = CommonUtils.getTrimmedText(emailInput);
            // When the reset email differs from the logged-in user's email, stored preferences,
            // the HTTP token and the in-memory user are cleared before the new email and password
            // are saved below. Resetting another account's password therefore drops the current
            // session's stored state, while resetting the logged-in account's own password keeps
            // it.
            if (!TextUtils.equals(email, MyApp.getInstance().getLoginUser().getEmail())) {
                PreferenceStore.clearAll();
                HttpClientManager.getInstance().setToken("");
                MyApp.getInstance().setUser(null);
            }
            String password = CommonUtils.getTrimmedText(pwdInput);
            // Posts the password under event tag 8 and the email under tag 16, then saves both;
            // these writes come after clearAll, so they survive it.
            EventBusUtils.post(new MdlEventBus(8, password));
            EventBusUtils.post(new MdlEventBus(16, email));
            PreferenceStore.setPassword(password);
            PreferenceStore.setEmail(email);
            finish();
        }
    }

    @Override
    public void onFailure(MdlBaseHttpResp resp) {
        // Status 1000 on this path shows the message and starts the resend countdown; other
        // statuses do nothing.
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            startCountDown();
        }
    }

    // Counts down from 60 once per second while the code button stays disabled
    private synchronized void startCountDown() {
        getCodeView.setEnabled(false);
        // The button is disabled on every call, but a timer already held in disposable keeps
        // running, so a second status 1000 cannot restart it or start a parallel one.
        if (disposable != null) return;
        // interval emits 0, 1, 2, … one second apart, starting at once. The map turns tick n into
        // 60 - n, and take(61) stops after the value 0, so the label reads 60, 59, … 0 before
        // onComplete. observeOn puts every label update on the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) {
                        return 60 - (aLong.intValue());
                    }
                })
                .take(61)
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is captured here because subscribe with an Observer
                        // returns nothing.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        getCodeView.setText(getString(R.string.count_down, integer));
                    }

                    @Override
                    public void onError(Throwable e) {
                        onCountDownEnd();
                    }

                    @Override
                    public void onComplete() {
                        onCountDownEnd();
                    }
                });
    }

    private void onCountDownEnd() {
        // Clearing the subscription first means the next startCountDown finds disposable null and
        // can create a new timer.
        disposeCountDown();
        resetGetCodeButton();
    }

    private void disposeCountDown() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    private void resetGetCodeButton() {
        getCodeView.setText(R.string.get_check_code);
        getCodeView.setEnabled(true);
    }

    protected LoginPresenter buildPresenter() {
        return new LoginPresenter(this);
    }

    private void submitReset() {
        String email = CommonUtils.getTrimmedText(emailInput);
        String code = CommonUtils.getTrimmedText(checkCodeInput);
        String pwd = CommonUtils.getTrimmedText(pwdInput);
        String confirmPwd = CommonUtils.getTrimmedText(confirmPwdInput);
        // Checks run in this order: email, code, both passwords present, then passwords equal. The
        // first failure shows its toast and nothing is sent; for example, a valid email with an
        // empty code stops at the second check.
        if (!ValidateUtils.isEmail(email)) {
            MessageUtils.showToast(this, "请输入正确的邮箱");
        } else if (TextUtils.isEmpty(code)) {
            MessageUtils.showToast(this, "请输入正确的验证码");
        } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
            MessageUtils.showToast(this, "密码不能为空");
        } else if (!TextUtils.equals(pwd, confirmPwd)) {
            MessageUtils.showToast(this, "两次输入的密码不一致");
        } else {
            PreferenceStore.setEmail(email);
            Map<String, String> map = new HashMap<>();
            map.put("email", email);
            map.put("code", code);
            map.put("password", confirmPwd);
            map.put("type", "2");
            ((LoginPresenter) presenter).login(map);
        }
    }

    private void sendEmailCode() {
        String email = CommonUtils.getTrimmedText(emailInput);
        if (!ValidateUtils.isEmail(email)) {
            MessageUtils.showToast(this, "请输入正确的邮箱");
        } else {
            PreferenceStore.setEmail(email);
            Map<String, String> map = new HashMap<>();
            map.put("email", email);
            map.put("type", "3");
            ((LoginPresenter) presenter).register(map);
        }
    }

    private void backToLogin() {
        finish();
    }

    private void switchToPhone() {
        startActivity(new Intent(this, FindPwdByPhoneActivity.class));
        // Finishing after starting the phone screen keeps just one of the two reset screens open;
        // the phone screen does the same when switching back.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops the interval, so no further ticks touch views of the destroyed
        // activity.
        disposeCountDown();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtils.hideKeyboardOnTouch(this, ev, emailInput, checkCodeInput, pwdInput, confirmPwdInput);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password_email;
    }
}
