/*
 * Collects RxJava subscriptions lazily into one CompositeDisposable so they can be cancelled
 * together. dispose() clears them but leaves the holder usable for new ones.
 */
package com.jalrofen.onnled.jcmes.ui.base.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableHolder {
    private CompositeDisposable disposables;

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void dispose() {
        if (disposables != null) {
            disposables.clear();
        }
    }
}
