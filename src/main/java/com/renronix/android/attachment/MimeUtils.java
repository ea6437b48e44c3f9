/*
 * Small MIME and extension tests; a null MIME string counts as neither image nor text.
 */
package com.renronix.android.attachment;

import java.util.Locale;

public class MimeUtils {

    public static boolean isImage(String mime) {
        return mime != null && mime.startsWith("image/");
    }

    public static boolean isText(String mime) {
        return mime != null && mime.startsWith("text/");
    }

    public static boolean isDocType(String ext) {
        // Expects the lowercased form that getFileExtension returns.
        return "doc".equals(ext) || "docx".equals(ext);
    }

    /**
     * Text after the last dot, lowercased: "Photo.JPG" gives "jpg" and "a.tar.gz" gives "gz". A
     * name with no dot, or a null name, gives the empty string.
     */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
