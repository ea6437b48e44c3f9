/*
 * Shows the water-rate page on the shared static-page layout, using the same Chinese label as the
 * toolbar title and as the body text.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.services;

import android.os.Bundle;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

/**
 * 水费
 */
public class WaterRateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById call below, or that call finds no view.
        setContentView(R.layout.activity_static_page);

        initToolbarData(R.id.toolbar, "水费", true);
        ((TextView) findViewById(R.id.tv_content)).setText("水费");
    }
}
