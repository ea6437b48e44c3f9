/*
 * Resolves the app's cache folder and per-type storage folders, creating them when absent, and
 * measures and formats folder sizes.
 */
package com.renronix.android.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    public static File getCacheDirectory(Context context) {
        File dir = context.getCacheDir();
        dir.mkdirs();
        return dir;
    }

    public static File getImageDir(Context context) {
        return getFilesSubDir(context, "images");
    }

    public static File getVideoDir(Context context) {
        return getFilesSubDir(context, "videos");
    }

    public static File getLogDir(Context context) {
        return getFilesSubDir(context, "logs");
    }

    public static File getDownloadDir(Context context) {
        return getFilesSubDir(context, "downloads");
    }

    private static File getFilesSubDir(Context context, String name) {
        // External app storage is null when it is unavailable; internal files storage is used
        // then.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Sums file lengths recursively; a path that is neither a file nor a listable folder adds 0.
     */
    public static long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Always at least KB. 512 bytes gives 0.50KB and 1536 gives 1.50KB. 5242880 gives 5120 KB,
     * which is not below 1024, so it shows 5.00MB. Locale.US keeps the decimal point a dot.
     */
    public static String getFormatSize(double size) {
        double kiloBytes = size / 1024;
        if (kiloBytes < 1024) {
            return String.format(Locale.US, "%.2fKB", kiloBytes);
        }
        double megaBytes = kiloBytes / 1024;
        if (megaBytes < 1024) {
            return String.format(Locale.US, "%.2fMB", megaBytes);
        }
        return String.format(Locale.US, "%.2fGB", megaBytes / 1024);
    }
}
