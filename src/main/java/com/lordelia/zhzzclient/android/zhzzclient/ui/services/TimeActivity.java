/*
 * Shows a fixed page for bus timetables, using the shared activity_static_page layout. The text
 * 公交时刻表 appears both as the toolbar title and in the content view.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.services;

import android.os.Bundle;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

/**
 * 公交时刻表
 */
public class TimeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_static_page is shared by several screens, and each one fills tv_content with
        // its own text after setting the layout.
        setContentView(R.layout.activity_static_page);

        initToolbarData(R.id.toolbar, "公交时刻表", true);
        ((TextView) findViewById(R.id.tv_content)).setText("公交时刻表");
    }
}
