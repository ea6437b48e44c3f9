/*
 * Shows the user agreement page. Its content comes entirely from the activity_agreement_detail
 * layout, and the toolbar is set up through initToolbarData with the title 用户协议.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.services;

import android.os.Bundle;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

/**
 * 用户协议
 */
public class AgreementDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_detail);

        initToolbarData(R.id.toolbar,"用户协议",true);
    }
}
