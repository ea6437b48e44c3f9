/*
 * Shows the more-services screen: onCreate inflates its layout and sets up the toolbar titled 更多服务
 * through BaseActivity, and nothing else happens here.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.services;

import android.os.Bundle;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

/**
 * 更多服务
 */
public class MoreServicesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_services);

        initToolbarData(R.id.toolbar,"更多服务",true);
    }
}
