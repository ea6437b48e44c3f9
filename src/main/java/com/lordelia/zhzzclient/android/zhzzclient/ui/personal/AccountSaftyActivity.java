/*
 * Account-and-security screen that shows the username field from BaseActivity and opens one of two
 * screens on tap. Changing the bound phone is allowed only when username is non-empty; otherwise a
 * toast asks the user to bind a phone first. The password row always opens ForgetPwdActivity. Both
 * navigations go through the IntentActivity helper from BaseActivity.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.ForgetPwdActivity;

public class AccountSaftyActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneText;
    private LinearLayout modifyLayout;
    private LinearLayout pswLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safty);

        initToolbarData(R.id.toolbar, "帐户与安全", true);
        initViews();
        showUsername();
    }

    private void initViews() {
        phoneText = (TextView) findViewById(R.id.text_phone);
        modifyLayout = (LinearLayout) findViewById(R.id.liner_modify);
        pswLayout = (LinearLayout) findViewById(R.id.liner_psw_mana);

        modifyLayout.setOnClickListener(this);
        pswLayout.setOnClickListener(this);
    }

    /**
     * The phone row displays username, the same value onClick tests before allowing a change.
     */
    private void showUsername() {
        phoneText.setText(username);
    }

    @Override
    public void onClick(View view) {
        // Taps on any view other than these two rows do nothing.
        switch (view.getId()) {
            case R.id.liner_modify:
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(this, "请先绑定手机号", Toast.LENGTH_SHORT).show();
                } else {
                    IntentActivity(AccountSaftyActivity.this, ModifyOptionCodeActivity.class);
                }
                break;
            case R.id.liner_psw_mana:
                IntentActivity(AccountSaftyActivity.this, ForgetPwdActivity.class);
                break;
        }
    }
}
