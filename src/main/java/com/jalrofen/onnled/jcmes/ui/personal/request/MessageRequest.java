package com.jalrofen.onnled.jcmes.ui.personal.request;

import c.a.m;
import c.a.d.e_2;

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

import c.a.b.b_2;

/**
 * The summary and the list report through the flagged callbacks with false. Settings and mark-read
 * use the plain ones.
 */
public class MessageRequest extends DisposableHolder {

    /**
     * 加载消息的摘要信息
     */
    public void loadMessageSummary(final int requestId, final ResultCallback callback) {
        CustomerApi.getInstance().fetchFundSummary(new m() {
            @Override
            public void a_(Object o) {
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void a(b_2 d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp data) {
                // Success takes the flagged path but failure takes plain onFailure.
                // loadMessageList flags both outcomes.
                callback.onSuccessWithFlag(false, requestId, data);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void i_() {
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
        // This builds a new response whose message details are parsed from JSON. The items of the
        // incoming response are not modified.
        GeneralApi.getInstance().queryWithMap(map, new e_2<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp a(MdlBaseHttpResp data) {
                // Code, success flag, message and totalItems are copied as they are. Data is
                // rebuilt below, so a null list becomes an empty list.
                final MdlBaseHttpResp resp = new MdlBaseHttpResp<>(data.getCode(), data.success, data.message, data.totalItems);
                List<MdlMessageItem> datas = (List<MdlMessageItem>) data.data;
                resp.data = new ArrayList<>();
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        MdlMessageItem temp = datas.get(i);
                        // Each item is copied field by field except details, which arrives as a
                        // JSON string and is replaced by a parsed MdlMessageDetails.
                        MdlMessageItem item = new MdlMessageItem<>(temp.id, temp.teamId, temp.userId, temp.type, temp.createtime,
                                temp.content, temp.title, temp.img, temp.icon, temp.status, temp.sort);
                        if (resp.data != null) {
                            try {
                                // Details must be a String. A non-String value or malformed JSON
                                // falls back to details (0, 0.0, 0), so the item is still listed.
                                // A null string makes Gson return null details without reaching
                                // the fallback.
                                item.details = new Gson().fromJson((String) temp.details, MdlMessageDetails.class);
                            } catch (Exception e) {
                                item.details = new MdlMessageDetails(0, 0d, 0);
                            }
                        }
                        ((List<MdlMessageItem>) resp.data).add(item);
                    }
                }
                return resp;
            }
        }, new m() {
            @Override
            public void a_(Object o) {
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void a(b_2 d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp data) {
                callback.onSuccessWithFlag(false, requestId, data);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailureWithFlag(false, requestId, e);
            }

            @Override
            public void i_() {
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
        GeneralApi.getInstance().queryDetail(map, new m() {
            @Override
            public void a_(Object o) {
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void a(b_2 d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp data) {
                callback.onSuccess(requestId, data);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void i_() {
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
        TeamApi.getInstance().markMessageRead(map, new m() {
            @Override
            public void a_(Object o) {
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void a(b_2 d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp data) {
                callback.onSuccess(requestId, data);
            }

            @Override
            public void a(Throwable e) {
                callback.onFailure(requestId, e);
            }

            @Override
            public void i_() {
            }
        });
    }
}
