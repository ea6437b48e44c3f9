/*
 * Holds one public action string, with no methods and no checks.
 */
package com.lordelia.zhzzclient.android.zhzzclient.jpush;

public class PushExtra {

    public String action;
}
