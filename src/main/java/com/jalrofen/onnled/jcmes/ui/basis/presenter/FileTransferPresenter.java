/*
 * Connects a StringCallback view to an UpdateApi model created in the constructor. The two
 * download methods hand the caller's DownloadCallback straight to the model. loadFileResult
 * instead sends request code 3 with this presenter as listener, so its response comes back through
 * dispatchResult and on to view.onStringResult.
 */
package com.jalrofen.onnled.jcmes.ui.basis.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.basis.callback.StringCallback;
import com.jalrofen.onnled.jcmes.ui.basis.model.UpdateApi;
import com.jalrofen.onnled.jcmes.utils.listener.DownloadCallback;

/**
 * Presenter over UpdateApi. downloadApk and downloadCached report through the given DownloadCallback rather than
 * through dispatchResult.
 */
public class FileTransferPresenter extends BasePresenter<StringCallback> {
    private UpdateApi model;

    public FileTransferPresenter(StringCallback view) {
        this.view = view;
        model = new UpdateApi();
    }

    /**
     * No loading indicator is shown here, and path and createTime go to downloadApk unchanged.
     */
    public void downloadApk(String path, long createTime, DownloadCallback callback) {
        if (null != model) {
            model.downloadApk(path, createTime, callback);
        }
    }

    /**
     * This works like downloadApk but calls the model's cached download, forwarding uploadTime as
     * given.
     */
    public void downloadCached(String path, long uploadTime, DownloadCallback callback) {
        if (null != model) {
            model.downloadCached(path, uploadTime, callback);
        }
    }

    public void loadFileResult(String path) {
        if (null != model) {
            model.loadFileResult(3, path, this);
        }
    }

    @Override
    public DisposableHolder createDisposables() {
        return model;
    }

    @Override
    protected void dispatchResult(int what, MdlBaseHttpResp resp) {
        switch (what) {
            case 3:
                view.onStringResult(resp);
                break;

            // Code 2 is reported to the view as a failure, and any code other than 2 or 3 is
            // dropped without reaching the view.
            case 2:
                view.onFailure(resp);
                break;
        }
    }
}
