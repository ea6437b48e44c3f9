/*
 * Shows a placeholder screen whose toolbar title is the text the caller passes in the intent.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

import android.os.Bundle;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

/**
 * 功能开发中
 */
public class DevelopingActivity extends BaseActivity {
    /**
     * Callers put the feature name under this key, and without it getStringExtra yields null as
     * the title.
     */
    public static final String EXTRA_NAME = "name";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developing);
        initToolbarData(R.id.toolbar, this.getIntent().getStringExtra(EXTRA_NAME), true);
    }
}
