/*
 * Opens one entry of an attachment list. An image starts LocalImageDetailActivity with the paths
 * of only the list's images and the chosen image's index among them. Any other file starts
 * DocumentActivity with the FileInfo as a Parcelable extra.
 */
package com.renronix.android.attachment;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.renronix.android.document.DocumentActivity;

import java.util.ArrayList;

public class FileOpener {

    public static void openFile(Activity activity, FileInfo file, ArrayList<FileInfo> list, int position) {
        Intent intent;
        if (MimeUtils.isImage(file.type)) {
            ArrayList<String> imagePaths = new ArrayList<String>();
            // Stays 0 when the entry at position is not an image in list.
            int imageIndex = 0;
            for (int i = 0; i < list.size(); i++) {
                FileInfo item = list.get(i);
                if (MimeUtils.isImage(item.type)) {
                    // Taking the size before adding turns a list position into an index among
                    // images only, e.g. images at positions 1 and 3 with position 3 give index 1.
                    if (i == position) {
                        imageIndex = imagePaths.size();
                    }
                    imagePaths.add(item.path);
                }
            }
            intent = new Intent(activity, LocalImageDetailActivity.class);
            intent.putStringArrayListExtra("image_urls", imagePaths);
            intent.putExtra("image_index", imageIndex);
        } else {
            intent = new Intent(activity, DocumentActivity.class);
            // The cast requires FileInfo to implement Parcelable; otherwise it throws here.
            intent.putExtra("file", (Parcelable) file);
        }
        activity.startActivity(intent);
    }
}
