/*
 * Shows one picture full-screen with pinch zoom. start passes a URL in the "url" extra, and
 * initViews hands it to the FileTransferPresenter's loadFileResult. onStringResult takes the data
 * string of a response, parses it as a URI and sets it on the PhotoView, or shows a toast when it
 * is empty.
 */
package com.jalrofen.onnled.jcmes.ui.basis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.basis.callback.StringCallback;
import com.jalrofen.onnled.jcmes.ui.basis.presenter.FileTransferPresenter;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

public class PictureActivity extends BaseMvpActivity implements StringCallback {

    private PhotoView photoView;
    private String url;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    protected FileTransferPresenter buildPresenter() {
        return new FileTransferPresenter(this);
    }

    @Override
    protected int getLeftTextResId() {
        return R.string.nullString;
    }

    @Override
    protected void initParams() {
        // requestWindowFeature has to run before the content view is set, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
    }

    @Override
    protected void initViews() {
        url = getIntent().getStringExtra("url");
        photoView = findView(R.id.photoView);
        ((FileTransferPresenter) presenter).loadFileResult(url);
    }

    @Override
    public void onStringResult(MdlBaseHttpResp<String> data) {
        // Both null and empty data end up here, so the screen stays blank and only a toast
        // appears.
        if (TextUtils.isEmpty(data.data)) {
            MessageUtils.showToast(getActivity(), "未获取到图片");
        } else {
            // A new attacher is created for each result, and update is called after the image is
            // set so the zoom state matches the new picture.
            PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
            photoView.setImageURI(Uri.parse(data.data));
            attacher.update();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture;
    }
}
