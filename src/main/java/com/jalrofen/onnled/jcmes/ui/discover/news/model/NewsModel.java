/*
 * Fetches news through MiscApi and reports results to a ResultCallback tagged with the caller's
 * request type. fetchNews passes the response through unchanged, while fetchFilteredNews first
 * flattens the nested MalWechatInfo into one list of news items. Both register their subscription
 * with this DisposableHolder in onSubscribe so the owner can dispose of it later. Both report
 * errors through onFailure under the same type.
 */
package com.jalrofen.onnled.jcmes.ui.discover.news.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.jalrofen.onnled.jcmes.data.api2.MiscApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.discover.MalWechatInfo;
import com.jalrofen.onnled.jcmes.entity.discover.MalWechatNewsItem;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsModel extends DisposableHolder {

    public void fetchNews(final int type, final ResultCallback callback) {

        // The type is echoed back on success and on failure, so the callback can tell concurrent
        // requests apart.
        MiscApi.getInstance().fetchDefault(new Observer() {
            @Override
            public void onNext(Object result) {
                // The cast relies on fetchDefault emitting MdlBaseHttpResp objects.
                onResult((MdlBaseHttpResp) result);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            public void onResult(MdlBaseHttpResp result) {
                callback.onSuccessWithFlag(false, type, result);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(type, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void fetchFilteredNews(final int type, Map map, final ResultCallback callback) {

        //默认获取微信公众号内容
        MiscApi.getInstance().fetchWithMap(map, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp response) {
                // Builds a new response that keeps code, message and totalItems. When the payload
                // or its item list is missing, this copy is returned without data being set.
                MdlBaseHttpResp resp = new MdlBaseHttpResp(response.code, true, response.message, response.totalItems);
                if (response.data == null) {
                    return resp;
                }
                MalWechatInfo info = (MalWechatInfo) response.data;
                if (info.getItem() == null) {
                    return resp;
                }
                // Each item's content may hold several news entries, and all of them are flattened
                // in order. Example: items with 3 and 2 entries give a list of 5, the first 3
                // stamped with the first item's times.
                List<MalWechatNewsItem> result = new ArrayList<>();
                for (int i = 0; i < info.getItem().size(); i++) {
                    MalWechatInfo.ItemBean.ContentBean contentBean = info.getItem().get(i).getContent();
                    long createTime = contentBean.getCreate_time();
                    long updateTime = contentBean.getUpdate_time();
                    for (int j = 0; j < contentBean.getNews_item().size(); j++) {
                        // Each news entry is given the create and update time of its parent
                        // content.
                        contentBean.getNews_item().get(j).setCreate_time(createTime);
                        contentBean.getNews_item().get(j).setUpdate_time(updateTime);

                        result.add(contentBean.getNews_item().get(j));
                    }

                }
                // The total comes from the server's total_count, not from the size of the
                // flattened list.
                resp.totalItems = info.getTotal_count();
                resp.data = result;
                return resp;
            }
        }, new Observer() {
            @Override
            public void onNext(Object result) {
                onResult((MdlBaseHttpResp) result);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            public void onResult(MdlBaseHttpResp result) {
                callback.onSuccessWithFlag(false, type, result);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(type, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
