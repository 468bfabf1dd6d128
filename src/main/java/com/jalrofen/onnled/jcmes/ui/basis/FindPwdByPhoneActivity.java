/*
 * Runs the phone-based password reset, opened through launch with an optional number or from the
 * email screen. initViews fills the number from the extra or from the stored phone and binds
 * debounced buttons. Valid forms go as string maps to a RegisterPresenter: register with type "2"
 * for the code, and login with type "1" for the reset. Status 1000 reaching onFailure starts the
 * resend countdown, while in onSuccess it saves and broadcasts the new phone and password before
 * finishing. The countdown subscription is cleared when it ends and in onDestroy.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.content.Context;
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
import com.jalrofen.onnled.jcmes.ui.basis.callback.ReviewCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.RegisterPresenter;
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

public class FindPwdByPhoneActivity extends BaseMvpActivity implements ReviewCallback {

    private EditText phoneEditText, checkCodeInput, pwdInput, confirmPwdInput;
    private TextView getCodeView;
    private Disposable disposable;
    /**
     * Holds the number passed by launch; it is read only in initViews to choose the prefill.
     */
    private String phoneInput;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to buildPresenter. submitReset and sendPhoneCode cast the presenter field to
        // RegisterPresenter, so an override must return one.
        return buildPresenter();
    }

    /**
     * Starts this screen with the number under the "phone" extra; a null or empty number makes
     * initViews fall back to the stored phone.
     */
    public static void launch(Context context, String phone) {
        Intent intent = new Intent(context, FindPwdByPhoneActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        phoneInput = getIntent().getStringExtra("phone");
        phoneEditText = (EditText) findView(R.id.etPhone);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty one, so launch(ctx,
        // "") shows PreferenceStore.getPhone() instead.
        phoneEditText.setText(TextUtils.isEmpty(phoneInput) ? PreferenceStore.getPhone() : phoneInput);
        checkCodeInput = (EditText) findView(R.id.etCheckCode);
        pwdInput = (EditText) findView(R.id.etPwd);
        confirmPwdInput = (EditText) findView(R.id.etConfirmPwd);
        getCodeView = (TextView) findView(R.id.tvGetCode);
        getCodeView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                sendPhoneCode();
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
        findView(R.id.tvEmailFind).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                switchToEmail();
            }
        });
    }

    // Counts down from 60 once per second while the code button stays disabled
    private synchronized void startCountDown() {
        getCodeView.setEnabled(false);
        // On a repeat call while a timer is held, only the disable runs; returning early keeps a
        // single countdown going.
        if (disposable != null) return;
        // Tick n from interval maps to 60 - n, and take(61) keeps ticks 0 through 60. The label
        // therefore reads 60 down to 0, one step per second, and then onComplete re-enables the
        // button; updates are observed on the main thread.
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
                        // Captured here because subscribe(Observer) returns void; both
                        // disposeCountDown and the guard above depend on this field.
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

    @Override
    public void onSuccess(MdlBaseHttpResp resp) {
        // Only status 1000 counts as success; other codes leave the screen open without a message.
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            // Read from the field at response time, so edits made while the request was in flight
            // are what get saved.
            String phone = CommonUtils.getTrimmedText(phoneEditText);
            // A phone that differs from the logged-in user's wipes stored preferences, the token
            // and the user before the new phone and password are saved. Resetting another
            // account's password therefore ends the current session's stored state.
            if (!TextUtils.equals(phone, MyApp.getInstance().getLoginUser().getPhone())) {
                PreferenceStore.clearAll();
                HttpClientManager.getInstance().setToken("");
                MyApp.getInstance().setUser(null);
            }
            String password = CommonUtils.getTrimmedText(pwdInput);
            // Posts the phone under event tag 4 and the password under tag 8, the same password
            // tag the email screen posts.
            EventBusUtils.post(new MdlEventBus(4, phone));
            EventBusUtils.post(new MdlEventBus(8, password));
            PreferenceStore.setPassword(password);
            PreferenceStore.setPhone(phone);
            finish();
        }
    }

    @Override
    public void onFailure(MdlBaseHttpResp resp) {
        // Status 1000 here starts the resend countdown without a toast, unlike the email screen;
        // other statuses are ignored.
        if (resp.getCode() == 1000) {
            startCountDown();
        }
    }

    protected RegisterPresenter buildPresenter() {
        return new RegisterPresenter(this);
    }

    private void submitReset() {
        String phone = CommonUtils.getTrimmedText(phoneEditText);
        String code = CommonUtils.getTrimmedText(checkCodeInput);
        String pwd = CommonUtils.getTrimmedText(pwdInput);
        String confirmPwd = CommonUtils.getTrimmedText(confirmPwdInput);
        // Validation stops at the first failing check, in the order phone, code, both passwords
        // present, passwords equal. Only a fully valid form saves the phone and sends the request.
        if (!ValidateUtils.isPhone(phone)) {
            MessageUtils.showToast(this, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            MessageUtils.showToast(this, "请输入正确的验证码");
        } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
            MessageUtils.showToast(this, "密码不能为空");
        } else if (!TextUtils.equals(pwd, confirmPwd)) {
            MessageUtils.showToast(this, "两次输入的密码不一致");
        } else {
            PreferenceStore.setPhone(phone);
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("code", code);
            map.put("password", confirmPwd);
            // The reset goes through login with type "1", while sendPhoneCode's code request goes
            // through register with type "2".
            map.put("type", "1");
            ((RegisterPresenter) presenter).login(map);
        }
    }

    private void sendPhoneCode() {
        String phone = CommonUtils.getTrimmedText(phoneEditText);
        if (!ValidateUtils.isPhone(phone)) {
            MessageUtils.showToast(this, "请输入正确的手机号");
        } else {
            // The phone is saved before the code request is even answered.
            PreferenceStore.setPhone(phone);
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("type", "2");
            ((RegisterPresenter) presenter).register(map);
        }
    }

    private void backToLogin() {
        finish();
    }

    private void switchToEmail() {
        startActivity(new Intent(this, FindPwdByEmailActivity.class));
        // Finishing after launching the email screen means switching back and forth does not pile
        // up reset screens.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the interval so its ticks do not reach views of the destroyed activity.
        disposeCountDown();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch first goes to KeyboardUtils.hideKeyboardOnTouch with all four inputs, then is
        // dispatched normally; the return value comes only from super.
        KeyboardUtils.hideKeyboardOnTouch(this, ev, phoneEditText, checkCodeInput, pwdInput, confirmPwdInput);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password_phone;
    }
}
