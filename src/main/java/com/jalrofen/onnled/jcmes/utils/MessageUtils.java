/*
 * Central helpers for toasts, debug logging and spinner dialogs. Toasts either use a given
 * context, falling back to the application context, or one shared centred toast that is reused
 * across calls. Logging is silent unless ServerConfig.debugMode is set. Progress dialogs are
 * throttled and kept on a stack per context class, so dismissProgress closes the most recent one
 * opened from that kind of context.
 */
package com.jalrofen.onnled.jcmes.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalrofen.onnled.jcmes.api.ServerConfig;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.base.presenter.MvpView;

import java.util.HashMap;
import java.util.Stack;

public class MessageUtils {
    /**
     * The last dialog created, used only to skip showing a new one while it is still visible.
     */
    private static ProgressDialog progressDialog;
    private static Toast toast;
    private static long lastProgressTime = 0;
    /**
     * Keyed by the context's class, not the instance, so two screens of the same class share one
     * stack. The map is created with the first dialog.
     */
    private static HashMap<Class<?>, Stack<ProgressDialog>> dialogStacks;

    public static void showMessage(MvpView view, String message, Object... params) {
        // Views that are neither a Fragment nor an Activity get no toast. A detached Fragment's
        // null context falls back to the application context.
        if (view instanceof Fragment) {
            showFormattedToast(((Fragment) view).getContext(), message, params);
        } else if (view instanceof Activity) {
            showFormattedToast((Activity) view, message, params);
        }
    }

    public static void showToast(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (context == null) {
            context = MyApp.getInstance().getApplicationContext();
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showFormattedToast(Context context, String message, Object... params) {
        // Formatting runs before the empty check, so "%d left" with 3 becomes "3 left".
        if (params != null && params.length > 0) {
            message = String.format(message, params);
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (context == null) {
            context = MyApp.getInstance().getApplicationContext();
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showResToast(Context context, int id, Object... params) {
        showFormattedToast(context, ResourceUtils.getString2(id), params);
    }

    public static void showResToastGlobal(int id, Object... params) {
        showGlobalToast(ResourceUtils.getString2(id), params);
    }

    public static void showGlobalToast(String message, Object... params) {
        showGlobalToastWithDuration(message, Toast.LENGTH_SHORT, params);
    }

    private static void showGlobalToastWithDuration(String message, int duration, Object... params) {
        if (params != null && params.length > 0) {
            message = String.format(message, params);
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Created once with the application context and centred. Its duration is fixed at
        // creation, so later calls only change the text.
        if (toast == null) {
            toast = Toast.makeText(MyApp.getInstance(), "", duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setText(message);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Cleared so the next global toast builds a fresh one.
            toast = null;
        }
    }

    public static void logDebug(String message, Object... params) {
        if (!ServerConfig.debugMode)
            return;
        if (params != null && params.length > 0) {
            message = String.format(message, params);
        }
        Log.d("--LP--", message);
    }

    public static void logLong(String TAG, String msg) {
        if (!ServerConfig.debugMode)
            return;
        // Appending an empty string turns a null message into the text "null" instead of failing
        // on length().
        msg += "";
        // Each chunk is 2001 minus the tag length. With tag "Net", a 5000-character message logs
        // 1998, 1998 and 1004 characters.
        int segmentSize = 2001 - TAG.length();
        while (msg.length() > segmentSize) {
            Log.d(TAG, msg.substring(0, segmentSize));
            msg = msg.substring(segmentSize);
        }
        Log.d(TAG, msg);
    }

    public static ProgressDialog showProgress(Context context, String message) {
        return showProgressDialog(context, message, true);
    }

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancel) {
        if (context == null) {
            return null;
        }
        long current = System.currentTimeMillis();
        // Requests within 2000 ms of the last shown dialog, or while one is still visible, return
        // null without showing anything.
        if ((current - lastProgressTime) < 2000) {
            return null;
        }
        if (progressDialog != null && progressDialog.isShowing())
            return null;
        lastProgressTime = current;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(cancel);//点击屏幕时是否取消进程框
        progressDialog.setMessage(message); //内容
        progressDialog.setIndeterminate(true);//不明确的
        progressDialog.setCancelable(true);
        progressDialog.show();
        if (dialogStacks == null) {
            dialogStacks = new HashMap<>();
        }
        Stack<ProgressDialog> stack = dialogStacks.get(context.getClass());
        if (stack == null) {
            stack = new Stack<>();
            dialogStacks.put(context.getClass(), stack);
        }
        stack.push(progressDialog);
        return progressDialog;
    }

    public static void dismissProgress(Context context) {
        if (context == null) {
            return;
        }
        try {
            // If no dialog was ever shown, the map is still null. The resulting exception is
            // caught and printed, so the call does nothing.
            Stack<ProgressDialog> stack = dialogStacks.get(context.getClass());
            if (stack != null && stack.size() > 0) {
                ProgressDialog dialog = stack.pop();
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                // Empty stacks are removed so the map only holds classes with open dialogs.
                if (stack.size() == 0) {
                    dialogStacks.remove(context.getClass());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
