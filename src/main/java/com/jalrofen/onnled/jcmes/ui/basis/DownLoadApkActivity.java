/*
 * Downloads an update package, shows its progress and hands the finished file to the installer.
 * initViews reads the download URL and createTime extras, wires the buttons and asks for storage
 * permissions. Once request 104 is granted, downloadApk asks the FileTransferPresenter for the
 * file, and its DownloadCallback forwards start, progress, success and error as messages 1 to 4 to
 * messageHandler, which updates the UI. apkPath stays empty until message 3 arrives, and the
 * buttons use it to choose between downloading again and installing.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.callback.StringCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.FileTransferPresenter;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.listener.ApkInstaller;
import com.jalrofen.onnled.jcmes.utils.listener.DownloadCallback;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;

public class DownLoadApkActivity extends BaseMvpActivity implements StringCallback {

    private LinearLayout progressLayout, errorLayout;//带进度提示的布局和错误提示布局
    private TextView progressText, errorText;//进度文字提示和错误文字提示
    private TextView otherInfoView, otherButton;
    private TextView installButton;
    private SeekBar progressBar;
    /**
     * apkPath is null until a download succeeds; apkUrl comes from the launching Intent.
     */
    private String apkUrl, apkPath;
    private TextView settingButton;//设置权限前往按钮

    /* ------------------- 项目变量区 ------------------------ */
    private long createTime;

    /*--------------- ui操作相关区 -----------------*/

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Opens the fixed download page in whatever app handles ACTION_VIEW for it, without starting
     * this activity.
     */
    public static void openDownloadUrl(Context context, String url) {
        Uri uri = Uri.parse("https://www.pgyer.com/APP_ID");//下载地址
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static void openDownloadUrl(Context context, String url, long createTime) {
        Uri uri = Uri.parse("https://www.pgyer.com/APP_ID");//下载地址
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static void openDownloadUrl(Context context) {
        Uri uri = Uri.parse("https://www.pgyer.com/APP_ID");//下载地址
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    protected FileTransferPresenter newPresenter() {
        return new FileTransferPresenter(this);
    }

    @Override
    protected void initViews() {
        apkUrl = getIntent().getStringExtra("apkUrl");
        createTime = getIntent().getLongExtra("createTime", 0);
        progressLayout = (LinearLayout) findView(R.id.layoutProgress);
        errorLayout = (LinearLayout) findView(R.id.layoutError);
        progressText = (TextView) findView(R.id.tvProgress);
        errorText = (TextView) findView(R.id.tvError);
        installButton = (TextView) findView(R.id.btnInstall);
        progressBar = (SeekBar) findView(R.id.seekBar);
        settingButton = (TextView) findView(R.id.btnSet);
        otherInfoView = (TextView) findView(R.id.tvOther);
        otherButton = (TextView) findView(R.id.btnOther);

        // Progress values from onProgress are shown as n/100, so the bar uses the same 0-100
        // range.
        progressBar.setMax(100);

        //顶部导航栏
        TextView toolbarTitle = (TextView) findView(R.id.toolbarTitle);
        TextView toolbarLeft = (TextView) findView(R.id.toolbarLeft);

        toolbarTitle.setText("下载更新");
        toolbarLeft.setVisibility(View.VISIBLE);
        toolbarLeft.setText(R.string.back);

        findView(R.id.btnError).setOnClickListener(clickListener);
        otherButton.setOnClickListener(clickListener);
        installButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);

        //检查权限，下载安装包
        requestStoragePermission();


    }

    //申请存储器读写权限
    private void requestStoragePermission() {
        // 104 is the request code matched in both onGranted and onRationaleResult.
        PermissionHelper.requestPermissions2(this, 104,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    /*--------------- 回调接口实现 ---------------*/
    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);

        if (requestCode == 104) {
            downloadApk();
        }


    }

    /**
     * Set from the never flag of a refusal; when true, the set button opens a screen through
     * ApkInstaller instead of asking again.
     */
    private boolean permissionDenied;

    //用户拒绝了权限申请
    @Override
    public void onRationaleResult(int requestCode, boolean never) {
        super.onRationaleResult(requestCode, never);

        if (requestCode == 104) {
            // never is true when the user chose not to be asked again, so a fresh request would
            // show no dialog.
            permissionDenied = never;
            progressLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(never ? "您拒绝了下载权限申请，我们无法为您下载更新包！\n设置了不再提醒，需要您手动开启权限"
                    : "您拒绝了下载权限申请，我们无法为您下载更新包！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MessageUtils.logLong(tag, "requestCode:" + requestCode + "  resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only 105 and 106 go on to the storage-permission check below; any other code returns
        // right after the super call.
        switch (requestCode) {

            case 105:
                //安装请求结果返回
                MessageUtils.logLong(tag, "安装权限返回");
                //未开启安装权限
                if (!PermissionHelper.canRequestInstall(this)) {
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText("您未授权应用安装权限，我们无法为您安装更新包！\n点击重试可重新授权。");
                } else {
                    installApk();
                }
                break;
            // 106 is the round trip started from the set button; it only falls through to the
            // storage check and its log.
            case 106:
                break;
            default:
                return;
        }
        //读取文件请求结果返回
        boolean result = PermissionHelper.hasStoragePermissions(this);
        if (result) {
            MessageUtils.logLong(tag, "读取权限返回，授权");
        } else {
            MessageUtils.logLong(tag, "读取权限返回，未授权");
        }
    }

    /*--------------- 安装更新包 ----------------- */
    private ApkClickListener clickListener = new ApkClickListener();

    /**
     * Debounced so a double tap cannot start two downloads or two installs.
     */
    private class ApkClickListener extends DebounceClickListener {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btnError:
                    // An empty apkPath means no download has finished yet, so retry downloads
                    // again; otherwise the file already downloaded is installed.
                    if (TextUtils.isEmpty(apkPath)) {
                        downloadApk();
                    } else {
                        installApk();
                    }
                    //读取文件权限
                    PermissionHelper.hasStoragePermissions(DownLoadApkActivity.this);
                    break;
                case R.id.btnInstall:
                    if (TextUtils.isEmpty(apkPath)) {
                        downloadApk();
                    } else {
                        installApk();
                    }
                    break;
                case R.id.btnOther:
                    Uri uri = Uri.parse("https://www.pgyer.com/APP_ID");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    break;
                case R.id.btnSet:
                    // The first tap asks for the permissions again. After a never-ask-again
                    // refusal it resets the flag and opens the screen through ApkInstaller with
                    // code 106.
                    if (!permissionDenied) {
                        requestStoragePermission();
                    } else {
                        //开启设置界面
                        //关闭不再提醒，需要手动打开设置
                        permissionDenied = false;
                        ApkInstaller.requestInstallPermission(DownLoadApkActivity.this, 106);
                    }

                    break;
            }
        }


    }

    /**
     * Built with the Handler(Callback) constructor while the activity is created on the main
     * thread, so it runs on the main looper and these cases may update views even when the
     * download callbacks fire elsewhere. Codes: 1 start, 2 progress in arg1, 3 success with the
     * file path in obj, 4 error text in obj.
     */
    protected Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    //开始连接
                    progressLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    progressText.setText("资源连接中,请稍后...");
                    break;
                }
                case 2: {
                    // arg1 is taken as a percent: 37 shows "37/100" and sets the bar to 37 of 100.
                    progressText.setText("正在下载中,请稍后... " + message.arg1 + "/100");
                    progressBar.setProgress(message.arg1);
                    break;
                }
                case 3: {
                    progressText.setText("下载完成请按提示完成安装!");
                    installButton.setVisibility(View.VISIBLE);
                    settingButton.setVisibility(View.GONE);
                    //下载成功，弹窗安装
                    apkPath = message.obj.toString();
                    //安装
                    installApk();

                    otherInfoView.setVisibility(View.VISIBLE);
                    otherButton.setVisibility(View.VISIBLE);
                    break;
                }
                case 4: {
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText(String.valueOf(message.obj));
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // by default.
            return false;
        }
    });

    private void downloadApk() {
        //更新操作
        ((FileTransferPresenter) presenter).downloadApk(apkUrl, createTime, new DownloadCallback() {
            @Override
            public void onStart() {
                MessageUtils.logLong(tag, "onStart");
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onProgress(int arg1) {
                Message message = new Message();
                message.what = 2;
                message.arg1 = arg1;
                if (messageHandler != null) {
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(String path) {
                MessageUtils.logLong(tag, "onFinish");
                Message message = new Message();
                message.what = 3;
                message.obj = path;
                if (messageHandler != null) {
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(String msg) {
                MessageUtils.logLong(tag, "onError");
                Message message = new Message();
                message.what = 4;
                message.obj = msg;
                if (messageHandler != null) {
                    messageHandler.sendMessage(message);
                }
            }
        });


    }

    private void installApk() {

        // 105 comes back in onActivityResult, so a missing install permission can be shown and
        // retried.
        ApkInstaller.installApk(DownLoadApkActivity.this, apkPath, 105);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Drops pending progress messages so none is handled after the views are gone. The
            // field is then nulled for the checks in the download callbacks.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apk_download;
    }
}
