/*
 * Lets the user enter a new phone number, request a code for it and submit the change. Tapping the
 * code label validates the number with PhoneValidator, records lastSendTime, starts the 60-second
 * PhoneResendTimer and runs PhoneCodeRequestTask. A successful reply stores verifyCode and
 * codeTime and locks the phone field. The validation listener enables submit only when the typed
 * code matches verifyCode. Submit either expires the code after MSGCODE_VALID_TIME or runs
 * PhoneUpdateTask. On success that task marks the user logged out, stores the new number, clears
 * the session and opens LoginActivity.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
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
import com.lordelia.zhzzclient.android.zhzzclient.util.PhoneValidator;
import com.lordelia.zhzzclient.android.zhzzclient.util.SessionManager;
import com.lordelia.zhzzclient.android.zhzzclient.message.AuthCodeMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.BaseMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更改手机号的界面
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeText;
    private Button submitButton;

    /**
     * Code from the last successful code reply. While it is empty, the listener keeps submit
     * disabled.
     */
    private String verifyCode = "";
    /**
     * Value returned with the code and sent back unchanged in the update request; it is empty
     * until a code reply succeeds.
     */
    private String codeTime = "";

    /**
     * Set when a code request starts; submit measures the code's age from this moment.
     */
    private long lastSendTime;
    private long checkTime;

    private PhoneResendTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initToolbarData(R.id.toolbar, "更改手机号", true);

        initViews();
        initData();

    }

    /**
     * 绑定控件
     */
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_msgCode);
        codeText = (TextView) findViewById(R.id.tv_code);
        submitButton = (Button) findViewById(R.id.btn_submit);

        codeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // 表单自动检测
        FormValidator.FormWatcher watcher = new FormValidator.FormWatcher(submitButton);
        // Both fields are watched, so the listener re-runs whenever either the phone or the code
        // text changes.
        watcher.watch(phoneEdit, codeEdit);
        FormValidator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationChanged(boolean isValid) {
                // Submit requires a valid form, a received code and a trimmed input equal to
                // verifyCode; every other combination disables it.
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

        // 60,000 ms total with 1,000 ms ticks, driving the resend label text.
        resendTimer = new PhoneResendTimer(60 * 1000, 1000);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit: //  提交按钮
                checkTime = System.currentTimeMillis();
                // An expired code is wiped from verifyCode and the field, so the user must request
                // a new one before submitting.
                if (checkTime - lastSendTime > MSGCODE_VALID_TIME) {
                    Toast.makeText(this,"验证码失效，请重新获取",Toast.LENGTH_SHORT).show();
                    verifyCode = "";
                    codeEdit.setText("");
                    submitButton.setEnabled(false);
                } else {
                    // Submission goes to the server; this screen stays open until the reply is
                    // handled.
                    new PhoneUpdateTask().execute();
                }
                break;
            case R.id.tv_code: // 发送验证码
                String phone = phoneEdit.getText().toString().trim();
                // An empty or invalid number only sets an error on the field. No timer starts and
                // no request is sent.
                if (!TextUtils.isEmpty(phone)) {
                    if (PhoneValidator.isValid(phone)) {
                        lastSendTime = System.currentTimeMillis();
                        // The timer starts before the request so the label is locked from the
                        // first tick, even if the request fails.
                        resendTimer.start();
                        // 发送验证码
                        new PhoneCodeRequestTask().execute();
                    } else {
                        phoneEdit.setError("不合法");
                    }
                } else {
                    phoneEdit.setError("不能为空");

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise update codeText after the activity is destroyed.
        resendTimer.cancel();
        super.onDestroy();
    }

    private class PhoneResendTimer extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时总时间
         * @param countDownInterval 倒计时间隔时间
         */
        public PhoneResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Displays one second below the rounded remainder; for example, 30,400 ms rounds to 30
            // and shows 29.
            int seconds = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            SpannableStringBuilder builder = new SpannableStringBuilder();

            builder.append("正在发送(");
            builder.append(String.valueOf(seconds));
            builder.append("s)");

            codeText.setText(builder);
            // The label cannot be clicked during the countdown, which prevents sending again until
            // onFinish.
            codeText.setClickable(false);
            codeText.setTextSize(16);
            codeText.setTextColor(Color.parseColor("#aeaeae"));
        }

        @Override
        public void onFinish() {
            // Re-enables the label once the countdown ends.
            codeText.setTextColor(ContextCompat.getColor(ModifyPhoneActivity.this, R.color.item_background_pressed));
            codeText.setTextSize(16);
            codeText.setText("重新发送");
            codeText.setClickable(true);
        }
    }

    /**
     * 更改手机号异步任务
     */
    private class PhoneUpdateTask extends AsyncTask<String, Integer, String> {

        /**
         * Shown in onPreExecute and dismissed in handleUpdateResult on the main thread.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ModifyPhoneActivity.this);
            progressDialog.setMessage("正在提交，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; userId and headerData come from BaseActivity.
            return requestUpdate(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleUpdateResult(result);
        }

        /**
         * 提交新手机号
         */
        protected String requestUpdate(String... params) {
            // Null unless the server answers with status 200 and no exception occurs.
            String responseBody = null;
            try {

                /**
                 * 请求数据
                 */
                Map<String, Object> postMap = new HashMap<String, Object>();
                // Submit is only enabled after a successful code reply, and that reply locks
                // phoneEdit. So the number sent here is the one the code was requested for.
                postMap.put("username",phoneEdit.getText().toString().trim());
                postMap.put("id",userId);
                // Echoes the codeTime from the code reply.
                postMap.put("codeTime",codeTime);

                JSONObject jsonParam = new JSONObject(postMap);
                // Encrypted JSON parameters form the entire query string, as in the code request.
                com.github.kevinsawicki.http.HttpRequest request = com.github.kevinsawicki.http.HttpRequest.get("http://203.0.113.10:1226/user/userApi/telUpdate?" + DesEncryptor.encrypt(jsonParam.toString()))
                        .headers(headerData);

                int responseCode = request.code();

                if (responseCode == 200) {
                    responseBody = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBody;
        }

        /**
         * 根据请求结果进行不同的操作
         *
         * @param result 结果
         */
        protected void handleUpdateResult(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!StringUtils.isEmpty(result)) {
                try {
                    String decryptResult = DesEncryptor.decrypt(result);
                    // A null decryption result is treated as a failed submission.
                    if (decryptResult != null) {
                        Gson gson = new Gson();
                        BaseMessage basMessage = gson.fromJson(decryptResult, BaseMessage.class);
                        // Only status "200" counts as success; any other status shows the server's
                        // msg as an alert.
                        if (basMessage.code.equals("200")) {

                            // Marks the user as logged out and stores the new number as userName.
                            // commit() writes synchronously before the session is cleared.
                            sharedPreferences.edit().putBoolean("islogin", false).putString("userName",phoneEdit.getText().toString().trim()).commit();

                            // The session is cleared before LoginActivity starts, so the user
                            // signs in again with the new number.
                            SessionManager.getInstance().clearSession(ModifyPhoneActivity.this);
                            Intent intent = new Intent(ModifyPhoneActivity.this, LoginActivity.class);
                            intent.putExtra("isFromExit", true);
                            startActivity(intent);
                        } else {
                            de.keyboardsurfer.android.widget.crouton.Crouton.showText(ModifyPhoneActivity.this, basMessage.msg, de.keyboardsurfer.android.widget.crouton.Style.ALERT);

                        }
                    } else {
                        de.keyboardsurfer.android.widget.crouton.Crouton.showText(ModifyPhoneActivity.this, "提交失败", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
                    }
                } catch (Exception e) {
                    // Parse or field errors only print a stack trace. An empty result falls
                    // through with no message at all.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求验证码异步任务
     */
    private class PhoneCodeRequestTask extends AsyncTask<String, Integer, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ModifyPhoneActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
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
            String responseBody = null;
            try {

                /**
                 * 请求数据
                 */
                Map<String, Object> postMap = new HashMap<String, Object>();
                // Requests the code for the number typed now, not for the stored username.
                postMap.put("username", phoneEdit.getText().toString().trim());
                postMap.put("type", "3");

                JSONObject jsonParam = new JSONObject(postMap);
                com.github.kevinsawicki.http.HttpRequest request = com.github.kevinsawicki.http.HttpRequest.get("http://203.0.113.10:1226/user/userApi/getCode?" + DesEncryptor.encrypt(jsonParam.toString()))
                        .headers(headerData);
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

                    String decryptResult = DesEncryptor.decrypt(result);

                    Gson gson = new Gson();
                    AuthCodeMessage message = gson.fromJson(decryptResult, AuthCodeMessage.class);
                    // Only a "200" status stores a code; otherwise the server message is shown and
                    // verifyCode keeps its previous value.
                    if (message.getCode().equals("200")) {
                        Toast.makeText(ModifyPhoneActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                        // 保存验证码
                        verifyCode = message.getData().getCodeNum();
                        // Kept for PhoneUpdateTask, which sends it back with the new number.
                        codeTime = message.getData().getCodeTime();

                        // Locks the phone field once a code has arrived; nothing in this class
                        // unlocks it again.
                        phoneEdit.setInputType(InputType.TYPE_NULL);
                        phoneEdit.setFocusable(false);
                    } else {
                        Toast.makeText(ModifyPhoneActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null or empty body, from a non-200 status or an exception, ends up here.
                Toast.makeText(ModifyPhoneActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
