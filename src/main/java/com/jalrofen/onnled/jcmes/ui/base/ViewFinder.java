package com.jalrofen.onnled.jcmes.ui.base;

import android.view.View;

/**
 * findView of BaseMvpActivity. It lives in this non-generic interface because subclasses extend
 * BaseMvpActivity without type arguments, and methods declared in a raw class lose their generic
 * result type; inherited from here, findView still returns the caller's view type.
 */
public interface ViewFinder {

    <T extends View> T findViewById(int id);

    default <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
