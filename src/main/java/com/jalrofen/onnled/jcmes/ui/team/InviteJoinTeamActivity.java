/*
 * Shows an invitation screen for the current team: a QR code built from an invitation URL, a phone
 * field, and a toolbar button that shares the invitation. initViews reads the team and user from
 * MyApp and draws a plain QR code at once. It then asks Glide for the optional picture passed to
 * start, and when that bitmap arrives, InviteBitmapTarget redraws the same code with the picture
 * as its logo. Pressing confirm validates the phone number and hands phone and team id to
 * TeamPresenterD, whose reply comes back through onResult.
 */
package com.jalrofen.onnled.jcmes.ui.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.team.presenter.TeamPresenterD;
import com.jalrofen.onnled.jcmes.ui.team.view.SimpleResultView;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.ValidateUtils;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;
import com.jalrofen.onnled.jcmes.widgets.img.MyImageView;

import java.util.HashMap;
import java.util.Map;

public class InviteJoinTeamActivity extends BaseMvpActivity
        implements SimpleResultView {

    @Override
    protected int getTitleResId() {
        return R.string.invite_join;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_join_team;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The picture URL is added only when non-null. A missing extra reads back as null in initViews,
     * and loadPic then skips loading.
     */
    public static void start(Context context, String pic) {
        Intent intent = new Intent(context, InviteJoinTeamActivity.class);
        if (pic != null) {
            intent.putExtra("pic", pic);
        }
        context.startActivity(intent);
    }

    private String picUrl;

    private long teamId;

    private MyImageView qrCodeView;

    private EditText phoneInput;

    @Override
    protected void initViews() {
        initToolbar25();
        toolbarTitleView.setText(MyApp.getInstance().getTeamConfig().gettName());
        picUrl = getIntent().getStringExtra("pic");
        teamId = MyApp.getInstance().getTeamConfig().getTid();
        qrCodeView = (MyImageView) findView(R.id.ivQrCode);
        phoneInput = (EditText) findView(R.id.etPhone);
        findView(R.id.btnConfirm).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitInvite();
            }
        });
        // The code is drawn first without a logo, so something shows even when no picture was
        // passed or loading it fails; loadPic may later replace it.
        makeQrCode(null);
        loadPic();
    }

    private void makeQrCode(Bitmap logoBitmap) {
        JsonObject content = new JsonObject();
        // lightid carries the team id and type "2" as a JSON object, for example
        // {"content":12,"type":"2"} for team 12.
        content.addProperty("content", teamId);
        content.addProperty("type", "2");

        // Only teamName, targetName and the JSON lightid go through Uri.encode; the tid value is
        // written as is, between literal double quotes.
        String inviteContent = ServerConfig.getBaseUrl() + "invitation/?" + "tid=\"" +
                MyApp.getInstance().getTeamConfig().getTid() + "\"&" +
                "teamName" + "=" + Uri.encode(MyApp.getInstance().getTeamConfig().gettName()) + "&" +
                "targetName" + "=" + Uri.encode(MyApp.getInstance().getLoginUser().getName()) + "&" +
                "lightid" + "=" + Uri.encode(content.toString());

        DisplayMetrics dm = CommonUtils.getDisplayMetrics2(this);
        // Without display metrics no size can be chosen, so no code is drawn and the view keeps
        // whatever it showed before.
        if (dm == null) {
            return;
        }
        // The code is square at 60% of the screen width: on a 1080-pixel-wide screen that is
        // (int)(1080 × 0.60) = 648 × 648 pixels. logoBitmap is null on the first call from
        // initViews.
        Bitmap qrBitmap = com.lib.zxing.activity.QrCodeEncoder.encodeQrCode(inviteContent, (int) (dm.widthPixels * 0.60f), (int) (dm.widthPixels * 0.60f), logoBitmap);
        if (qrBitmap != null) {
            qrCodeView.setImageBitmap(qrBitmap);
        }
    }

    /**
     * Glide target that feeds the loaded picture back into makeQrCode, so the finished code
     * carries it as a logo.
     */
    private class InviteBitmapTarget extends SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            makeQrCode(resource);
        }
    }

    private void loadPic() {
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string; in either case
        // the logo-less code stays.
        if (!TextUtils.isEmpty(picUrl)) {
            String url = CommonUtils.passThrough(picUrl);
            GlideLoader.with(this)
                    .asBitmap()
                    .load(url)
                    .into(new InviteBitmapTarget());
        }
    }

    private void initToolbar25() {
        TextView leftView = (TextView) findView(R.id.toolbarLeft);
        leftView.setVisibility(View.VISIBLE);
        ResourceUtils.setDrawables(leftView, 0, 0, 0, 0);
        leftView.setText(R.string.cancel);

        TextView rightView = (TextView) findView(R.id.toolbarRight);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("微信邀请");
        rightView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Sharing reads the login user and team config from MyApp at click time rather
                // than the fields set in initViews.
                CommonUtils.shareTeamInvitation(
                        v.getContext(),
                        MyApp.getInstance().getLoginUser().getName(),
                        MyApp.getInstance().getTeamConfig().getTid(),
                        MyApp.getInstance().getTeamConfig().gettName());
            }
        });
    }

    private void submitInvite() {
        String phone = CommonUtils.getTrimmedText(phoneInput);
        // An invalid number only shows a toast; nothing is sent.
        if (!ValidateUtils.isPhone(phone)) {
            MessageUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        // A second check stops the user from inviting their own number, compared against the
        // trimmed input.
        if (phone.equals(MyApp.getInstance().getLoginUser().getPhone())) {
            MessageUtils.showToast(this, "你不能邀请自己");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // The request goes through TeamPresenterD, and its reply arrives later in onResult rather
        // than here.
        params.put("tid", teamId);
        ((TeamPresenterD) presenter).queryAll(params);
    }

    protected TeamPresenterD newPresenter() {
        return new TeamPresenterD(this);
    }

    @Override
    public void onResult(MdlBaseHttpResp resp) {
        // Any other code is ignored here: no toast is shown and the screen stays open so the user
        // can correct the number.
        if (resp.getCode() == 1000) {
            MessageUtils.showToast(this, resp.message);
            this.finish();
        }
    }

}
