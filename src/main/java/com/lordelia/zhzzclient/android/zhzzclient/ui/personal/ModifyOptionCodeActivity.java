/*
 * Shows the current phone number with its middle masked, lets the user request a code for it, and
 * moves on to ModifyPhoneActivity once a matching code is entered in time. Tapping the code label
 * records lastSendTime, starts the 60-second CodeResendTimer and runs CodeRequestTask. That task
 * sends an encrypted JSON query as a GET request and decrypts the reply into verifyCode. The
 * validation listener compares verifyCode with the typed code to enable submit. Submit then checks
 * the code's age against MSGCODE_VALID_TIME before it leaves this screen.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renronix.android.util.Logger;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.FormValidator;
import com.lordelia.zhzzclient.android.zhzzclient.message.AuthCodeMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更改手机号 - 获取原手机号验证码的界面
 */
public class ModifyOptionCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneText;
    private TextView codeText;
    private EditText codeEdit;
    private Button submitButton;

    /**
     * Code from the last successful server reply. It is empty until then and reset to empty on
     * expiry, and while empty the listener keeps submit disabled.
     */
    private String verifyCode = "";

    /**
     * Wall-clock millis of the last tap on the code label. It is taken when the request starts,
     * not when the reply arrives.
     */
    private long lastSendTime;
    private long checkTime;

    /**
     * Created once in initData and reused for every send; onDestroy cancels it.
     */
    private CodeResendTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_option_code);
        initToolbarData(R.id.toolbar, "", true);

        // initViews must run first because initData registers listeners on the views it binds.
        initViews();
        initData();

    }

    /**
     * 绑定控件
     */
    private void initViews() {
        phoneText = (TextView) findViewById(R.id.text_phone);
        codeText = (TextView) findViewById(R.id.tv_code);
        codeEdit = (EditText) findViewById(R.id.et_code);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // The code label and the submit button share onClick, which tells them apart by view id.
        codeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // 表单自动检测
        FormValidator.FormWatcher watcher = new FormValidator.FormWatcher(submitButton);
        watcher.watch(codeEdit);
        // Submit is enabled only when the form is valid, a code has arrived, and the trimmed input
        // equals it. For example, server code "123456" and typed " 123456 " trims to a match and
        // enables submit; any mismatch or a missing code disables it.
        FormValidator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationChanged(boolean isValid) {
                if (isValid) {
                    if (!TextUtils.isEmpty(verifyCode)) {
                        if (verifyCode.equals(codeEdit.getText().toString().trim())) {
                            submitButton.setEnabled(true);
                        } else {
                            submitButton.setEnabled(false);
                        }
                    } else {
                        submitButton.setEnabled(false);
                    }
                } else {
                    submitButton.setEnabled(false);
                }

            }
        });

        // 60,000 ms countdown with a tick every 1,000 ms; this drives the resend label.
        resendTimer = new CodeResendTimer(60 * 1000, 1000);
        if (!TextUtils.isEmpty(username)){
            // Keeps the first three characters and everything from index 7 onward, so
            // "13812345678" becomes "138****5678". It expects username to have at least seven
            // characters.
            String newUsername = username.substring(0,3)+ "****" + username.substring(7, username.length());
            phoneText.setText(newUsername);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit: //  提交按钮
                checkTime = System.currentTimeMillis();
                // The age is measured from the tap on the code label, so a slow reply shortens the
                // usable window. An expired code is cleared from both the field and verifyCode,
                // forcing a new request.
                if (checkTime - lastSendTime > MSGCODE_VALID_TIME) {
                    Toast.makeText(this,"验证码失效，请重新获取",Toast.LENGTH_SHORT).show();
                    verifyCode = "";
                    codeEdit.setText("");
                    submitButton.setEnabled(false);
                } else {
                    IntentActivity(this, ModifyPhoneActivity.class);
                    // Finishing removes this screen from the back stack, so Back from the next
                    // screen does not return to it.
                    finish();
                }
                break;
            case R.id.tv_code: // 发送验证码
                lastSendTime = System.currentTimeMillis();
                // The timer is started before the request so the label is locked by its ticks even
                // while the request is still in flight.
                resendTimer.start();
                // 发送验证码
                new CodeRequestTask().execute();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick/onFinish calls from touching views of a destroyed
        // activity.
        resendTimer.cancel();
        super.onDestroy();
    }

    private class CodeResendTimer extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时总时间
         * @param countDownInterval 倒计时间隔时间
         */
        public CodeResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows one second less than the rounded remaining time. For example, 59,990 ms
            // remaining rounds to 60 and displays 59.
            int seconds = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            SpannableStringBuilder builder = new SpannableStringBuilder();

            builder.append("正在发送(");
            builder.append(String.valueOf(seconds));
            builder.append("s)");

            codeText.setText(builder);
            // The label stays unclickable during the countdown, which blocks repeat sends until
            // onFinish.
            codeText.setClickable(false);
            codeText.setTextSize(16);
            codeText.setTextColor(Color.parseColor("#aeaeae"));
        }

        @Override
        public void onFinish() {
            // Restores the clickable resend label once the full 60 seconds have elapsed.
            codeText.setTextColor(ContextCompat.getColor(ModifyOptionCodeActivity.this, R.color.item_background_pressed));
            codeText.setTextSize(16);
            codeText.setText("重新发送");
            codeText.setClickable(true);
        }
    }

    /**
     * 请求验证码异步任务
     */
    private class CodeRequestTask extends AsyncTask<String, Integer, String> {

        /**
         * Created in onPreExecute and dismissed in handleCodeResult, both on the main thread.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ModifyOptionCodeActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. It reads username and headerData, which come from
            // BaseActivity.
            return requestCode(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleCodeResult(result);
        }

        /**
         * 请求验证码
         */
        protected String requestCode(String... params) {
            // Stays null for any non-200 status or any exception, and handleCodeResult reports
            // that as a connection failure.
            String responseBody = null;
            try {

                /**
                 * 请求数据
                 */
                Map<String, Object> postMap = new HashMap<String, Object>();
                postMap.put("username", username);
                postMap.put("type", "3");

                // The map becomes JSON, is encrypted with DesEncryptor and is appended directly as
                // the whole query string.
                JSONObject jsonParam = new JSONObject(postMap);
                com.github.kevinsawicki.http.HttpRequest request = com.github.kevinsawicki.http.HttpRequest.get("http://203.0.113.10:1226/user/userApi/getCode?" + DesEncryptor.encrypt(jsonParam.toString()))
                        .headers(headerData);
                // code() sends the request and blocks until the status is known. body() is read
                // only for status 200.
                int responseCode = request.code();

                if (responseCode == 200) {
                    responseBody = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("采集异常", e);
            }
            return responseBody;
        }

        /**
         * 根据请求结果进行不同的操作
         *
         * @param result 结果
         */
        protected void handleCodeResult(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!StringUtils.isEmpty(result)) {
                try {

                    // The response body is itself encrypted and must be decrypted before Gson can
                    // parse it.
                    String decryptResult = DesEncryptor.decrypt(result);

                    Gson gson = new Gson();
                    AuthCodeMessage message = gson.fromJson(decryptResult, AuthCodeMessage.class);
                    // The status is a string field compared with "200". Decryption, parse or
                    // null-field failures are caught below and only print a stack trace, without a
                    // toast.
                    if (message.getCode().equals("200")) {
                        Toast.makeText(ModifyOptionCodeActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                        // 保存验证码
                        verifyCode = message.getData().getCodeNum();
                    } else {
                        Toast.makeText(ModifyOptionCodeActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ModifyOptionCodeActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
