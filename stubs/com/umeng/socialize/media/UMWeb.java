// Stand-in for the Umeng share SDK (a remote share service, not served by any registry): a web
// page to share. Nothing is sent, so it keeps nothing.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
