/*
 * Collects phone, check code, email, name and password for a new account and sends them through a
 * ModifyPasswordPresenter, which answers through the ApplyCallback methods onSuccess and
 * onFailure. Tapping the get-code text checks the phone and sends a check-code request. When
 * onFailure receives code 1000, it saves the phone and starts a 60-second countdown that keeps
 * that text disabled. Submitting first stops any countdown, then checks every field before sending
 * the register request. A code-1000 onSuccess clears stored login state, keeps the phone and
 * email, and closes the screen. The countdown's Disposable is the state shared by startCountDown,
 * cancelCountDown and onDestroy.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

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
import com.jalrofen.onnled.jcmes.ui.basis.callback.ApplyCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.ModifyPasswordPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.ValidateUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.keyboard.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseMvpActivity implements ApplyCallback {
    private EditText emailEdit;
    private EditText phoneEdit;
    private EditText checkCodeEdit;
    private TextView getCodeText;
    private EditText nameEdit;
    private EditText passwordEdit;
    private EditText rePasswordEdit;

    /**
     * Handle for the running countdown; non-null means a countdown is active, so startCountDown
     * returns early instead of starting a second timer, and cancelCountDown sets it back to null.
     */
    private Disposable countDownDisposable;

    @Override
    protected BasePresenter createPresenter() {
        // newPresenter's ModifyPasswordPresenter return type is what keeps the casts in
        // requestCheckCode and submitRegister valid.
        return newPresenter();
    }

    @Override
    public void onSuccess(MdlBaseHttpResp resp) {
        // Only code 1000 is acted on; any other code is ignored here without a toast.
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            String phone = CommonUtils.getTrimmedText(phoneEdit);
            String email = CommonUtils.getTrimmedText(emailEdit);
            // Event 4 carrying the phone is posted before local state is cleared.
            EventBusUtils.post(new MdlEventBus(4, phone));
            // Clearing all preferences, the HTTP token and the in-memory user drops any earlier
            // session; phone and email are written afterwards so they survive the clear.
            PreferenceStore.clearAll();
            HttpClientManager.getInstance().setToken("");
            MyApp.getInstance().setUser(null);
            PreferenceStore.setPhone(phone);
            PreferenceStore.setEmail(email);
            // goToLogin only finishes this activity, returning to whatever screen started it.
            goToLogin();
        }
    }

    @Override
    public void onFailure(MdlBaseHttpResp resp) {
        MessageUtils.showToast(this, resp.message);
        // Every failure shows its message, but code 1000 also stores the phone and locks the
        // get-code text for the countdown.
        if (resp.getCode() == 1000) {
            PreferenceStore.setPhone(CommonUtils.getTrimmedText(phoneEdit));
            startCountDown();
        }
    }

    @Override
    protected void initViews() {
        emailEdit = findView(R.id.etEmail);
        phoneEdit = findView(R.id.etPhone);
        checkCodeEdit = findView(R.id.etCheckCode);
        emailEdit = findView(R.id.etEmail);
        nameEdit = findView(R.id.etName);
        passwordEdit = findView(R.id.etPassword);
        rePasswordEdit = findView(R.id.etRePassword);
        getCodeText = findView(R.id.tvGetCode);
        getCodeText.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                requestCheckCode();
            }
        });

        findView(R.id.btnRegister).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                submitRegister();
            }
        });
        findView(R.id.tvLogin).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                goToLogin();
            }
        });
    }

    protected ModifyPasswordPresenter newPresenter() {
        return new ModifyPasswordPresenter(this);
    }

    private void requestCheckCode() {
        // An invalid phone stops here with a toast, and no request is sent.
        String phone = phoneEdit.getText().toString().trim();
        if (!ValidateUtils.isPhone(phone)) {
            MessageUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // The phone and type "1" go to the presenter's register call; the countdown does not start
        // here but only when onFailure gets code 1000.
        map.put("type", "1");
        ((ModifyPasswordPresenter) presenter).register(map);
    }

    /**
     * The text is disabled before the null check, so a repeat call while counting leaves it
     * disabled and just returns; synchronized keeps two callers from both passing the check.
     */
    private synchronized void startCountDown() {
        getCodeText.setEnabled(false);
        if (countDownDisposable != null) {
            return;
        }
        // 每秒更新一次的60秒倒计时
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) {
                        // Tick n maps to 60 - n, and take(61) lets through ticks 0 to 60, so the
                        // text shows 60, 59, ... 0 over about 60 seconds before onComplete.
                        return 60 - aLong.intValue();
                    }
                })
                .take(61L)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        showCountDown(integer);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the Disposable here is what marks a countdown as active for
                        // later calls.
                        countDownDisposable = d;
                    }

                    void showCountDown(Integer nums) {
                        getCodeText.setText(getString(R.string.count_down, nums));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors and normal completion both drop the handle and restore the text
                        // and enabled state.
                        stopCountDownAndReset();
                    }

                    @Override
                    public void onComplete() {
                        stopCountDownAndReset();
                    }
                });
    }

    private void stopCountDownAndReset() {
        // Cancelling first sets the handle back to null, so a later startCountDown can begin a
        // fresh timer.
        cancelCountDown();
        resetGetCodeButton();
    }

    private void resetGetCodeButton() {
        getCodeText.setText(R.string.get_check_code);
        getCodeText.setEnabled(true);
    }

    private void submitRegister() {
        // Any running countdown is stopped and the text re-enabled as soon as submit is pressed,
        // even if a check below fails.
        stopCountDownAndReset();

        String phone = CommonUtils.getTrimmedText(phoneEdit);
        // Checks run in order: phone, code, email, name, both passwords, match, then
        // ValidateUtils.isValidPassword; the first failure shows its toast and returns, so each
        // tap shows at most one message.
        if (!ValidateUtils.isPhone(phone)) {
            MessageUtils.showToast(this, "请输入正确的手机号");
            return;
        }

        String code = CommonUtils.getTrimmedText(checkCodeEdit);
        if (TextUtils.isEmpty(code)) {
            MessageUtils.showToast(this, "请输入正确的验证码");
            return;
        }

        String email = CommonUtils.getTrimmedText(emailEdit);
        if (!ValidateUtils.isEmail(email)) {
            MessageUtils.showToast(this, "请输入正确的邮箱");
            return;
        }

        String name = CommonUtils.getTrimmedText(nameEdit);
        if (TextUtils.isEmpty(name)) {
            MessageUtils.showToast(this, "请输入正确的姓名");
            return;
        }

        String password = CommonUtils.getTrimmedText(passwordEdit);
        String rePassword = CommonUtils.getTrimmedText(rePasswordEdit);
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(rePassword)) {
            MessageUtils.showToast(this, "请输入正确的密码");
            return;
        }

        // The comparison uses trimmed text, so entries that differ only by surrounding spaces
        // count as equal.
        if (!rePassword.equals(password)) {
            MessageUtils.showToast(this, "两次密码不一致");
            return;
        }

        if (!ValidateUtils.isValidPassword(password)) {
            MessageUtils.showToast(this, "密码长度必须大于6");
            return;
        }

        // Both password entries are sent, and the request goes through the presenter's login
        // method.
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("password", password);
        map.put("rePassword", rePassword);
        map.put("email", email);
        map.put("name", name);
        map.put("phone", phone);
        ((ModifyPasswordPresenter) presenter).login(map);
    }

    private void goToLogin() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops ticks from updating getCodeText after the activity is destroyed.
        cancelCountDown();
    }

    private void cancelCountDown() {
        if (countDownDisposable != null) {
            // dispose is skipped if the handle is already disposed; the field is nulled either
            // way.
            if (!countDownDisposable.isDisposed()) {
                countDownDisposable.dispose();
            }
            countDownDisposable = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to KeyboardUtils with all six inputs before normal dispatch, and
        // the event is never consumed here.
        KeyboardUtils.hideKeyboardOnTouch(this, ev, phoneEdit, emailEdit, checkCodeEdit, nameEdit, passwordEdit, rePasswordEdit);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }
}
