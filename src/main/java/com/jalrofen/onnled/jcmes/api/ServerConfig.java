/*
 * Keeps the server base URL in mutable static fields. The static block sets baseUrl from debugMode
 * when the class loads, and setBaseUrl can replace it later. getEnvName labels the current URL as
 * production, test, development or other by exact string match.
 */
package com.jalrofen.onnled.jcmes.api;

public class ServerConfig {

    public static boolean debugMode = false;

    public static String baseUrl = "";

    static {
        if (debugMode) {
            baseUrl = "http://ios.server.example/";
        } else {
            baseUrl = "http://ios.server.example/";
        }
    }

    public static String getEnvName() {
        // The match is exact and includes the trailing slash, so any other spelling is reported as
        // other.
        if (baseUrl.equals("http://ios.server.example/")) {
            return "(正式)";
        } else if (baseUrl.equals("http://test.server.example/")) {
            return "(测试)";
        } else if (baseUrl.equals("http://192.168.0.199/")) {
            return "(开发)";
        } else {
            return "(其他)";
        }

    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        ServerConfig.baseUrl = baseUrl;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
