/*
 * Shows one downloaded image with pinch zoom beneath a sliding panel of work-order details.
 * initViews reads either a profile or a url extra, wires the views, fills the panel and asks for
 * storage and internet permissions. Once onGranted sees request 100, downloadImage hands the
 * address to the presenter, whose DownloadCallback only posts messages 1 to 4 to the handler, and
 * the handler applies start, progress, result and error to the views. The panel text is rebuilt
 * from the tablet and landscape flags on each configuration change. Taps on the panel slide it up
 * or back by the measured height of its text.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.Manifest;
import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingProfile;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.basis.callback.StringCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.FileTransferPresenter;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.listener.DownloadCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;

/**
 * 图片工单
 */
public class ImageOrderActivity extends BaseMvpActivity implements StringCallback {

    private PhotoView photoView;
    private LinearLayout layoutWorkOrder;
    private TextView tvWorkOrder1;
    private TextView tvWorkOrder2;
    private SeekBar seekBar;
    private View btnWorkOrder;
    private View btnVHchange;
    private TextView tvPage;
    private LinearLayout layoutProgress;
    private LinearLayout layoutError;
    private TextView tvError;
    private TextView btnError;
    /**
     * Set only from the data extra; when null the panel shows a placeholder and the address comes
     * from the url extra instead.
     */
    private MdlProcessingProfile profile;
    /**
     * Used by both the download and the browser button; when empty, onGranted starts no download
     * and openInBrowser returns at once.
     */
    private String imageUrl;
    private String title;

    private boolean isTablet2; //是否是平板
    private boolean isLandscape; //是否是横屏

    private int workOrderHeight; //工单高度
    /**
     * True from start to end of a panel slide; clicks on the panel are dropped while it is set, so
     * a second slide cannot begin mid-way.
     */
    private boolean animating;

