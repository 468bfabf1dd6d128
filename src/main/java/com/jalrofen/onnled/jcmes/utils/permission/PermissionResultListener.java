/*
 * Implemented by the Activity or Fragment given to PermissionHelper, which calls onGranted when
 * nothing was denied and onRationaleResult with a flag after a denial.
 */
package com.jalrofen.onnled.jcmes.utils.permission;

/**
 * 描述:[权限结果回调]
 */
public interface PermissionResultListener {

    void onRationaleResult(int requestCode, boolean isRationale);
    void onGranted(int requestCode);

}
