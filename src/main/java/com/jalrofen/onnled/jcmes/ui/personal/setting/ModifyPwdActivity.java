/*
 * Screen for changing the account password. It checks three password fields, hands the old and new
 * values to its presenter as a map, and on a success reply in onResult stores the password locally
 * and closes; touches anywhere first pass through a keyboard helper given all three fields.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.SettingSimpleCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.presenter.LanguageSettingPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.ValidateUtils;
import com.jalrofen.onnled.jcmes.utils.keyboard.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwdActivity extends BaseMvpActivity implements SettingSimpleCallback {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_setting_modify_pwd;
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * createPresenter returns this object, and submitModify casts the presenter field back to this
     * type before sending the request.
     */
    protected LanguageSettingPresenter buildPresenter(){
        return new LanguageSettingPresenter(this);
    }

    @Override
    protected void initViews() {
        initToolbar21();
        oldPwdEdit = (EditText) findView(R.id.etOldPwd);
        newPwdEdit = (EditText) findView(R.id.etNewPwd);
        confirmPwdEdit = (EditText) findView(R.id.etConfirmNewPwd);
        findView(R.id.btnModify).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitModify();
            }
        });
    }


    /**
     * Checks fields in order and stops at the first failure with a toast, so a tap shows at most
     * one message. Each field must pass isValidPassword before the new and confirmation values are
     * compared. Trimmed text is used throughout, so leading or trailing spaces never reach the
     * checks or the request.
     */
    private void submitModify() {
        String oldPwd = CommonUtils.getTrimmedText(oldPwdEdit);
        if (!ValidateUtils.isValidPassword(oldPwd)) {
            MessageUtils.showToast(this, "请输入正确的密码");
            return;
        }
        String newPwd = CommonUtils.getTrimmedText(newPwdEdit);
        if (!ValidateUtils.isValidPassword(newPwd)) {
            MessageUtils.showToast(this, "请输入正确的密码");
            return;
        }
        String confirmPwd = CommonUtils.getTrimmedText(confirmPwdEdit);
        if (!ValidateUtils.isValidPassword(confirmPwd)) {
            MessageUtils.showToast(this, "请输入正确的密码");
            return;
        }
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            MessageUtils.showToast(this, "两次输入的密码不一致");
            return;
        }
        // Only the old and new passwords are sent; the confirmation is used only for the equality
        // check above.
        Map<String, Object> params = new HashMap<>();
        params.put("newPassword",newPwd);
        params.put("oldPassword",oldPwd);
        ((LanguageSettingPresenter) presenter).loadLanguage(params);
    }

    private void initToolbar21() {
        TextView leftText = (TextView) findView(R.id.toolbarLeft);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(R.string.setting);
    }

    @Override
    protected int getTitleResId() {
        return R.string.modify_password;
    }

    @Override
    public void onResult(MdlBaseHttpResp resp) {
        // Only code 1000 is handled; any other code leaves the screen open with no message. The
        // stored password is read again from the confirmation field at reply time, and that field
        // equalled the new password when the request was sent.
        if (resp.getCode()==1000){
            MessageUtils.showToast(this,resp.message);
            PreferenceStore.setPassword(CommonUtils.getTrimmedText(confirmPwdEdit));
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch before normal dispatch, and the event is always passed on to super,
        // so hiding the keyboard never consumes it.
        KeyboardUtils.hideKeyboardOnTouch(this, ev, oldPwdEdit, newPwdEdit, confirmPwdEdit);
        return super.dispatchTouchEvent(ev);
    }
}
