/*
 * Runs the runtime-permission flow for an Activity or androidx Fragment that also implements
 * PermissionResultListener. requestPermissions2 reports onGranted at once below Marshmallow or
 * when every permission is held, and otherwise asks the system. The caller must forward its
 * onRequestPermissionsResult to the matching overload here, whose handleResult turns the grant
 * array into onGranted or onRationaleResult. Passing any other object as the context makes these
 * methods throw IllegalArgumentException.
 */
package com.jalrofen.onnled.jcmes.utils.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionHelper {
    /**
     * 6.0请求权限
     *
     * @param cxt         activity/fragment对象
     * @param requestCode 请求代码
     * @param permissions 请求的权限数组
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions2(Object cxt, int requestCode, String... permissions) {
        //版本判断 6.0以前权限不需要动态申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // notifyGranted throws unless cxt implements PermissionResultListener, so callers must
            // implement it even on old devices.
            notifyGranted(cxt, requestCode);
            return;
        }
        //权限 全部已授权时 直接回调
        if (hasPermissions(cxt, permissions))
            notifyGranted(cxt, requestCode);
        else {
            //权限 未授权时 申请权限
            if (cxt instanceof Fragment) {
                ((Fragment) cxt).requestPermissions(permissions, requestCode);
            } else if (cxt instanceof Activity) {
                ((Activity) cxt).requestPermissions(permissions, requestCode);
            } else {
                throw new IllegalArgumentException("非法上下文对象获取权限信息");
            }
        }
    }
    /**
     * 回调权限申请结果
     *
     * @param cxt         activity/fragment对象
     * @param requestCode 请求代码
     * @param show        是否应该显示请求区域
     */
    private static void notifyResult(Object cxt, int requestCode, boolean show) {
        // Reports a denial to the listener; the flag it passes is chosen in handleResult.
        if (cxt instanceof PermissionResultListener) {
            PermissionResultListener listener = (PermissionResultListener) cxt;
            listener.onRationaleResult(requestCode, show);
        } else {
            throw new IllegalArgumentException("非法上下文对象获取权限信息");
        }
    }
    /**
     * 回调已授权
     */
    private static void notifyGranted(Object cxt, int requestCode) {
        if (cxt instanceof PermissionResultListener) {
            PermissionResultListener listener = (PermissionResultListener) cxt;
            listener.onGranted(requestCode);
        } else {
            throw new IllegalArgumentException("非法上下文对象获取权限信息");
        }
    }
    /**
     * 判断上下文是否授权了权限
     *
     * @param cxt         activity/fragment对象
     * @param permissions 权限
     * @return 是否授权所有参数传递的权限
     */
    static boolean hasPermissions(Object cxt, String... permissions) {
        // An empty permissions array returns true without checking the context type; otherwise the
        // loop returns false at the first denied permission.
        Activity activity = null;
        for (String permission : permissions) {
            if (cxt instanceof Fragment) {
                activity = ((Fragment) cxt).getActivity();
            } else if (cxt instanceof Activity) {
                activity = (Activity) cxt;
            } else {
                throw new IllegalArgumentException("非法上下文对象hasPermission");
            }
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    /**
     * 回调权限申请结果-fragment
     *
     * @param fragment    activity/fragment对象
     * @param requestCode 请求代码
     * @param permits     请求的权限
     */
    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permits, int[] grantResults) {
        handleResult(fragment, requestCode, permits, grantResults);
    }
    /**
     * 回调权限申请结果-activity
     *
     * @param activity    activity/fragment对象
     * @param requestCode 请求代码
     * @param permits     请求的权限
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permits, int[] grantResults) {
        handleResult(activity, requestCode, permits, grantResults);
    }
    private static void handleResult(Object cxt, int requestCode, String[] permits, int[] grantResults) {
        // index stops at the first denied entry and names the permission whose rationale is
        // checked, e.g. results GRANTED, DENIED, DENIED give index 1, so only permits[1] is asked
        // about.
        boolean flag = true;
        int index = 0;
        // An empty grantResults array means the request was cancelled and produces no callback.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int grantResult : grantResults) {
            //有权限被拒绝
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                flag = false;
                break;
            }
            index++;
        }
        if (flag) { //已授权
            notifyGranted(cxt, requestCode);
        } else { //被拒绝时，根据是否需要解释说明回调
            // Anything that is not a Fragment is cast to Activity, which holds for both public
            // overloads.
            Activity activity = null;
            if (cxt instanceof Fragment) {
                activity = ((Fragment) cxt).getActivity();
            } else {
                activity = ((Activity) cxt);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The listener gets the opposite of this value: show true sends isRationale false,
                // and show false sends true; below Marshmallow a denial sends nothing.
                boolean show = ActivityCompat.shouldShowRequestPermissionRationale(activity, permits[index]);
                if (show) {
                    //回调是否弹出提示
                    notifyResult(cxt, requestCode, false);
                } else {
                    //回调是否弹出提示
                    notifyResult(cxt, requestCode, true);
                }
            }
        }
    }




    /**
     * From API 26 this asks the PackageManager whether the app may request package installs;
     * earlier versions always report true.
     */
    public static boolean canRequestInstall(Context context){
        if (Build.VERSION.SDK_INT >= 26) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    @TargetApi(16)
    public static boolean hasStoragePermissions(Context context){
        if (Build.VERSION.SDK_INT >= 26) {
            context.getPackageManager().canRequestPackageInstalls();
        }
        // hasPermissions accepts only an Activity or Fragment, so passing any other Context, such
        // as an application context, throws IllegalArgumentException.
        return hasPermissions(context,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_EXTERNAL_STORAGE});
    }
}
