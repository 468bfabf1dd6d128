/*
 * Wraps the approval endpoints of ApiClient as callback-style calls. Each method starts one
 * request and supplies an anonymous Observer that does four things: it registers its Disposable
 * with this holder in onSubscribe, hands each response to callback.onSuccess, hands each error to
 * callback.onFailure, and ignores onComplete. The request code is never read here. It is only
 * echoed back, so that one callback can tell which call a reply belongs to. The params map is
 * handed to ApiClient unchanged, so its keys must already match what each endpoint expects.
 */
package com.jalrofen.onnled.jcmes.ui.console.menu.approval.mvp;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlCPersonLiableInfo;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.List;
import java.util.Map;

public class ApprovalModel extends DisposableHolder {


    /**
     * Unlike the other methods, this one takes no params and uses a typed Observer, so the
     * response reaches the callback as a list of person-liable records; requestCode is echoed back
     * unchanged.
     */
    public void loadPersonLiable(int requestCode, ResultCallback callback) {
        ApiClient.getInstance().getPersonLiableInfo(new Observer<MdlBaseHttpResp<List<MdlCPersonLiableInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering here, before any reply arrives, lets the subscription be disposed
                // through this holder while the request is still pending.
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp<List<MdlCPersonLiableInfo>> resp) {
                // The response is forwarded whatever its content; any success or error flag inside
                // it is left to the callback to check.
                callback.onSuccess(requestCode,resp);
            }

            @Override
            public void onError(Throwable e) {
                // Errors reach the callback here with the same request code, so the caller can
                // match a failure to the request that caused it.
                callback.onFailure(requestCode,e);
            }

            // Left empty because results are delivered in onNext, so completion needs no action.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to getApprovalByMpId and echoes requestCode with the reply or error.
     */
    public void fetchApprovalInfo(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().getApprovalByMpId(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to notPassApproval; the reply or error comes back under requestCode.
     */
    public void rejectApproval(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().notPassApproval(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the same ApiClient.submitApproval request as submitApproval below, so only the request
     * code the caller supplies tells the two replies apart.
     */
    public void approve(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().submitApproval(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to ApiClient.resubmitApproval; the reply or error comes back under requestCode.
     */
    public void resubmitApproval(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().resubmitApproval(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Identical in body to approve, so the caller's request code is the only difference between
     * their replies.
     */
    public void submitApproval(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().submitApproval(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to queryReasonByTid and echoes requestCode with the reply.
     */
    public void fetchBadProduceReasons(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().queryReasonByTid(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends params to listApprovalsByQuery and echoes requestCode with the reply.
     */
    public void fetchApprovalList(int requestCode, Map params, ResultCallback callback) {
        ApiClient.getInstance().listApprovalsByQuery(params, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Takes no params, because listRecommendations receives only the observer.
     */
    public void fetchRecommendations(int requestCode, ResultCallback callback) {
        ApiClient.getInstance().listRecommendations(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The yellow and red wait-reason requests are separate calls, each with its own code from the
     * caller, so their replies can be told apart even though both carry the same response type.
     */
    public void fetchYellowLightWaitReasons(int requestCode, ResultCallback callback) {
        ApiClient.getInstance().showYellowLightWaitReason(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same shape as fetchYellowLightWaitReasons, but it sends the request to
     * showRedLightWaitReason.
     */
    public void fetchRedLightWaitReasons(int requestCode, ResultCallback callback) {
        ApiClient.getInstance().showRedLightWaitReason(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(MdlBaseHttpResp resp) {
                callback.onSuccess(requestCode, resp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestCode, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
