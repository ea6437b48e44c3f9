/*
 * Reads images through the MediaStore content provider. getAlbums groups every image path by its
 * parent folder. loadThumbnail decodes a downsampled bitmap on a new thread and delivers it on the
 * main thread. getFileInfo turns a picked Uri into a path, display name and MIME type.
 */
package com.renronix.android.attachment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaHelper {
    private static final int THUMBNAIL_SIZE = 200;

    private Context context;
    /**
     * Bound to the main looper so callbacks posted from worker threads run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MediaHelper(Context context) {
        this.context = context;
    }

    /**
     * Rows come newest-modified first, and the LinkedHashMap keeps folders in the order they first
     * appear. So the folder holding the latest image leads, and each album lists its paths newest
     * first. Every album is typed image/jpeg, whatever its files are.
     */
    public List<FileTraversal> getAlbums() {
        Map<String, FileTraversal> albums = new LinkedHashMap<String, FileTraversal>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null) {
                        continue;
                    }
                    File folder = new File(path).getParentFile();
                    // A path with no parent folder is grouped under the empty key, with an empty
                    // folder name.
                    String key = folder == null ? "" : folder.getPath();
                    FileTraversal album = albums.get(key);
                    if (album == null) {
                        album = new FileTraversal();
                        album.folderName = folder == null ? "" : folder.getName();
                        album.type = "image/jpeg";
                        albums.put(key, album);
                    }
                    album.paths.add(path);
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<FileTraversal>(albums.values());
    }

    public String getFileName(String path) {
        // Text after the last slash: "dir/a.png" gives "a.png", and a path without a slash is
        // returned whole.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void loadThumbnail(final ImageView imageView, final ImageLoadCallback callback, final String path) {
        if (path == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sampleSize = 1;
                // Keeps halving while the next halving still leaves the longest side at least 200.
                // For 4000 pixels the sample size stops at 16, giving 250, since 32 would give
                // 125.
                while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= THUMBNAIL_SIZE) {
                    sampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // An undecodable file produces no callback at all.
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(imageView, bitmap);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Starts from the Uri's own path and last segment. For content Uris, each is overridden by the
     * DATA or DISPLAY_NAME column when the provider has it and it is non-null. The resolver's MIME
     * type wins; only when it is null is the type looked up from the name's lowercased extension.
     */
    public static FileInfo getFileInfo(Context context, Uri uri) {
        String path = uri.getPath();
        String name = uri.getLastPathSegment();
        String type = context.getContentResolver().getType(uri);
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (dataIndex >= 0 && cursor.getString(dataIndex) != null) {
                            path = cursor.getString(dataIndex);
                        }
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                            name = cursor.getString(nameIndex);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeUtils.getFileExtension(name));
        }
        return new FileInfo(path, name, type);
    }
}
