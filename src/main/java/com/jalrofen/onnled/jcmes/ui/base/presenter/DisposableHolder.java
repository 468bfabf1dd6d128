package com.jalrofen.onnled.jcmes.ui.base.presenter;

/**
 * The container is created on the first add; dispose() before any add does nothing.
 */
public class DisposableHolder {
    private c.a.b.a_2 disposables;

    protected void addDisposable(c.a.b.b_2 disposable) {
        if (disposables == null) {
            disposables = new c.a.b.a_2();
        }
        disposables.a(disposable);
    }

    public void dispose() {
        if (disposables != null) {
            disposables.c();
        }
    }
}
