/*
 * Sends login parameters through UserApi.submitUser and reports the response or error to a
 * ResultCallback tagged with requestId. The subscription is registered with the inherited
 * addDisposable.
 */
package com.jalrofen.onnled.jcmes.ui.basis.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalrofen.onnled.jcmes.data.api2.UserApi;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;

import java.util.Map;

public class LoginApi extends DisposableHolder {

	public void login(int requestId, Map<String, String> params, ResultCallback callback) {
		UserApi.getInstance().submitUser(params, new Observer<MdlBaseHttpResp>() {

			@Override
			public void onSubscribe(Disposable d) {
				addDisposable(d);
			}

			@Override
			public void onNext(MdlBaseHttpResp resp) {
				callback.onSuccess(requestId, resp);
			}

			@Override
			public void onError(Throwable e) {
				// The onComplete handler below is empty, so a finished request is signalled only
				// through onSuccess or onFailure.
				callback.onFailure(requestId, e);
			}

			@Override
			public void onComplete() {

			}
		});
	}
}
