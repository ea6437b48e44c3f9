// Stand-in for the Umeng share SDK (a remote share service, not served by any registry): an image
// to share. Nothing is sent, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
