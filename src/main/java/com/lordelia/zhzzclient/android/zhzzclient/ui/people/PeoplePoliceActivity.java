/*
 * Shows a fixed layout under a titled toolbar. It loads no data and handles no events beyond what
 * BaseActivity provides.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.people;

import android.os.Bundle;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

public class PeoplePoliceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_police);
        initToolbarData(R.id.toolbar, "有事找民警", true);
}

}
