/*
 * Fluent builder for one permission request, backed by a single static instance. with stores a
 * weak reference to the Activity, the other with* calls store the code, callback and permissions,
 * and request either calls the callback at once when everything is granted or hands off to
 * PermissionHelper.requestPermissions2. Every call writes to the same instance, so a new chain
 * overwrites the previous request, and any value not set again is carried over from it.
 */
package com.jalrofen.onnled.jcmes.utils.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {
    /**
     * Created eagerly and shared by every caller; the with* methods write to it no matter which
     * reference they are called on.
     */
    private static PermissionRequest instance = new PermissionRequest();
    /**
     * Held weakly so the shared instance does not keep a finished Activity in memory.
     */
    private WeakReference<Activity> activityRef;
    private int requestCode;
    private PermissionCallback callback;
    private String[] permissions;
    /**
     * Each code passed to withRequestCode is appended, duplicates included; nothing in this class
     * reads or clears the list.
     */
    private static List<Integer> requestCodes=new ArrayList<>();

    private PermissionRequest() {
    }

    public static PermissionRequest with(Activity activity) {
        instance.setActivity(activity);
        return instance;
    }

    public static PermissionRequest with(Fragment fragment) {
        // The Fragment's Activity is stored, so the permission request and the listener checks
        // later run against the Activity, not the Fragment.
        instance.setActivity(fragment.getActivity());
        return instance;
    }

    public PermissionRequest withRequestCode(int requestCode) {
        requestCodes.add(requestCode);
        instance.setRequestCode(requestCode);
        return instance;
    }


    public PermissionRequest withCallback(PermissionCallback callback) {
        instance.setCallback(callback);
        return instance;
    }

    public PermissionRequest withPermissions(String... permissions) {
        instance.setPermissions(permissions);
        return instance;
    }

    /**
     * 已全部授权时直接回调，否则发起权限申请
     */
    public void request() {
        PermissionRequest instance = PermissionRequest.instance;
        // with must have been called first; if the Activity has been collected, or the callback or
        // permissions were never set, request returns without doing anything.
        if (instance != null && instance.getActivityRef().get() != null && instance.getCallback() != null && instance.getPermissions()!=null) {
            if (PermissionHelper.hasPermissions(instance.getActivityRef().get(), instance.getPermissions()))
                instance.getCallback().onGranted(instance.getRequestCode(),instance.getPermissions());
            else
                PermissionHelper.requestPermissions2(instance.getActivityRef().get(), instance.getRequestCode(), instance.getPermissions());
        }

    }


    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }
}