    /**
     * The landscape flag is refreshed before the text is rebuilt, because updateWorkOrderInfo
     * chooses between one and two columns from it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateWorkOrderInfo();
    }

    /**
     * The codes match the callback in downloadImage: 1 start, 2 progress in arg1, 3 success with
     * the file location in obj, 4 error text in obj. All view changes happen here, on the looper
     * the handler was created with, not in the callback.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    MessageUtils.logLong(tag, "onStart");
                    layoutError.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.VISIBLE);
                }
                break;
                case 2: {
                    MessageUtils.logLong(tag, "onProgress:" + msg.arg1);
                    seekBar.setProgress(msg.arg1);
                }
                break;
                case 3: {
                    MessageUtils.logLong(tag, "onFinish" + msg.obj.toString());
                    layoutProgress.setVisibility(View.GONE);
                    // The string from onSuccess is parsed as a uri by showImage.
                    showImage(msg.obj.toString());
                }
                break;
                case 4: {
                    MessageUtils.logLong(tag, "onError:" + msg.obj);
                    layoutProgress.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    // String.valueOf turns a null error into the text null instead of throwing.
                    tvError.setText(String.valueOf(msg.obj));
                }
                break;
            }
            return false;
        }
    });

    /**
     * downloadImage casts presenter to this type, so the two must stay the same class.
     */
    @Override
    protected FileTransferPresenter createPresenter() {
        return new FileTransferPresenter(this);
    }

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT > 14) { //允许在主线程中访问网络
            StrictMode.ThreadPolicy policy1 = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy1);
        }

        // The "data" extra is what start puts in. Without it the image address comes from the
        // "url" extra, title stays null and the toolbar shows "PDF".
        profile = getIntent().getParcelableExtra("data");

        // Both flags are read once here; afterwards only isLandscape is updated, in
        // onConfigurationChanged.
        isTablet2 = CommonUtils.isTablet(this);
        isLandscape = CommonUtils.isLandscape(this);

        if (profile != null) {
            imageUrl = profile.getMimage();
            title = "产品图片";
        } else {
            imageUrl = getIntent().getStringExtra("url");
        }
        TextView toolbarLeft = findView(R.id.toolbarLeft);
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarLeft.setText(R.string.back);
        TextView toolbarTitle = findView(R.id.toolbarTitle);
        toolbarTitle.setText(TextUtils.isEmpty(title) ? "PDF" : title);
        photoView = findView(R.id.photoView);

        //工单
        layoutWorkOrder = findView(R.id.layoutWorkOrder);
        tvWorkOrder1 = findView(R.id.tvWorkOrder1);
        tvWorkOrder2 = findView(R.id.tvWorkOrder2);
        btnWorkOrder = findView(R.id.btnWorkOrder);
        btnVHchange = findView(R.id.btnVHchange);
        tvPage = findView(R.id.tvPage);
        layoutProgress = findView(R.id.layoutProgress);
        seekBar = findView(R.id.seekBar);

        layoutError = findView(R.id.layoutError);
        tvError = findView(R.id.tvError);
        btnError = findView(R.id.btnError);
        // A maximum of 100 lets the arg1 values posted by onProgress go into the bar unchanged.
        seekBar.setMax(100);

        // clickListener is a field initialised when the activity is constructed, so it already
        // exists here although it is declared further down.
        btnVHchange.setOnClickListener(clickListener);
        btnError.setOnClickListener(clickListener);

        TextView rightView = findView(R.id.toolbarRight);
        rightView.setVisibility(View.VISIBLE);
        ResourceUtils.setDrawables(rightView, R.drawable.ic_browser, 0, 0, 0);
        rightView.setOnClickListener(clickListener);

        // The panel is filled before permissions are asked; the download itself waits for
        // onGranted.
        updateWorkOrderInfo();
        requestPermissions();
    }

    /**
     * 更新工单信息
     */
    private void updateWorkOrderInfo() {
        // Chooses one of three layouts. A tablet in landscape gets one long line. A tablet in
        // portrait or a phone in landscape gets two columns of four fields. A phone in portrait
        // gets one column of eight lines. The second view is hidden whenever it gets no text.
        btnWorkOrder.setOnClickListener(clickListener);
        layoutWorkOrder.setOnClickListener(clickListener);
        // Without a profile a placeholder replaces the details and the second column is hidden.
        if (profile == null) {
            tvWorkOrder1.setText("暂无工单信息");
            tvWorkOrder2.setVisibility(View.GONE);
            return;
        }
        StringBuilder build1 = new StringBuilder();
        StringBuilder build2 = new StringBuilder();

        if (isTablet2) {
            if (isLandscape) {
                tvWorkOrder2.setVisibility(View.GONE);

                // Fields are joined by two spaces instead of line breaks, so this text is a single
                // line.
                build1.append("工单编号:").append(profile.getWorkOrderNo())
                        .append("  工单交期:").append(CommonUtils.formatDateMinutes(profile.getProcedureDeadline()))
                        .append("  计划数量:").append(CommonUtils.formatTwoDigits(profile.getAmount()))
                        .append("  料号:").append(profile.getMno())
                        .append("  品名:").append(profile.getMname())
                        .append("  规格:").append(profile.getNorm())
                        .append("  工序号:").append(profile.getPno())
                        .append("  工序名:").append(profile.getPname());
            } else {
                tvWorkOrder2.setVisibility(View.VISIBLE);

                // The left column takes order number, amount, name and process number; the right
                // takes deadline, material number, spec and process name, so the rows line up in
                // pairs.
                build1.append("工单编号:").append(profile.getWorkOrderNo())
                        .append("\n计划数量:").append(CommonUtils.formatTwoDigits(profile.getAmount()))
                        .append("\n品名:").append(profile.getMname())
                        .append("\n工序号:").append(profile.getPno());
                build2.append("工单交期:").append(CommonUtils.formatDateMinutes(profile.getProcedureDeadline()))
                        .append("\n料号:").append(profile.getMno())
                        .append("\n规格:").append(profile.getNorm())
                        .append("\n工序名:").append(profile.getPname());
            }
        } else {
            if (isLandscape) {
                tvWorkOrder2.setVisibility(View.VISIBLE);

                build1.append("工单编号:").append(profile.getWorkOrderNo())
                        .append("\n计划数量:").append(CommonUtils.formatTwoDigits(profile.getAmount()))
                        .append("\n品名:").append(profile.getMname())
                        .append("\n工序号:").append(profile.getPno());
                build2.append("工单交期:").append(CommonUtils.formatDateMinutes(profile.getProcedureDeadline()))
                        .append("\n料号:").append(profile.getMno())
                        .append("\n规格:").append(profile.getNorm())
                        .append("\n工序名:").append(profile.getPname());
            } else {
                tvWorkOrder2.setVisibility(View.GONE);
                build1.append("工单编号:").append(profile.getWorkOrderNo())
                        .append("\n工单交期:").append(CommonUtils.formatDateMinutes(profile.getProcedureDeadline()))
                        .append("\n计划数量:").append(CommonUtils.formatTwoDigits(profile.getAmount()))
                        .append("\n料号:").append(profile.getMno())
                        .append("\n品名:").append(profile.getMname())
                        .append("\n规格:").append(profile.getNorm())
                        .append("\n工序号:").append(profile.getPno())
                        .append("\n工序名:").append(profile.getPname());
            }
        }
        // build2 is set even when empty, which clears text left from an earlier two-column layout.
        tvWorkOrder1.setText(build1);
        tvWorkOrder2.setText(build2);

        if (profile != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("工单编号:").append(profile.getWorkOrderNo())
                    .append("\n工单交期:").append(CommonUtils.formatDateMinutes(profile.getProcedureDeadline()))
                    .append("\n计划数量:").append(CommonUtils.formatTwoDigits(profile.getAmount()))
                    .append("\n料号:").append(profile.getMno())
                    .append("\n规格:").append(profile.getNorm());
        } else {
            tvWorkOrder1.setText("暂无工单信息");
        }
    }

    /**
     * A new attacher is made for each image, and update() makes it recompute its scale for the
     * drawable just set.
     */
    private void showImage(String uri) {
        //初始化图片比例控件
        final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
        photoView.setImageURI(Uri.parse(uri)); //通用uri
        photoViewAttacher.update();
    }

    /**
     * 下载图片
     */
    private void downloadImage(String url) {
        ((FileTransferPresenter) presenter).downloadCached(url, 0, new DownloadCallback() {
            @Override
            public void onStart() {
                // Each callback only posts a message and the handler does the view work, whatever
                // thread the presenter calls back on.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onProgress(int arg1) {
                final Message message = new Message();
                message.what = 2;
                // arg1 goes straight into seekBar.setProgress, so a value of 50 fills half of the
                // 0 to 100 bar.
                message.arg1 = arg1;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String obj) {
                final Message message = new Message();
                message.what = 3;
                message.obj = obj;
                handler.sendMessage(message);
            }

            @Override
            public void onError(String obj) {
                final Message message = new Message();
                message.what = 4;
                message.obj = obj;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Request code 100 ties this request to the checks in onGranted and onRationaleResult.
     * btnError calls this method again to retry the whole download.
     */
    private void requestPermissions() {
        PermissionHelper.requestPermissions2(this, 100,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        // Only a non-empty address starts the download; otherwise the screen stays as initViews
        // left it.
        if (requestCode == 100) {
            if (!TextUtils.isEmpty(imageUrl)) {
                downloadImage(imageUrl);
            }
        }
    }

    @Override
    public void onRationaleResult(int requestCode, boolean granted) {
        super.onRationaleResult(requestCode, granted);
        // For request 100 the error panel is shown without new text, whatever the granted flag is.
        if (requestCode == 100) {
            layoutError.setVisibility(View.VISIBLE);
            layoutProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Asks for the opposite of the current orientation and pins it there. When the activity
     * handles the change itself, onConfigurationChanged then rebuilds the panel text.
     */
    private void toggleOrientation() {
        //获取当前屏幕的方向
        MessageUtils.logLong(tag, "setVertical");
        Configuration configuration = getResources().getConfiguration();
        if (CommonUtils.isLandscape(this)) {
            //设置为竖屏模式
            MessageUtils.logLong(tag, "设置为竖屏模式");
            ImageOrderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            //设置成横屏模式
            MessageUtils.logLong(tag, "设置为横屏模式");
            ImageOrderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Measuring with unspecified bounds gives the height of the full text with no width limit. A
     * non-zero cached height is kept as it is.
     */
    private void measureWorkOrderHeight() {
        if (workOrderHeight != 0) {
            return;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvWorkOrder1.measure(spec, spec);
        workOrderHeight = tvWorkOrder1.getMeasuredHeight();
    }

    /**
     * The cache is cleared first so each slide uses the height of the current text, which differs
     * between layouts. selected true slides the panel up by that height; false returns it to 0.
     */
    private void animateWorkOrder(boolean selected) {
        workOrderHeight = 0;
        measureWorkOrderHeight();
        // One listener is made on first use and shared by both directions.
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    // Both views flip their selected state only when the slide ends, so the next
                    // click on either one asks for the opposite direction through v.isSelected().
                    btnWorkOrder.setSelected(!btnWorkOrder.isSelected());
                    layoutWorkOrder.setSelected(!layoutWorkOrder.isSelected());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        }
        if (selected) {
            // 0 - workOrderHeight moves the panel up; a measured height of 240 px gives
            // translationY -240.
            layoutWorkOrder.animate().translationY(0 - workOrderHeight).setDuration(500)
                    .setListener(animatorListener).start();
        } else {
            layoutWorkOrder.animate().translationY(0).setDuration(500)
                    .setListener(animatorListener).start();
        }
    }

    private DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnError:
                    layoutError.setVisibility(View.GONE);
                    seekBar.setVisibility(View.VISIBLE);
                    requestPermissions();
                    break;
                case R.id.btnVHchange:
                    toggleOrientation();
                    break;
                case R.id.layoutWorkOrder:
                case R.id.btnWorkOrder:
                    // Clicks during a slide are ignored, so the selected state stays in step with
                    // the panel's position.
                    if (animating) {
                        return;
                    }
                    animateWorkOrder(!v.isSelected());
                    break;
                case R.id.toolbarRight:
                    // Hands the same address to another app through openInBrowser.
                    openInBrowser(imageUrl);
                    break;
            }
        }
    };


    private void openInBrowser(String url) {
        // An empty url is ignored, because Uri.parse throws on null. ActivityNotFoundException
        // is caught when no app can view the uri.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            MessageUtils.logLong(tag, "openInBrowser:" + e.getMessage());
        }
    }

    /**
     * Null until the first animateWorkOrder call, then reused.
     */
    private Animator.AnimatorListener animatorListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 启动此Activity的静态方法
     */
    public static void start(Context context, MdlProcessingProfile profile) {
        // The profile travels as the data extra that initViews reads with getParcelableExtra, so
        // MdlProcessingProfile must be Parcelable.
        Intent starter = new Intent(context, ImageOrderActivity.class);
        starter.putExtra("data", profile);
        context.startActivity(starter);
    }
}
