/*
 * Downloads a PDF once storage permissions are granted and shows it in a PDFView, opening at the
 * page last saved for that file, above a work-order panel that can slide away. The flow runs
 * initViews, then requestStoragePermission, then onGranted, then downloadFile. Download callbacks
 * only build Messages with what codes 1 to 4, and the handler turns those into progress, error or
 * showPdf calls on the thread that created it. updateWorkOrderInfo rebuilds the panel text at
 * startup and on each configuration change. onDestroy saves the current page keyed by file path
 * and nulls the handler, so later callbacks are dropped by sendToHandler.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.Manifest;
import android.animation.Animator;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlProcessingProfile;
import com.jalrofen.onnled.jcmes.entity.pdf.MdlFdfInfo;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.callback.StringCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.FileTransferPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.PreferenceStore;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.listener.DownloadCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;

import java.io.File;

/**
 * Shows a PDF document with a collapsible work-order panel above it. Started by start (type 1 or
 * 2, with a work-order profile); any other type reads the "url" and "title" extras and has no
 * profile.
 */
public class PDFOrderActivity extends BaseMvpActivity implements StringCallback {


    private PDFView pdfView;
    /**
     * filePath is the local file handed to showPdf by the download; it is the key for the saved
     * page index and stays null if nothing was loaded.
     */
    private String title, sourceUrl, filePath;
    private MdlProcessingProfile profile;
    private LinearLayout workOrderLayout, progressLayout, errorLayout;
    private TextView workOrderText1, workOrderText2, errorText, errorButton;
    private View toolbarView, orientationButton, workOrderButton;
    private ImageView fullscreenButton;
    /**
     * isAnimating is set by the panel animation listener so the click handler can ignore panel
     * clicks while a slide is running.
     */
    private boolean isLandscape, isAnimating, isTablet;
    /**
     * workOrderHeight caches the measured panel text height used as the slide distance;
     * currentPage follows the page listener and is saved in onDestroy.
     */
    private int type, workOrderHeight, currentPage;
    private SeekBar progressSeekBar;
    /**
     * Upload time in seconds, passed with the URL to downloadCached; it is 0 when no time is
     * known.
     */
    private long uptime;
    /**
     * Built from a field initializer without an explicit Looper, so it uses the creating thread's
     * looper. Message codes: 1 start, 2 progress in arg1, 3 finished with the local path in obj, 4
     * error text in obj.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MessageUtils.logLong(tag, "onStart");
                    errorLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    MessageUtils.logLong(tag, "onProgress:" + msg.arg1);
                    progressSeekBar.setProgress(msg.arg1);
                    break;
                case 3:
                    // obj must be non-null here, because toString is called on it for both the log
                    // line and showPdf.
                    MessageUtils.logLong(tag, "onFinish" + msg.obj.toString());
                    progressLayout.setVisibility(View.GONE);
                    showPdf(msg.obj.toString());
                    break;
                case 4:
                    MessageUtils.logLong(tag, "onError:" + msg.obj);
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    // String.valueOf shows the text "null" rather than throwing when the error
                    // message is missing.
                    errorText.setText(String.valueOf(msg.obj));
                    break;
            }
            return false;
        }
    });
    private ClickHandler clickListener = new ClickHandler();

    @Override
    protected BasePresenter createPresenter() {
        // buildPresenter is protected, so a subclass can supply its own FileTransferPresenter;
        // code elsewhere in this class casts presenter to that type.
        return buildPresenter();
    }

    public static void start(Context context, int type, MdlProcessingProfile profile) {
        Intent intent = new Intent(context, PDFOrderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", profile);
        context.startActivity(intent);
    }

    protected FileTransferPresenter buildPresenter() {
        return new FileTransferPresenter(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is taken from the new configuration because the panel layout depends on it, and
        // the text is then rebuilt to match.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateWorkOrderInfo();
    }

    @Override
    protected void initViews() {
        CommonUtils.keepScreenOn(getActivity());
        if (Build.VERSION.SDK_INT > 14) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build());
        }
        isTablet = CommonUtils.isTablet(this);
        isLandscape = CommonUtils.isLandscape(this);
        // A missing "type" extra is treated as 1, so the activity then expects a profile in
        // "data".
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            profile = getIntent().getParcelableExtra("data");
            // mtsop wins over psop. For example, an empty mtsop with a non-empty psop gives psop
            // and its upload time. If both are empty, sourceUrl is "", and onGranted then skips
            // the download.
            if (!TextUtils.isEmpty(profile.getMtsop())) {
                sourceUrl = profile.getMtsop();
                uptime = CommonUtils.parseDateSeconds(profile.getMtsopuptime());
            } else if (!TextUtils.isEmpty(profile.getPsop())) {
                sourceUrl = profile.getPsop();
                uptime = CommonUtils.parseDateSeconds(profile.getPsopuptime());
            } else {
                sourceUrl = "";
                uptime = 0;
            }
            title = "SOP";
        } else if (type == 2) {
            profile = getIntent().getParcelableExtra("data");
            sourceUrl = profile.getProcessSheets();
            uptime = CommonUtils.parseDateSeconds(profile.getProcessSheetsuptime());
            title = "工艺图纸";
        } else {
            // These extras may be absent. A null title shows "PDF", and a null URL makes the
            // TextUtils.isEmpty check in onGranted skip the download.
            sourceUrl = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            uptime = 0;
        }
        TextView toolbarLeft = findView(R.id.toolbarLeft);
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarLeft.setText(R.string.back);

        TextView navigation = findView(R.id.toolbarTitle);
        navigation.setText(TextUtils.isEmpty(title) ? "PDF" : title);

        toolbarView = findView(R.id.toolbar);
        workOrderLayout = findView(R.id.layoutWorkOrder);
        workOrderText1 = findView(R.id.tvWorkOrder1);
        workOrderText2 = findView(R.id.tvWorkOrder2);
        workOrderButton = findView(R.id.btnWorkOrder);
        orientationButton = findView(R.id.btnVHchange);
        fullscreenButton = findView(R.id.btnFullscreen);
        progressLayout = findView(R.id.layoutProgress);
        progressSeekBar = findView(R.id.seekBar);
        errorLayout = findView(R.id.layoutError);
        errorText = findView(R.id.tvError);
        errorButton = findView(R.id.btnError);
        pdfView = findView(R.id.pdfView);

        // Values from onProgress go straight into setProgress, so they are read on this 0 to 100
        // scale.
        progressSeekBar.setMax(100);

        orientationButton.setOnClickListener(clickListener);
        errorButton.setOnClickListener(clickListener);
        fullscreenButton.setOnClickListener(clickListener);

        TextView openInBrowser = findView(R.id.toolbarRight);
        openInBrowser.setVisibility(View.VISIBLE);
        ResourceUtils.setDrawables(openInBrowser, R.drawable.ic_browser, 0, 0, 0);
        openInBrowser.setOnClickListener(clickListener);
        // This must come after the findView calls above, because updateWorkOrderInfo writes into
        // those views.
        updateWorkOrderInfo();
        requestStoragePermission();
    }

    /**
     * Picks one of four layouts. A tablet in landscape gets a single line in text1. A tablet in
     * portrait or a phone in landscape gets two four-line columns. A phone in portrait gets one
     * eight-line column. The click listeners are set again on every call.
     */
    private void updateWorkOrderInfo() {
        workOrderButton.setOnClickListener(clickListener);
        workOrderLayout.setOnClickListener(clickListener);
        if (profile == null) {
            workOrderText1.setText("暂无工单信息");
            workOrderText2.setVisibility(View.GONE);
        } else {
            StringBuilder text1 = new StringBuilder(), text2 = new StringBuilder();
            if (isTablet) {
                if (isLandscape) {
                    workOrderText2.setVisibility(View.GONE);
                    text1.append("工单编号:").append(profile.getWorkOrderNo())
                            .append("  工单交期:").append(CommonUtils.formatDateMinutes(profile.getProcedureDeadline()))
                            .append("  计划数量:").append(CommonUtils.formatTwoDigits(profile.getAmount()))
                            .append("  料号:").append(profile.getMno())
                            .append("  品名:").append(profile.getMname())
                            .append("  规格:").append(profile.getNorm())
                            .append("  工序号:").append(profile.getPno())
                            .append("  工序名:").append(profile.getPname());
                } else {
                    workOrderText2.setVisibility(View.VISIBLE);
                    text1.append("工单编号:").append(profile.getWorkOrderNo())
                            .append("\n计划数量:").append(CommonUtils.formatTwoDigits(profile.getAmount()))
                            .append("\n品名:").append(profile.getMname())
                            .append("\n工序号:").append(profile.getPno());
                    text2.append("工单交期:").append(CommonUtils.formatDateMinutes(profile.getProcedureDeadline()))
                            .append("\n料号:").append(profile.getMno())
                            .append("\n规格:").append(profile.getNorm())
                            .append("\n工序名:").append(profile.getPname());
                }
            } else {
                if (isLandscape) {
                    workOrderText2.setVisibility(View.VISIBLE);
                    text1.append("工单编号:").append(profile.getWorkOrderNo())
                            .append("\n计划数量:").append(CommonUtils.formatTwoDigits(profile.getAmount()))
                            .append("\n品名:").append(profile.getMname())
                            .append("\n工序号:").append(profile.getPno());

                    // Only in phone landscape does the second column start with a newline, so it
                    // begins one line lower than the first.
                    text2.append("\n工单交期:").append(CommonUtils.formatDateMinutes(profile.getProcedureDeadline()))
                            .append("\n料号:").append(profile.getMno())
                            .append("\n规格:").append(profile.getNorm())
                            .append("\n工序名:").append(profile.getPname());
                } else {
                    workOrderText2.setVisibility(View.GONE);
                    text1.append("工单编号:").append(profile.getWorkOrderNo())
                            .append("\n工单交期:").append(CommonUtils.formatDateMinutes(profile.getProcedureDeadline()))
                            .append("\n计划数量:").append(CommonUtils.formatTwoDigits(profile.getAmount()))
                            .append("\n料号:").append(profile.getMno())
                            .append("\n品名:").append(profile.getMname())
                            .append("\n规格:").append(profile.getNorm())
                            .append("\n工序号:").append(profile.getPno())
                            .append("\n工序名:").append(profile.getPname());
                }
            }
            workOrderText1.setText(text1);
            workOrderText2.setText(text2);
        }
        if (profile != null) {
            StringBuilder builder = new StringBuilder()
                    .append("工单编号:").append(profile.getWorkOrderNo())
                    .append("\n工单交期:").append(CommonUtils.formatDateMinutes(profile.getProcedureDeadline()))
                    .append("\n计划数量:").append(CommonUtils.formatTwoDigits(profile.getAmount()))
                    .append("\n料号:").append(profile.getMno())
                    .append("\n规格:").append(profile.getNorm());
        } else {
            // With no profile, the placeholder text is written again after the first branch has
            // already set it.
            workOrderText1.setText("暂无工单信息");
        }
    }

