/*
 * Shows the user's gift card: its amount, expiry date, id, and a QR code encoding that id.
 * initViews measures the QR view, draws a placeholder code, wires the copy button and requests the
 * card from FundPresenter. showResult fills the texts, stores giftCardId and calls loadQrCode.
 * loadQrCode fetches the login user's picture and redraws the code with it, or without it if the
 * load fails. drawQrCode reads giftCardId and the measured size from fields, so those fields
 * decide what every drawing shows.
 */
package com.jalrofen.onnled.jcmes.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lib.zxing.activity.QrCodeEncoder;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlPGiftCard;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.personal.presenter.FundPresenter;
import com.jalrofen.onnled.jcmes.ui.personal.view.ResultView;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GsonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.HashMap;
import java.util.Map;

public class AgentGiftCardActivity extends BaseMvpActivity implements ResultView {

    private TextView amountView;
    private TextView codeView;
    private TextView expiryView;
    private ImageView qrCodeView;
    /**
     * Starts at 0, so any code drawn before showResult runs encodes the content "0".
     */
    private long giftCardId;
    private int qrWidth;
    private int qrHeight;
    private String picUrl;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Context context){
        Intent starter = new Intent(context, AgentGiftCardActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        toolbarTitleView.setText("我的代金券");

        TextView leftText = (TextView) findView(R.id.toolbarLeft);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(R.string.back);

        amountView = (TextView) findView(R.id.tvGiftMoney);
        codeView = (TextView) findView(R.id.tvCode);
        expiryView = (TextView) findView(R.id.tvExpiryDate);
        qrCodeView = (ImageView) findView(R.id.ivQrCode);
        // Must run before any drawQrCode call: qrWidth is 0 until it runs, and drawQrCode returns
        // early when the width is 0 or less.
        measureQrCode();
        drawQrCode((Bitmap) null);

        findView(R.id.btnCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the code view shows at the moment; after showResult, that is the
                // gift card id.
                CommonUtils.copyToClipboard(AgentGiftCardActivity.this, codeView.getText().toString());
            }
        });

        ((FundPresenter)presenter).loadGiftCard();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_agent_giftcard;
    }

    protected FundPresenter newPresenter(){
        return new FundPresenter(this);
    }

    @Override
    public void showResult(MdlBaseHttpResp resp) {
        MessageUtils.logLong("showGificardData", ""+resp);
        // Only a MdlPGiftCard payload updates the screen; any other response leaves the views
        // unchanged.
        if(resp.data!= null && resp.data instanceof MdlPGiftCard){
            MdlPGiftCard giftCard = (MdlPGiftCard) resp.data;
            amountView.setText("¥ "+giftCard.getAmount()+" 元金牌观察员代金券");
            expiryView.setText("有效期至:"+giftCard.getDate());
            giftCardId = giftCard.getId();
            codeView.setText(String.valueOf(giftCardId));
            loadQrCode();
        }

    }

    private void measureQrCode(){
        // EXACTLY specs with size 150 force the measurement, so the QR size comes from these
        // values and not from the layout pass.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY);
        qrCodeView.measure(widthSpec, heightSpec);
        qrHeight = qrCodeView.getMeasuredHeight();
        qrWidth = qrCodeView.getMeasuredWidth();
    }

    private void loadQrCode(){
        picUrl = MyApp.getInstance().getLoginUser().getPic();

        // Redraws at once with the new giftCardId, so the code is correct before the picture
        // arrives and even if it never does.
        drawQrCode((Bitmap)null);
        // the user's picture is drawn into the QR code once it has loaded
        loadBitmap(picUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                drawQrCode(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed load draws the code with a null bitmap, the same call used for the
                // placeholder.
                drawQrCode((Bitmap) null);
            }
        });
    }

    private void drawQrCode(Bitmap bitmap){
        if(this.qrWidth <=0){
            return;
        }
        // The payload is a JSON map with type "5" and the card id as content. For example, id 42
        // gives type "5" and content "42".
        Map source = new HashMap();
        source.put("type", "5");
        source.put("content", ""+giftCardId);

        Bitmap qrCode = QrCodeEncoder.encodeQrCode(GsonUtils.toJson2(source), qrWidth, qrHeight, bitmap);
        qrCodeView.setImageBitmap(qrCode);
    }


}
