/*
 * Takes the last path segment of a remote path after dropping any query: "/files/report.pdf?v=2"
 * gives "report.pdf".
 */
package com.renronix.android.util;

public class FileNameUtil {

    public static String toFileName(String remotePath) {
        String path = remotePath;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
