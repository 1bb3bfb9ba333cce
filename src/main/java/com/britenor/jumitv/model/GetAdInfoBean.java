/*
 * Holds settings for a launch screen and an update prompt: a display time, an image URL, version
 * text, a download page URL, QR-code timing and two yes/no switches. Every field is a plain
 * mutable value with no checks or links between them, so an unset int reads 0, an unset String
 * reads null and an unset boolean reads false.
 */
package com.britenor.jumitv.model;

/**
 * 开屏广告和更新
 */

public class GetAdInfoBean {
    /**
     * showTime : 6
     * appVersion : V2.1.3
     * appVersionInfo : 1.更新记录1
     3.更新记录2
     */

    private int showTime;
    private String imgUrl;
    private String appVersion;
    private String appVersionInfo;
//app下载画面的url
    private String appLoadUrl;

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionInfo() {
        return appVersionInfo;
    }

    public void setAppVersionInfo(String appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }

    public String getAppLoadUrl() {
        return appLoadUrl;
    }

    public void setAppLoadUrl(String appLoadUrl) {
        this.appLoadUrl = appLoadUrl;
    }

    /**
     * The two QR timing values are separate from showTime and are never compared or combined here,
     * so a caller that needs them to agree must check them itself.
     */
    private int delayShowQrTime;
    private int showQrTime;
    /**
     * The field is named isShowQR, but its accessors are isShowQR and setShowQR, so Java Beans
     * introspection sees a property called showQR, while field-based mapping sees isShowQR.
     */
    private boolean isShowQR;


    public int getDelayShowQrTime() {
        return delayShowQrTime;
    }

    public void setDelayShowQrTime(int delayShowQrTime) {
        this.delayShowQrTime = delayShowQrTime;
    }

    public int getShowQrTime() {
        return showQrTime;
    }

    public void setShowQrTime(int showQrTime) {
        this.showQrTime = showQrTime;
    }

    public boolean isShowQR() {
        return isShowQR;
    }

    public void setShowQR(boolean showQR) {
        isShowQR = showQR;
    }

    /**
     * The explicit false matches the Java default, so leaving this unset and setting it to false
     * give the same result.
     */
    private boolean isAskKeyBack=false;

    public boolean isAskKeyBack() {
        return isAskKeyBack;
    }

    public void setAskKeyBack(boolean askKeyBack) {
        isAskKeyBack = askKeyBack;
    }

    //是否检查更新
    private boolean isAskUpdate=false;

    public boolean isAskUpdate() {
        return isAskUpdate;
    }

    public void setAskUpdate(boolean askUpdate) {
        isAskUpdate = askUpdate;
    }
}
