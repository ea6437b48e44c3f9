/*
 * Shows the about screen with a toolbar and the app's version name read through AppUtils.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;

public class AboutActivity extends BaseActivity {

    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbarData(R.id.toolbar, "关于", true);
        this.versionText = (TextView)this.findViewById(R.id.text_version);
        String version = AppUtils.getVersionName(this);
        // The version name is prefixed with V, so 1.2.0 shows as V1.2.0.
        this.versionText.setText("V"+version);
    }
}
