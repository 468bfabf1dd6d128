package com.jalrofen.onnled.jcmes.ui.basis.presenter;

import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.ui.basis.callback.StringCallback;
import com.jalrofen.onnled.jcmes.ui.basis.model.UpdateApi;
import com.jalrofen.onnled.jcmes.utils.listener.DownloadCallback;

/**
 * Presenter over UpdateApi. send and receive report through the given DownloadCallback rather than
 * through dispatchResult.
 */
public class FileTransferPresenter extends BasePresenter<StringCallback> {
    private UpdateApi model;

    public FileTransferPresenter(StringCallback view) {
        this.view = view;
        model = new UpdateApi();
    }

    /**
     * No loading indicator is shown here, and path and expected go to downloadApk unchanged.
     */
    public void send(String path, long expected, DownloadCallback callback) {
        if (null != model) {
            model.downloadApk(path, expected, callback);
        }
    }

    public void receive(String path, long expected, DownloadCallback callback) {
        if (null != model) {
            model.downloadCached(path, expected, callback);
        }
    }

    public void query(String path) {
        if (null != model) {
            // Code 3 is the one dispatchResult routes to onStringResult. No loading indicator is
            // shown for this request.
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

            case 2:
                view.onFailure(resp);
                break;
        }
    }
}
