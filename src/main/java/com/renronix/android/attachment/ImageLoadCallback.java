/*
 * Receives a decoded bitmap together with the ImageView it was loaded for.
 */
package com.renronix.android.attachment;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadCallback {
    void onImageLoaded(ImageView imageView, Bitmap bitmap);
}
