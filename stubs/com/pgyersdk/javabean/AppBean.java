// Stand-in for the pgyer SDK (a remote app-update service, not served by any registry): the
// release that pgyer reports as an update.
package com.pgyersdk.javabean;

public class AppBean {
    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
