/*
 * Serializable record of an app update: name, version strings, APK size, download type and
 * address, auth code, hash, description, a forced-push flag and a marker. Beyond plain accessors,
 * two methods turn version text into a short. getAppVersionNoPointShort parses appVersionNoPoint
 * as hexadecimal. getAppVersionShort2 builds a hex string from the first two dot-separated parts
 * of appVersion.
 */
package com.dalvevio.common.entity;

import java.io.Serializable;

public class NewAppVersionEntity implements Serializable {
    /**
     * Defaults to false until set.
     */
    private boolean compulsionPush = false;

    /**
     * 唯一的标记符
     */
    private String mark;

    private String appName;

    private String appVersion;

    /**
     * Read as hexadecimal by getAppVersionNoPointShort, not as decimal.
     */
    private String appVersionNoPoint;

    private int apkFileLength;

    private int downloadType;
    private String downloadAddress;

    private String authCode;

    private String hash;

    private String versionDesc;

    public boolean isCompulsionPush() {
        return compulsionPush;
    }

    public void setCompulsionPush(boolean compulsionPush) {
        this.compulsionPush = compulsionPush;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getApkFileLength() {
        return apkFileLength;
    }

    public void setApkFileLength(int apkFileLength) {
        this.apkFileLength = apkFileLength;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getAppVersionNoPoint() {
        return appVersionNoPoint;
    }

    public Short getAppVersionNoPointShort() {
        // "0102" gives 0x102 = 258, while null, non-hex text or values above 0x7FFF such as "8000"
        // throw NumberFormatException.
        return Short.valueOf(getAppVersionNoPoint(), 16);
    }

    /**
     * 将版本号前两段各自转为十六进制后拼接，再按十六进制解析为short
     */
    public Short getAppVersionShort2() {
        // appVersion must be non-null with at least two decimal parts; "3" alone throws
        // ArrayIndexOutOfBoundsException, and parts after the second are ignored.
        String[] split = this.appVersion.split("\\.");
        // Each part becomes unpadded hex: "1.2.5" gives "1"+"2" = "12", and "1.10" gives "1"+"a" =
        // "1a".
        String string = Integer.toHexString(Integer.parseInt(split[0]))
                + Integer.toHexString(Integer.parseInt(split[1]));
        // "12" parses to 18 and "1a" to 26; a result over 0x7FFF throws, for example "255.255"
        // gives "ffff", which is 65535.
        return Short.valueOf(string, 16);
    }

    public void setAppVersionNoPoint(String appVersionNoPoint) {
        this.appVersionNoPoint = appVersionNoPoint;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("NewAppVersionEntity{");
        sb.append("appName='").append(appName).append('\'');
        sb.append(", appVersion='").append(appVersion).append('\'');
        sb.append(", appVersionNoPoint='").append(appVersionNoPoint).append('\'');
        sb.append(", apkFileLength=").append(apkFileLength);
        sb.append(", downloadType=").append(downloadType);
        sb.append(", downloadAddress='").append(downloadAddress).append('\'');
        sb.append(", authCode='").append(authCode).append('\'');
        sb.append(", hash='").append(hash).append('\'');
        sb.append(", versionDesc='").append(versionDesc).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
