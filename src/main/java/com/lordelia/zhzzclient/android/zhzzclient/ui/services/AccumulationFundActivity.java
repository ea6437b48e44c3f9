/*
 * Menu page for housing-fund services with two entries, each opening its own screen through the
 * inherited IntentActivity helper.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.services;

import android.os.Bundle;
import android.view.View;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.accfund.FundAccountActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.accfund.FundLoanActivity;

/**
 * 公积金
 */
public class AccumulationFundActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accumulation_fund);
        initToolbarData(R.id.toolbar, "公积金", true);

        // Both rows share this activity as their click listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.liner_fund_account).setOnClickListener(this);
        findViewById(R.id.liner_fund_loan).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.liner_fund_account:
                // The account row and the loan row each map to exactly one target activity.
                IntentActivity(this, FundAccountActivity.class);
                break;
            case R.id.liner_fund_loan:
                IntentActivity(this, FundLoanActivity.class);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