    private void downloadFile(String url) {
        ((FileTransferPresenter) presenter).downloadCached(url, uptime, new DownloadCallback() {
            @Override
            public void onStart() {
                Message message = new Message();
                message.what = 1;
                sendToHandler(message);
            }

            @Override
            public void onProgress(int progress) {
                Message message = new Message();
                message.what = 2;
                message.arg1 = progress;
                sendToHandler(message);
            }

            @Override
            public void onSuccess(String path) {
                Message message = new Message();
                message.what = 3;
                message.obj = path;
                sendToHandler(message);
            }

            @Override
            public void onError(String error) {
                Message message = new Message();
                message.what = 4;
                message.obj = error;
                sendToHandler(message);
            }
        });
    }

    private void sendToHandler(Message message) {
        // The field is read once into a local, so the null check and the send use the same
        // reference even if onDestroy clears the field in between.
        Handler current = handler;
        if (current != null) {
            current.sendMessage(message);
        }
    }

    private void showPdf(String path) {
        filePath = path;
        // A negative stored index is clamped to 0, so the first page opens when nothing usable is
        // stored.
        currentPage = PreferenceStore.findPdfPageIndex(filePath);
        if (currentPage < 0) {
            currentPage = 0;
        }
        // Zoom is limited to between 1x and 5x; the page given to defaultPage is 0-based.
        pdfView.setMaxZoom(5.0f);
        pdfView.setMinZoom(1.0f);
        //defaultpage从0开始
        pdfView.fromFile(new File(path))
                .defaultPage(currentPage)
                .enableSwipe(true)
                .enableDoubletap(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Keeps the visible page so that onDestroy can store it for this file.
                        currentPage = page;
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // Load failures reuse code 4, so they show the same error layout and retry
                        // button as download failures.
                        Message message = new Message();
                        message.what = 4;
                        message.obj = t.getMessage();
                        handler.sendMessage(message);
                    }
                }).load();
    }

    private void requestStoragePermission() {
        // Request code 100 is what onGranted and onRationaleResult match on to start the download
        // or show the error layout.
        PermissionHelper.requestPermissions2(this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        // Only request 100 with a non-empty source URL starts a download; other grants change
        // nothing here.
        if (requestCode == 100 && !TextUtils.isEmpty(sourceUrl)) {
            downloadFile(sourceUrl);
        }
    }

    @Override
    public void onRationaleResult(int resultCode, boolean must) {
        super.onRationaleResult(resultCode, must);
        if (resultCode == 100) {
            // Showing the error layout exposes the retry button, which asks for the permissions
            // again.
            errorLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the last page under filePath. If the PDF never loaded, filePath is still null
        // here.
        PreferenceStore.addPdfInfo(new MdlFdfInfo(filePath, currentPage));
        if (handler != null) {
            // Removing pending messages and nulling the field stops queued or late download
            // callbacks from touching views after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void toggleOrientation() {
        Configuration configuration = getResources().getConfiguration();
        // Asks for the opposite of the current orientation, judged from the live configuration on
        // each click.
        if (CommonUtils.isLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void measureWorkOrderHeight() {
        if (workOrderHeight != 0) return;
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the height is the text's
        // natural height without constraints. The result is cached only while workOrderHeight is
        // 0.
        workOrderText1.measure(0, 0);
        workOrderHeight = workOrderText1.getMeasuredHeight();
    }


    private Animator.AnimatorListener animatorListener;

    private void animateWorkOrder(boolean isHide) {
        // Clearing the cache forces a new measurement each time, because the panel text and its
        // height change with orientation.
        workOrderHeight = 0;
        measureWorkOrderHeight();

        // One listener is built and reused. At animation end it flips the selected state of both
        // the button and the panel, which the click handler reads to choose the next direction.
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    workOrderButton.setSelected(!workOrderButton.isSelected());
                    workOrderLayout.setSelected(!workOrderLayout.isSelected());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        }
        if (isHide) {
            // Hiding moves the panel up by its text height over 500 ms; showing moves it back to
            // offset 0.
            workOrderLayout.animate().translationY(-workOrderHeight).setDuration(500).setListener(animatorListener).start();
        } else {
            workOrderLayout.animate().translationY(0).setDuration(500).setListener(animatorListener).start();
        }
    }

    private void openInBrowser(String url) {
        // Nothing to open when no document address is known
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private class ClickHandler extends DebounceClickListener {
        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.btnWorkOrder:
                case R.id.layoutWorkOrder:
                    // Clicks during a slide are ignored. For example, an unselected view hides the
                    // panel, the listener then selects both views, and the next click shows the
                    // panel again.
                    if (isAnimating) return;
                    animateWorkOrder(!view.isSelected());
                    break;
                case R.id.btnVHchange:
                    toggleOrientation();
                    break;
                case R.id.btnError:
                    // Retry hides the error and asks for the permissions again, and a new grant
                    // downloads again through onGranted.
                    errorLayout.setVisibility(View.GONE);
                    progressSeekBar.setVisibility(View.VISIBLE);
                    requestStoragePermission();
                    break;
                case R.id.btnFullscreen:
                    // The selected state tracks fullscreen. Entering it hides the toolbar, panel
                    // and status bar, and leaving it restores all three.
                    view.setSelected(!view.isSelected());
                    if (view.isSelected()) {
                        fullscreenButton.setImageResource(R.drawable.ic_full_screen_out);
                        toolbarView.setVisibility(View.GONE);
                        workOrderLayout.setVisibility(View.GONE);
                        CommonUtils.hideStatusBar(getActivity());
                    } else {
                        fullscreenButton.setImageResource(R.drawable.ic_full_screen);
                        toolbarView.setVisibility(View.VISIBLE);
                        workOrderLayout.setVisibility(View.VISIBLE);
                        CommonUtils.showStatusBar(getActivity());
                    }
                    break;
                case R.id.toolbarRight:
                    // Hands the source address to whatever app handles ACTION_VIEW; openInBrowser
                    // returns without doing anything when the address is empty.
                    openInBrowser(sourceUrl);
                    break;
                default:
                    break;
            }
        }
    }
}
