/*
 * Shows the static reward-report notice page with a back-enabled toolbar; the hint banner in the
 * report form opens it.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.os.Bundle;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

/**
 * 有奖上报必知
 */
public class NeedKnowActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.needknow);
        initToolbarData(R.id.toolbar, "有奖上报须知", true);
    }
}
