/*
 * Carries the latest published version's name, build time, forced-update flag and download link,
 * read only; cxkDate is a boxed Long, so a missing value reads as null.
 */
package com.jalrofen.onnled.jcmes.entity;

/**
 * 线上版本信息
 */
public class MdlVersion {

    private String versionCode;//版本名
    private Long cxkDate;//打包时间
    private boolean forcedUpdate;//是否强制更新
    private String versionUrl;//下载地址

    public String getVersionCode() {
        return versionCode;
    }

    public Long getCxkDate() {
        return cxkDate;
    }

    public boolean getForcedUpdate() {
        return forcedUpdate;
    }

    public String getVersionUrl() {
        return versionUrl;
    }
}
