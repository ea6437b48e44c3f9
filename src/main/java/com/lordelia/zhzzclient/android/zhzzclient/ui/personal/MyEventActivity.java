/*
 * Shows the "我的办事" screen: it only sets its layout and sets up the toolbar title, with no data
 * loading.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

import android.os.Bundle;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

public class MyEventActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_event);
        initToolbarData(R.id.toolbar, "我的办事", true);

    }
}
