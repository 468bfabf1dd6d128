/*
 * Receives the request code and the requested permissions when PermissionRequest.request finds
 * every one already granted.
 */
package com.jalrofen.onnled.jcmes.utils.permission;

public interface PermissionCallback {

    void onGranted(int requestCode,String... permissions);


}
