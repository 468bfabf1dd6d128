/*
 * Helpers for the soft keyboard. hideKeyboardOnTouch takes an Activity and a touch event and hides
 * the keyboard when a press lands outside the focused EditText and outside any filter view, using
 * isTouchInside for every hit test. The remaining methods show the keyboard for an EditText or
 * hide it for a view through InputMethodManager.
 */
package com.jalrofen.onnled.jcmes.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 按下时若点在当前获取焦点的输入框之外（且不在过滤的 view 内），则隐藏软键盘
     */
    public static final void hideKeyboardOnTouch(Activity activity, MotionEvent ev, View... filterViews) {

        // Only presses are checked, so the moves and the lift of the same gesture never trigger a
        // second hide.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {


            // A press inside any filter view ends the check at once, leaving the keyboard as it
            // is.
            if (filterViews != null && filterViews.length > 0) {
                for (int i = 0; i < filterViews.length; i++) {
                    if (isTouchInside(filterViews[i], ev)) return;
                }
            }
            View v = activity.getCurrentFocus();

            // isTouchOutsideEditText is false when nothing has focus or the focused view is not an
            // EditText, so v is non-null whenever its window token is read.
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

    }

    /**
     * 判断触摸点是否在 view 的范围内
     */
    public static final boolean isTouchInside(View view, MotionEvent ev) {
        if (view != null && ev != null) {
            // Bounds are the view's window position plus its size, compared with the event's raw
            // coordinates; the strict comparisons count a touch on an edge as outside, e.g. left
            // 100 and width 50 make x 100 and x 150 outside and x 120 inside.
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            return ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom;
        }
        return false;
    }

    public static final boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (view != null && view instanceof EditText) {



            return !isTouchInside(view, ev);
        }
        return false;
    }

    /**
     * 显示虚拟键盘
     */
    public static boolean showKeyboard(Context context, EditText edit) {
        // The EditText is made focusable and given focus first so the keyboard attaches to it;
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            edit.requestFocus();
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return true;

        }
        return false;
    }

    /**
     * 隐藏虚拟键盘
     */
    public static boolean hideKeyboard(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {

            // Returns the input manager's own result instead of always true.
            return inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
        return false;
    }


}
