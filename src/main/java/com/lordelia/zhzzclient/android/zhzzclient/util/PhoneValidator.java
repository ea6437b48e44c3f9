/*
 * Accepts only whole strings of eleven digits: 1, then 3-9, then nine more digits; null fails.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import java.util.regex.Pattern;

public class PhoneValidator {

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isValid(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
