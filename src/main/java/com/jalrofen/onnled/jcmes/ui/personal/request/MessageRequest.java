/*
 * Wraps six calls across CustomerApi, GeneralApi and TeamApi and reports each result to a
 * ResultCallback under the id the caller supplies. Every Observer adds its Disposable to this
 * holder in onSubscribe, so all the subscriptions are held together. The summary, list and gift
 * card loads report success through onSuccessWithFlag with false and the others through onSuccess;
 * only the list also reports failure with the flag. loadMessageList is the only one that passes a
 * Function alongside its Observer, and that Function rebuilds the response by copying each item
 * and parsing its details.
 */
package com.jalrofen.onnled.jcmes.ui.personal.request;

import io.reactivex.Observer;
import io.reactivex.functions.Function;

import com.google.gson.Gson;
import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.data.api2.GeneralApi;
import com.jalrofen.onnled.jcmes.data.api2.TeamApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.message.MdlMessageDetails;
import com.jalrofen.onnled.jcmes.entity.message.MdlMessageItem;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class MessageRequest extends DisposableHolder {

    /**
     * 加载消息的摘要信息
     */
    public void loadMessageSummary(final int requestId, final ResultCallback callback) {
        // The summary comes from CustomerApi.fetchFundSummary, and the response is forwarded as it
        // is.
        CustomerApi.getInstance().fetchFundSummary(new Observer() {
            @Override
            public void onNext(Object o) {
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp data) {
                callback.onSuccessWithFlag(false, requestId, data);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 获取消息记录
     *
     * @param requestId 请求Id
     * @param map       参数
     * @param callback  回调
     */
    public void loadMessageList(final int requestId, Map map, final ResultCallback callback) {
        // queryWithMap takes the map plus a Function, and the Function below never alters the
        // response it is given; it returns a new one instead.
        GeneralApi.getInstance().queryWithMap(map, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp data) {
                // The new response keeps the code, success, message and totalItems of the incoming
                // one, and its data is set separately just below.
                final MdlBaseHttpResp resp = new MdlBaseHttpResp<>(data.getCode(), data.success, data.message, data.totalItems);
                // data.data must be a List or null, or this cast throws ClassCastException out of
                // apply; a null list leaves resp.data as an empty list.
                List<MdlMessageItem> datas = (List<MdlMessageItem>) data.data;
                resp.data = new ArrayList<>();
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        MdlMessageItem temp = datas.get(i);
                        // Each element must be an MdlMessageItem. The copy takes eleven fields but
                        // not details, which are set separately below, so the incoming item is
                        // left unchanged.
                        MdlMessageItem item = new MdlMessageItem<>(temp.id, temp.teamId, temp.userId, temp.type, temp.createtime,
                                temp.content, temp.title, temp.img, temp.icon, temp.status, temp.sort);
                        if (resp.data != null) {
                            try {
                                // Details must be a String. A non-String value or malformed JSON
                                // falls back to details (0, 0.0, 0), so the item is still listed.
                                // A null string makes Gson return null details without reaching
                                // the fallback. A feedback reply (type 7) keeps its raw JSON for
                                // FeedbackReplyActivity.
                                item.details = temp.type == 7 ? temp.details : new Gson().fromJson((String) temp.details, MdlMessageDetails.class);
                            } catch (Exception e) {
                                item.details = new MdlMessageDetails(0, 0d, 0);
                            }
                        }
                        ((List<MdlMessageItem>) resp.data).add(item);
                    }
                }
                // Example: two incoming items, one of type 7 and one whose details string is
                // malformed, give a list of two in the same order, the first with its raw details
                // and the second with details (0, 0.0, 0).
                return resp;
            }
        }, new Observer() {
            @Override
            public void onNext(Object o) {
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp data) {
                callback.onSuccessWithFlag(false, requestId, data);
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the other failures in this class, list failures go through
                // onFailureWithFlag with false, which matches the flagged success path above.
                callback.onFailureWithFlag(false, requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 加载消息设置
     *
     * @param requestId 请求数据Id
     * @param map       请求参数
     * @param callback  回调对象
     */
    public void loadMessageSettings(final int requestId, Map map, final ResultCallback callback) {
        // Settings are read through GeneralApi.queryDetail with the caller's map, and the response
        // is not reshaped.
        GeneralApi.getInstance().queryDetail(map, new Observer() {
            @Override
            public void onNext(Object o) {
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp data) {
                callback.onSuccess(requestId, data);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 标记消息已读
     *
     * @param requestId 请求标识
     * @param map       参数
     * @param callback  回调对象
     */
    public void markMessageRead(final int requestId, Map map, final ResultCallback callback) {
        // Marking as read sends the map through TeamApi.fetchTeamByTid and forwards whatever that
        // returns under the caller's id.
        TeamApi.getInstance().fetchTeamByTid(map, new Observer() {
            @Override
            public void onNext(Object o) {
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp data) {
                callback.onSuccess(requestId, data);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 获取我的礼品卡
     */
    public void loadGiftCard(final int requestId, final ResultCallback callback) {
        // Unlike most observers here, onNext hands the raw emission to the callback with no cast
        // to MdlBaseHttpResp.
        CustomerApi.getInstance().fetchGiftCard(new Observer() {
            @Override
            public void onNext(Object o) {
                // Loaded in the background like the summary, so a failed code shows no toast.
                callback.onSuccessWithFlag(false, requestId, o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 领取礼品卡
     */
    public void drawGiftCard(final int requestId, final ResultCallback callback) {
        CustomerApi.getInstance().drawGiftCard(new Observer() {
            @Override
            public void onNext(Object o) {
                // Drawing reports through plain onSuccess, unlike loadGiftCard, which uses the
                // flagged form.
                callback.onSuccess(requestId, o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
