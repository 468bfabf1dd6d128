/*
 * Downloads files and reports where they were saved. downloadApk streams an installer into a fixed
 * path and reports through a DownloadCallback. loadFileResult and downloadCached store files under
 * the PDF directory, named from the sanitized URL. Both reuse an existing non-empty file instead
 * of downloading. Cache hits and fresh downloads report the same way, so callers handle both
 * alike.
 */
package com.jalrofen.onnled.jcmes.ui.basis.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import com.jalrofen.onnled.jcmes.data.api2.DownloadApi;
import com.jalrofen.onnled.jcmes.data.api2.FileApi;
import com.jalrofen.onnled.jcmes.data.net.config.ApiService;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.ResultCallback;
import com.jalrofen.onnled.jcmes.ui.base.presenter.DisposableHolder;
import com.jalrofen.onnled.jcmes.utils.listener.DownloadCallback;
import com.jalrofen.onnled.jcmes.utils.listener.DownloadFileUtils;

import java.io.File;

import okhttp3.ResponseBody;

public class UpdateApi extends DisposableHolder {
	/**
	 * onStart fires before the request is issued, and every call writes to the same fixed file
	 * path.
	 */
	public void downloadApk(String url,long createTime,DownloadCallback callback) {
		String path = DownloadFileUtils.getApkDir() + "jcmesUpdata.apk";
		callback.onStart();
		DownloadApi.getInstance().downloadReport(url, new ApiService() {
		}, new Subscriber<ResponseBody>() {
			@Override
			public void onSubscribe(Subscription s) {
				// A reactive-streams subscriber receives nothing until it requests items; asking
				// for Long.MAX_VALUE removes the limit.
				s.request(Long.MAX_VALUE);
			}

			@Override
			public void onNext(ResponseBody o) {
				saveBody(o);
			}

			public void saveBody(ResponseBody body) {
				// Writing the body and reporting its result to the callback are both left to
				// saveFileWithCallback.
				DownloadFileUtils.saveFileWithCallback(path, body, callback);
			}

			@Override
			public void onError(Throwable t) {
				// Only the error message reaches the callback, not the Throwable.
				callback.onError(t.getMessage());
			}

			@Override
			public void onComplete() {
			}
		});

	}

	public void loadFileResult(int requestId,String url, ResultCallback callback) {
		// The same URL always maps to the same file, which is what makes the cache check below
		// work.
		String filePath = DownloadFileUtils.getPdfDir() + DownloadFileUtils.sanitizeFileName(url);
		File file = new File(filePath);
		// A zero-length file counts as missing. A cache hit returns a built response carrying the
		// path, and no request is made.
		if (file.exists() && file.length() > 0) {
			//缓存文件直接回调成功,返回文件路径
			MdlBaseHttpResp success = new MdlBaseHttpResp(1000, true, "ok", 0, filePath);
			callback.onSuccess(requestId, success);
			return;
		}
		FileApi.getInstance().downloadFileWithMap(url, new Function<ResponseBody, MdlBaseHttpResp>() {
			@Override
			public MdlBaseHttpResp apply(ResponseBody responseBody) {
				// Saves the body and wraps the returned path in the same response shape as a cache
				// hit.
				String path = DownloadFileUtils.saveFileAndGetPath(filePath,responseBody);
				return new MdlBaseHttpResp(1000, true, "ok", 0, path);
			}
		}, new Observer<MdlBaseHttpResp>() {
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
				callback.onFailure(requestId, e);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	public void downloadCached(String url, long uploadTime, DownloadCallback callback){
		String filePath = DownloadFileUtils.getPdfDir() + DownloadFileUtils.sanitizeFileName(url);
		// An uploadTime of 0 or less skips the cache check and always downloads.
		if(uploadTime > 0){
			File file = new File(filePath);
			// The file is reused only if it is non-empty and was modified strictly after
			// uploadTime. For example, with uploadTime 1000 and lastModified 1000, it downloads
			// again.
			if(file.exists() && file.lastModified() > uploadTime && file.length() > 0){
				// Calls onStart before onSuccess, so a cache hit gives the same start-then-finish
				// sequence as a download.
				callback.onStart();
				callback.onSuccess(filePath);
				return;
			}
		}
		callback.onStart();
		FileApi.getInstance().downloadFile(url, new Consumer<ResponseBody>() {
			@Override
			public void accept(ResponseBody body) {
				// Saving and progress reporting happen here, in the Consumer. The Observer below
				// only registers the subscription and reports errors.
				DownloadFileUtils.saveFileWithProgress(filePath, body, callback);
			}
		}, new Observer<ResponseBody>() {
			@Override
			public void onSubscribe(Disposable d) {
				addDisposable(d);
			}

			@Override
			public void onNext(ResponseBody resp) {
				consumeBody(resp);
			}

			public void consumeBody(ResponseBody body){}
			@Override
			public void onError(Throwable e) {
				// Only the message of the failure is passed to the callback.
				callback.onError(e.getMessage());
			}

			@Override
			public void onComplete() {
			}
		});
	}


}
