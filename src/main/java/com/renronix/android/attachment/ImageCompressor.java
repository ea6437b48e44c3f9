/*
 * Shrinks an image file for upload. It reads only the bounds, then picks a power-of-two sample
 * size that brings the longest side to at most 1280 pixels. It decodes at that size, writes a JPEG
 * at the given quality into the cache directory and returns the new path. If decoding gives no
 * bitmap, it returns the input path.
 */
package com.renronix.android.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renronix.android.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {
    private static final int MAX_SIDE = 1280;

    public static String compress(Context context, String path, String name, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until the sampled longest side fits. A 4000x3000 photo goes 4000, 2000, 1000, so
        // sampleSize is 4 and the bitmap is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File file = new File(FileUtil.getCacheDirectory(context), "compressed_" + name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return file.getPath();
    }
}
