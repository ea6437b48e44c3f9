/*
 * Shows the electricity-fee screen: onCreate inflates its layout and sets up the toolbar titled 电费
 * through BaseActivity, with no other logic in this class.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.services;

import android.os.Bundle;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

/**
 * 电费
 */
public class PowerRateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_rate);

        initToolbarData(R.id.toolbar,"电费",true);
    }
}
