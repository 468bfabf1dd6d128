/*
 * Fetches menu data through ApiClient and hands each outcome to a ResultCallback tagged with the
 * caller's what code, registering every subscription with addDisposable from DisposableHolder.
 * loadDeviceMenu relays the response as is. loadDeviceMenuWithAuth also supplies a function that
 * rebuilds a successful menu list: it drops nulls and repeats, skips some menu ids, expands one id
 * into three entries and moves others to the front. Results and errors reach the callback only
 * through onSuccess and onFailure, and completion triggers nothing.
 */
package com.jalrofen.onnled.jcmes.ui.console.device;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import com.jalrofen.onnled.jcmes.data.api2.ApiClient;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlMenuAndAuth;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceMenuPresenter extends DisposableHolder {
    /**
     * Takes no request parameters and passes the response to callback.onSuccess without inspecting
     * its code.
     */
    public void loadDeviceMenu(final int what, final ResultCallback callback) {
        ApiClient.getInstance().selectApprovalByReviewer(new Observer<MdlBaseHttpResp>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void loadDeviceMenuWithAuth(final int what, Map param, ResultCallback ca) {
        final ResultCallback callback = ca;
        // The function is given to ApiClient along with the observer; it reworks the response
        // object in place and returns that same object.
        ApiClient.getInstance().getMenuByUidAndTid(param, new Function<MdlBaseHttpResp, MdlBaseHttpResp>() {
            @Override
            public MdlBaseHttpResp apply(MdlBaseHttpResp data) {
                // Only responses with code 1000 and a non-null payload are rebuilt, and any other
                // response is returned untouched; the cast below relies on the payload being a
                // list of MdlMenuAndAuth.
                if (data.getCode() == 1000 && data.getData() != null) {
                    List<MdlMenuAndAuth> menuAndAuths = new ArrayList<>();
                    List<MdlMenuAndAuth> dataList = (List<MdlMenuAndAuth>) data.getData();
                    for (int index = 0; index < dataList.size(); index++) {
                        MdlMenuAndAuth menuItem = dataList.get(index);
                        if (menuItem == null || menuAndAuths.contains(menuItem))//过滤，去重
                            continue;
                        // Ids 2, 3, 5 and 6 are dropped. Id 1 yields a fresh "设备操作" entry at index
                        // 0 instead of the item itself. Id 4 is renamed and appended after two new
                        // entries with ids 47 and 57. Any other id is appended in arrival order.
                        switch (menuItem.getMnid()) {
                            case 1:
                                menuAndAuths.add(0, new MdlMenuAndAuth(1, "设备操作"));
                                break;
                            case 2:
                            case 3:
                            case 5:
                            case 6:
                                break;
                            case 4: {
                                menuItem.setMnMenuName("设备进度");
                                menuAndAuths.add(new MdlMenuAndAuth(47, "设备状态"));
                                menuAndAuths.add(new MdlMenuAndAuth(57, "当班进度"));
                                menuAndAuths.add(menuItem);
                            }
                            break;
                            // placed at the front, right after "设备操作" when that entry leads the list
                            case 105:
                            case 101: {
                                if (menuAndAuths.size() > 0 && menuAndAuths.get(0) != null && menuAndAuths.get(0).getMnMenuName().equals("设备操作")) {
                                    // Trace for ids 101, 1, 105 in that order: 101 gives [101],
                                    // then 1 gives [设备操作, 101], then 105 goes to index 1, giving
                                    // [设备操作, 105, 101]. Of several such ids, the later one ends up
                                    // first.
                                    menuAndAuths.add(1, menuItem);
                                } else {
                                    menuAndAuths.add(0, menuItem);
                                }
                            }
                            break;
                            default:
                                menuAndAuths.add(menuItem);
                                break;
                        }
                    }
                    // The rebuilt list replaces the payload, so the same response object now
                    // carries the filtered, reordered menu.
                    data.setData(menuAndAuths);
                }
                return data;
            }
        }, new Observer<MdlBaseHttpResp>() {
            @Override
            public void onNext(MdlBaseHttpResp mdlBaseHttpResp) {
                callback.onSuccess(what, mdlBaseHttpResp);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(what, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
