package com.jalrofen.onnled.jcmes.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.basis.WebLoginConfirmActivity;
import com.jalrofen.onnled.jcmes.ui.console.menu.machine.BindTricolourLightActivity;
import com.jalrofen.onnled.jcmes.ui.team.JoinTeamActivity;
import com.jalrofen.onnled.jcmes.utils.permission.PermissionHelper;
import com.lib.zxing.activity.CaptureActivity;

import java.util.HashMap;

/**
 * Scans a QR code for a screen (an Activity or Fragment). startScan(host, type) asks for the camera
 * under request 101; the screen's onGranted(101) then calls startScan(), and the scanner answers
 * the screen's onActivityResult under request 40961. The app's codes are JSON {"type","content"}:
 * type 1 web login, 2 team invitation, 3 tricolour light.
 */
public class QrScanHelper {
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_SCAN = 40961;
    private Object host;
    private String type;

    /** type is the kind of code the screen scans for, or null for any. */
    public void startScan(Object host, String type) {
        this.host = host;
        this.type = type;
        PermissionHelper.requestPermissions2(host, REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    /** Opens the scanner once the camera is granted. */
    public void startScan() {
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, REQUEST_SCAN);
        } else {
            ((Activity) host).startActivityForResult(intent, REQUEST_SCAN);
        }
    }

    /** The scanned code's "type" and "content", or null when no JSON code came back. */
    public HashMap<String, String> parseContent(Intent data) {
        if (data == null) return null;
        return GsonUtils.fromJson2(data.getStringExtra(CaptureActivity.RESULT_STRING),
                new TypeToken<HashMap<String, String>>() {
                }.getType());
    }

    /**
     * The screen for the scanned code (chosen by the type scanned for, else by the code's own),
     * carrying the code as _QR_CODE_TYPE and _QR_CODE_CONTENT; null when no screen takes it.
     */
    public Intent parseResult(Intent data) {
        HashMap<String, String> code = parseContent(data);
        if (code == null) return null;
        String target = type != null ? type : code.get("type");
        Class<?> screen;
        if ("1".equals(target)) {
            screen = WebLoginConfirmActivity.class;
        } else if ("2".equals(target)) {
            screen = JoinTeamActivity.class;
        } else if ("3".equals(target)) {
            screen = BindTricolourLightActivity.class;
        } else {
            return null;
        }
        return new Intent(getContext(), screen)
                .putExtra("_QR_CODE_TYPE", code.get("type"))
                .putExtra("_QR_CODE_CONTENT", code.get("content"));
    }

    private Context getContext() {
        return host instanceof Fragment ? ((Fragment) host).getActivity() : host != null ? (Activity) host : MyApp.getInstance();
    }
}
