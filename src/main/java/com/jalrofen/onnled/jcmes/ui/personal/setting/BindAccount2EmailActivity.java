/*
 * Binds an email address to the account in two steps: the user requests a check code for a
 * validated address, then submits the address together with the code. Both steps go through
 * AccountSettingPresenter, which answers via onCodeSent and onBound. A successful send starts a
 * 60-second countdown on the get-code link, and a successful bind stores the email in
 * PreferenceStore and closes the screen.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.SettingResultCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.presenter.AccountSettingPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class BindAccount2EmailActivity extends BaseMvpActivity implements SettingResultCallback {

    private EditText emailInput;
    private EditText checkCodeInput;
    private TextView getCodeView;
    /**
     * Non-null while a countdown subscription is live; startCountDown uses it to refuse a second
     * timer, and disposeCountDown clears it.
     */
    private Disposable countDownDisposable;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Kept separate from createPresenter so the concrete type is AccountSettingPresenter, which
     * the click handlers cast presenter back to.
     */
    protected AccountSettingPresenter newPresenter() {
        return new AccountSettingPresenter(this);
    }

    @Override
    protected void initViews() {
        initToolbarLeft();
        emailInput = (EditText) findView(R.id.etEmail);
        checkCodeInput = (EditText) findView(R.id.etCheckCode);
        getCodeView = (TextView) findView(R.id.tvGetCode);
        getCodeView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendCode();
            }
        });

        findView(R.id.btnBind).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitBind();
            }
        });
    }

    private void submitBind() {
        String email = CommonUtils.getTrimmedText(emailInput);
        // The address is trimmed before validation, and the same check guards both sendCode and
        // submitBind, so neither request goes out with an invalid email.
        if (!ValidateUtils.isEmail(email)) {
            MessageUtils.showToast(this, "请输入正确的邮箱");
            return;
        }
        String checkCode = CommonUtils.getTrimmedText(checkCodeInput);
        if (TextUtils.isEmpty(checkCode)) {
            MessageUtils.showToast(this, "请输入正确的验证码");
            return;
        }
        Map queryMap = new HashMap();
        // Type "2" marks the bind request and "4" marks the code request in sendCode; both are
        // sent as strings.
        queryMap.put("type","2");
        queryMap.put("email",email);
        queryMap.put("code",checkCode);
        ((AccountSettingPresenter) presenter).bindEmail(queryMap);
    }

    private void sendCode() {
        String email = CommonUtils.getTrimmedText(emailInput);
        if (!ValidateUtils.isEmail(email)) {
            MessageUtils.showToast(this, "请输入正确的邮箱");
            return;
        }
        Map queryMap = new HashMap();
        queryMap.put("email",email);
        queryMap.put("type","4");
        ((AccountSettingPresenter) presenter).sendCode(queryMap);
    }

    private void initToolbarLeft() {
        TextView toolbarLeft = (TextView) findView(R.id.toolbarLeft);
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarLeft.setText(R.string.bind_account);
    }

    @Override
    protected int getTitleResId() {
        return R.string.bind_account_email;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_setting_bind_account_email;
    }

    public void clickPhone(View view) {

    }

    public void clickEmail(View view) {

    }


    @Override
    public void onCodeSent(MdlBaseHttpResp resp) {
        // Only code 1000 counts as success; any other code brings no message and no countdown.
        int code=resp.getCode();
        if (code==1000){
            MessageUtils.showToast(this,resp.message);
            startCountDown();
        }
    }

    @Override
    public void onBound(MdlBaseHttpResp resp) {
        int code=resp.getCode();
        if (code==1000){
            MessageUtils.showToast(this,resp.message);
            // PreferenceStore's email is what BindAccountActivity masks on resume, so the account
            // screen shows the new address once this one finishes.
            PreferenceStore.setEmail(emailInput.getText().toString().trim());
            finish();
        }
    }

    /**
     * The link is disabled first; if a timer is already running, the call stops there, so repeated
     * successes do not stack countdowns.
     */
    private synchronized void startCountDown() {
        getCodeView.setEnabled(false);
        if (countDownDisposable != null) {
            return;
        }
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long o) {
                        // interval emits 0, 1, 2, … one second apart, so the label reads 60, 59,
                        // …; take(61) ends the sequence after it shows 0, about 60 seconds later.
                        return 60 - o.intValue();
                    }
                })
                .take(61)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored before the first tick, so the guard in startCountDown sees a
                        // running timer at once.
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(Integer countDown) {
                        getCodeView.setText(getString(R.string.count_down, countDown));
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishCountDown();
                    }

                    @Override
                    public void onComplete() {
                        finishCountDown();
                    }
                });
    }

    private void finishCountDown(){
        disposeCountDown();
        resetGetCodeButton();
    }

    private void resetGetCodeButton() {
        getCodeView.setText(R.string.get_check_code);
        getCodeView.setEnabled(true);
    }

    private void disposeCountDown() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        countDownDisposable = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick updates the views of a destroyed activity.
        disposeCountDown();
    }
}
