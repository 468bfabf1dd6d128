/*
 * Issues two requests that carry values from the caller's map back on the response before
 * reporting it to a ResultCallback under the caller's id. The team setting call still sends tid
 * and writes it into the returned MdlTeamSetting. The monthly record call strips the two position
 * keys from the map, sends the rest, and stores the positions on the response. Each Observer adds
 * its Disposable to this holder and forwards errors as failures.
 */
package com.jalrofen.onnled.jcmes.ui.personal.request;

import io.reactivex.Observer;

import com.jalrofen.onnled.jcmes.data.api2.CustomerApi;
import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlRecordMonth;
import com.jalrofen.onnled.jcmes.entity.team.MdlTeamSetting;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

import io.reactivex.disposables.Disposable;

public class TeamRequest extends DisposableHolder {


    /**
     * 获取团队设置
     *
     * @param map      请求的参数
     * @param callback 数据返回
     */
    public void loadTeamSetting(final int requestId, Map map, final ResultCallback callback) {
        // tid must be present as a Long. It is read before the request, so null or another type
        // throws here and nothing is sent.
        long tid = (long) map.get("tid");
        UserApi.getInstance().fetchTeamSetting(map, new Observer() {
            @Override
            public void onNext(Object o) {
                onData((MdlBaseHttpResp) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onData(MdlBaseHttpResp<MdlTeamSetting> data) {
                // With no data the response is still passed on, only without the tid.
                if (data.getData() != null) {
                    data.getData().setTid(tid);
                }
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
     * 获取团队月度历史信录
     *
     * @param map      参数
     * @param callback 数据回调
     */
    public void loadRecordMonth(final int requestId, Map map, final ResultCallback callback) {

        // Without both keys no request is made and the callback is never called.
        if (map.containsKey("yearPosition") && map.containsKey("monthPosition")) {
            // Removing the positions keeps them out of the request and also changes the caller's
            // map; both values must be Integer. Example: a map with yearPosition 1, monthPosition
            // 4 and one other key sends only that key, and the response comes back with otherData
            // 1 and otherData2 4.
            final Integer yearPosition = (Integer) map.remove("yearPosition");
            final Integer monthPosition = (Integer) map.remove("monthPosition");

            CustomerApi.getInstance().fetchRecordMonth(map, new Observer() {
                @Override
                public void onNext(Object o) {
                    onData((MdlBaseHttpResp) o);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                public void onData(MdlBaseHttpResp<MdlRecordMonth> data) {
                    data.setOtherData(yearPosition);
                    data.setOtherData2(monthPosition);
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
    }
}
