/*
 * Shows a QR code that encodes an invitation URL and lets the user share its bitmap. initData
 * reads the title, description, content, type and an optional picture URL from the intent extras,
 * and stops with an exception when the content or type is missing. It draws the code once without
 * a logo and then loads the picture. When the picture arrives, the code is drawn again with it as
 * the logo, and onRestart repeats the load. The URL combines the server base URL, the current team
 * id and name, the user's name, and JSON built from the type and content.
 */
package com.jalrofen.onnled.jcmes.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lib.zxing.activity.QrCodeEncoder;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseActivity;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.GsonUtils;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;
import com.jalrofen.onnled.jcmes.widgets.img.MyImageView;

import java.util.HashMap;
import java.util.Map;

public class QrCodeActivity extends BaseActivity {


    private MyImageView qrImageView;
    private String content;
    private String qrType;
    private String picUrl;

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("_TITLE");
        setupToolbar(title);
        String desc = getIntent().getStringExtra("_DESC");
        ((TextView) findView(R.id.tvDesc)).setText(desc);
        content = getIntent().getStringExtra("_CONTENT");
        qrType = getIntent().getStringExtra("_QR_CODE_TYPE");
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(qrType)) {
            // Both extras must be non-empty strings. Otherwise this throws before any view is
            // filled, and the screen fails to open.
            throw new IllegalArgumentException("--兄弟，无论如何二维码这里content和type不能为空，可能是你传参类型（这个参数是String）错了，也可能是KEY不对--");
        }
        picUrl = getIntent().getStringExtra("_PIC_URL");
        qrImageView = findView(R.id.ivQrCode);
        // Drawing first without a logo keeps a code on screen even when the picture is missing,
        // slow or fails to load.
        showQrCode(null);
        loadPicture();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadPicture();
    }

    private void loadPicture() {
        if (!TextUtils.isEmpty(picUrl)) {
            // The URL goes through CommonUtils.passThrough before Glide loads it.
            String url = CommonUtils.passThrough(picUrl);
            GlideLoader.with(this)
                    .asBitmap()
                    .load(url)
                    .into(new QrCodeBitmapTarget());
        }
    }

    /**
     * Only onResourceReady is overridden, so a failed load keeps the code without a logo.
     */
    private class QrCodeBitmapTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            showQrCode(resource);
        }
    }

    private void showQrCode(Bitmap logoBitmap) {
        Map<String, String> map = new HashMap<>();
        map.put("type",qrType);
        map.put("content",content);
        // The type and content are turned into JSON, and Uri.encode then escapes that JSON so it
        // can go in the lightid query value. Team and user names are encoded the same way, so
        // spaces or "&" cannot split the query.
        String params = GsonUtils.toJson2(map);
         String url = ServerConfig.getBaseUrl() + "invitation/?tid=" + MyApp.getInstance().getTeamConfig().getTid() +
                 "&teamName=" + Uri.encode(MyApp.getInstance().getTeamConfig().gettName()) + "&targetName=" +
                Uri.encode(MyApp.getInstance().getLoginUser().getName()) + "&lightid="+Uri.encode(params);
        DisplayMetrics metrics = CommonUtils.getDisplayMetrics2(this);
        // Without display metrics the method returns and leaves the current image unchanged.
        if (metrics == null) {
            return;
        }
        // The code is square with a side of 60% of the screen width. On a 1080 px wide screen that
        // gives (int)(1080 × 0.6f) = 648, so the code is 648 by 648.
        Bitmap qrCode = QrCodeEncoder.encodeQrCode(url, (int)(metrics.widthPixels * 0.6f),
                (int)(metrics.widthPixels * 0.6f), logoBitmap);
        // A null result leaves the previously shown code in place.
        if (qrCode != null) {
            qrImageView.setImageBitmap(qrCode);
        }
    }

    private void setupToolbar(String title) {
        TextView tvLeft = findView(R.id.toolbarLeft);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(R.string.back);
        setToolbarTitle(title);
        TextView tvRight = findView(R.id.toolbarRight);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("分享");
        tvRight.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Sharing runs on a new thread, off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.shareBitmapImage(true, ((BitmapDrawable)qrImageView.getDrawable()).getBitmap());
                    }
                }).start();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }
}
