/*
 * Makes a random UUID as 32 hex characters by dropping its four hyphens.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import java.util.UUID;

public class UuidUtils {

    public static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
