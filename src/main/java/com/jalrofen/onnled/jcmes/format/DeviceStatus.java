/*
 * Maps a device status code such as "ONLINE" to Chinese display text, and returns "未知" for null or
 * any unlisted code.
 */
package com.jalrofen.onnled.jcmes.format;

/**
 * 设备可用状态中文文案。
 *
 */
public class DeviceStatus {
    public static String getDeviceStatusText(String statusCode) {
        // This check comes first because a switch on a null String would throw
        // NullPointerException.
        if (statusCode == null)
            return "未知";
        switch (statusCode) {
            case "ONLINE":
                return "设备在线";
            case "OFFLINE":
                return "设备离线";
            case "UNACTIVE":
                return "设备未激活";
            case "DISABLE":
                return "设备已禁用";
            default:
                return "未知";
        }
    }
}
