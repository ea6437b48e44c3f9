/*
 * Extends BaseMessage with an integer version code and a download URL string. versionCode is 0 and
 * downloadUrl is null until they are set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

public class AppUpdateMessage extends BaseMessage {

    private int versionCode;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
