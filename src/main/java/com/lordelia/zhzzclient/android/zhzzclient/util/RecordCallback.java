package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.content.Context;
import android.media.MediaRecorder;

public interface RecordCallback {

    /**
     * 录音状态改变时触发
     *
     * @param status  状态
     * @param context 上下文
     */
    public void onStatusChanged(int status, Context context);

    /**
     * MediaRecorder状态改变时触发
     *
     * @param status   状态
     * @param recorder 录音器
     * @param context  上下文
     */
    public void onRecorderStatusChanged(int status, MediaRecorder recorder, Context context);

}
