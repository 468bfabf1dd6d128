/*
 * Asks the user for a verification code and confirms leaving the team through TeamPresenterC.
 * Tapping the code link calls refresh; when onSucceeded gets code 1000, the link is disabled and a
 * one-second countdown relabels it until it reaches zero and re-enables it. Confirming sends the
 * entered code with querySecond; onFailed always shows the server message and, on code 1000,
 * returns EXIT_TEAM_OK with RESULT_OK and closes. The countdown's Timer runs off the main thread
 * but posts each tick to the UI thread, and the timer is stopped and the count reset when the
 * screen is destroyed.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterC;
import com.jalrofen.onnled.jcmes.ui.team.view.OperationResultView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ExitTeamActivity extends BaseMvpActivity implements OperationResultView {

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getTitleResId() {
        return R.string.exit_team;
    }

    private EditText etCheckCode;
    /**
     * Serves as both the code button and the countdown label; it is disabled while a countdown
     * runs.
     */
    private TextView getCodeView;
    /**
     * Static, so the count is shared by every instance of this screen. It is set back to 60 when a
     * countdown reaches zero or the screen is destroyed.
     */
    private static int countdownSeconds = 60;

    @Override
    protected void initViews() {
        initCancelButton();
        etCheckCode = (EditText) findView(R.id.etCheckCode);

        getCodeView = (TextView) findView(R.id.tvGetCode);
        getCodeView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                requestCode();
            }
        });

        findView(R.id.btnConfirm).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                confirmExit();
            }
        });
        findView(R.id.btnCancel).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                closePage();
            }
        });
    }

    /**
     * Shows a text-only cancel action by clearing all four compound drawables.
     */
    private void initCancelButton() {
        TextView textView = (TextView) findView(R.id.toolbarLeft);
        textView.setVisibility(View.VISIBLE);
        ResourceUtils.setDrawables(textView, 0, 0, 0, 0);
        textView.setText(R.string.cancel);
    }

    private void closePage() {
        this.finish();
    }

    /**
     * An empty code after trimming is refused locally and nothing is sent.
     */
    private void confirmExit() {
        String checkCode = CommonUtils.getTrimmedText(etCheckCode);
        if (TextUtils.isEmpty(checkCode)) {
            MessageUtils.showToast(this, "验证码不能为空");
            return;
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("code", checkCode);
        ((TeamPresenterC) presenter).querySecond(parameters);
    }

    private void requestCode() {
        ((TeamPresenterC) presenter).refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exit_team;
    }

    protected TeamPresenterC newPresenter() {
        return new TeamPresenterC(this);
    }

    /**
     * Starts the countdown only on code 1000; any other code shows nothing and leaves the code
     * link enabled.
     */
    @Override
    public void onSucceeded(MdlBaseHttpResp resp) {
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            startCountdown();
        }
    }

    /**
     * Shows the message for every code, but sets the result and closes only on 1000.
     */
    @Override
    public void onFailed(MdlBaseHttpResp resp) {
        MessageUtils.showToast(this, resp.message);
        if (resp.getCode() == 1000) {
            Intent data = new Intent();
            data.putExtra("EXIT_TEAM_OK", 102);
            setResult(Activity.RESULT_OK, data);
            this.finish();
        }
    }


    /**
     * Disabling the view blocks further code requests until onCountdownFinished enables it again.
     */
    private void startCountdown() {
        getCodeView.setEnabled(false);

        startTimer();
    }

    private void onCountdownFinished() {
        stopTimer();
        countdownSeconds = 60;
        enableGetCode();
    }

    private void enableGetCode() {
        getCodeView.setText(R.string.get_check_code);
        getCodeView.setEnabled(true);
    }

    private Timer countdownTimer;

    /**
     * Does nothing while a timer already exists, so repeated calls never stack timers. Trace: the
     * first tick runs at once and shows 59; 59 ticks later the count reaches 0, the timer stops,
     * the count returns to 60 and the link text is restored.
     */
    private void startTimer() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The count is changed only inside this UI-thread runnable, so the
                            // decrement and the zero check never race with each other.
                            countdownSeconds--;
                            if (countdownSeconds == 0) {
                                onCountdownFinished();
                            } else {
                                getCodeView.setText(getString(R.string.count_down, countdownSeconds));
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Nulling the field lets a later startTimer create a new timer, since a cancelled Timer cannot
     * be scheduled again.
     */
    private void stopTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Stops the ticks so they no longer touch this screen's views, and resets the shared count so
     * the next instance starts from 60.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        countdownSeconds = 60;
    }

}
