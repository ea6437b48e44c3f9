/*
 * Resets a forgotten password in two steps, driven by the clickable code label and the submit
 * button. Tapping the label checks the phone number, starts a 60-second countdown that disables
 * the label, and runs SendCodeTask. That task sends the DES-encrypted number and keeps the
 * returned code and code time in authCode and codeTime. Submitting compares the typed code with
 * authCode on the device and, if they are equal, runs ResetPasswordTask, which sends the number,
 * the new password and codeTime, also encrypted. On a 200 reply the new credentials are saved to
 * preferences and the activity finishes with RESULT_OK.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.util.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.message.AuthCodeMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.UserRegisterMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.FormValidator;
import com.lordelia.zhzzclient.android.zhzzclient.util.PhoneValidator;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

    private EditText phoneInput,codeInput,passwordInput;
    private TextView sendCodeView;
    private CheckBox showPasswordBox;
    private Button submitButton;

    /**
     * Created in initData and started by onClick on each code request.
     */
    private CodeCountDownTimer countDownTimer;
    private long lastSendTime,pendingTime;
    /**
     * Empty until a code request succeeds. Empty input is rejected before the comparison, so any
     * submit before then reports a wrong code.
     */
    private String authCode = "";
    /**
     * Time value issued by the server with the code, sent back unchanged with the reset request.
     */
    private String codeTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initWhiteToolbarData(R.id.toolbar,"找回密码",true);
        initViews();
        initData();
    }

    public void initViews(){
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput  = (EditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.tv_code);
        sendCodeView.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.et_password);
        showPasswordBox = (CheckBox) findViewById(R.id.cb_eye);
        // Checked shows the password as plain text; unchecked masks it again.
        showPasswordBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showPasswordBox.isChecked()){
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        submitButton  = (Button) findViewById(R.id.login_btn);
        submitButton.setOnClickListener(this);
    }

    public void initData(){
        // The listener sets the submit state from the watcher's isFilled flag. False disables the
        // button. True enables it only when the trimmed phone passes PhoneValidator; otherwise the
        // field is marked and the button is disabled. If the trimmed phone is empty, the button is
        // left unchanged.
        FormValidator.FormWatcher formWatcher = new FormValidator.FormWatcher(submitButton);
        formWatcher.watch(phoneInput,codeInput,passwordInput);
        FormValidator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationChanged(boolean isFilled) {
                if (isFilled){
                    try{
                        String username = phoneInput.getText().toString().trim();
                        if(!TextUtils.isEmpty(username)){
                            boolean isPhone = PhoneValidator.isValid(username);
                            if(!isPhone){
                                phoneInput.setError("不合法");
                                submitButton.setEnabled(false);
                            }else {
                                submitButton.setEnabled(true);
                            }
                        }
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }else {
                    submitButton.setEnabled(false);
                }}
        });
        // 60000 ms in total with a tick every 1000 ms, so the label updates about once a second
        // for a minute.
        countDownTimer = new CodeCountDownTimer(60*1000,1000);
        // Prefills the phone field only when username holds a non-empty value.
        if(!TextUtils.isEmpty(username)){
            phoneInput.setText(username);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_btn:
                // Both checks use the trimmed code, and the comparison is exact: a typed "1234"
                // matches only an authCode of "1234".
                if(!TextUtils.isEmpty(codeInput.getText().toString().trim())){
                    if(authCode.equals(codeInput.getText().toString().trim())){
                        new ResetPasswordTask().execute();
                    }else{
                        Toast.makeText(ForgetPwdActivity.this, "验证码错误",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ForgetPwdActivity.this, "验证码不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_code://获取验证码
                String username = phoneInput.getText().toString().trim();
                if (!TextUtils.isEmpty(username)) {
                    boolean isPhone = PhoneValidator.isValid(username);
                    if (!isPhone) {
                        phoneInput.setError("不合法");
                    } else {
                        // The countdown starts before the request is sent, so the label stays
                        // disabled for the full minute even if the request fails.
                        lastSendTime = System.currentTimeMillis();
                        countDownTimer.start();
                        new SendCodeTask().execute();
                    }
                } else {
                    phoneInput.setError("不能为空");
                }
                break;
        }
    }

    private class SendCodeTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ForgetPwdActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return requestCode(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onCodeResult(result);
        }

        /**
         * 获取验证码
         */
        protected String requestCode(String... params) {
            String result = null;
            try {
                //1.创建json数据，并编码成字符串
                HashMap<String, String> passMap = new HashMap<String, String>();
                passMap.put("type", "2");
                passMap.put("username", phoneInput.getText().toString());
                // The map becomes one JSON object. Its DES-encrypted text is appended directly
                // after the "?" of the URL, not as a named parameter.
                JSONObject jsonObject = new JSONObject(passMap);
                String encryptedParams = DesEncryptor.encrypt(jsonObject.toString());
                String basePath = "http://203.0.113.10:1226/user/userApi/getCode?";
                HttpRequest hr = HttpRequest.get(basePath+encryptedParams).headers(headerData);
                // Only HTTP 200 yields a body. Other statuses and exceptions return null, which is
                // shown as a failure to reach the server.
                if (hr.code() == 200)
                    result = hr.body();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("采集异常", e);
            }
            return result;
        }

        protected void onCodeResult(String result) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(ForgetPwdActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                String decrypted = null;
                try {
                    // A decryption failure leaves decrypted null. Gson returns null for null
                    // input, so that case also ends in the connection-failure toast.
                    decrypted = DesEncryptor.decrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AuthCodeMessage message = new Gson().fromJson(decrypted, AuthCodeMessage.class);
                if (message == null) {
                    Toast.makeText(ForgetPwdActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (message.getCode().equals("200")) {
                    Toast.makeText(ForgetPwdActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                    authCode = message.getData().getCodeNum();
                    codeTime = message.getData().getCodeTime();
                    // After a successful send the phone field no longer accepts input or focus.
                    // The number later sent for the reset is therefore the one the code was issued
                    // for.
                    phoneInput.setInputType(InputType.TYPE_NULL);
                    phoneInput.setFocusable(false);
                } else {
                    Toast.makeText(ForgetPwdActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // One is subtracted after rounding, so the label counts down from 59. For example,
            // 59,980 ms rounds to 60 seconds and shows 59, and about 1,000 ms shows 0.
            int sec = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("正在发送(");
            spannableStringBuilder.append(String.valueOf(sec));
            spannableStringBuilder.append("s)");
            sendCodeView.setText(spannableStringBuilder);
            // Applied again on every tick, which keeps the label disabled until onFinish restores
            // it.
            sendCodeView.setClickable(false);
            sendCodeView.setTextSize(16);
            sendCodeView.setTextColor(Color.parseColor("#aeaeae"));
        }

        @Override
        public void onFinish() {
            // Restores the clickable color and state so that a new code can be requested.
            sendCodeView.setTextColor(ContextCompat.getColor(ForgetPwdActivity.this, R.color.item_background_pressed));
            sendCodeView.setTextSize(16);
            sendCodeView.setText("重新发送");
            sendCodeView.setClickable(true);
        }
    }

    private class ResetPasswordTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ForgetPwdActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return submitReset(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onResetResult(result);
        }

        /**
         *
         * 重置密码
         */
        protected String submitReset(String... params) {
            String result = null;
            try {
                //1.创建json数据，并编码成字符串
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("username", phoneInput.getText().toString().trim());
                paramMap.put("password", passwordInput.getText().toString().trim());
                // codeTime comes from the last successful code request. Submit reaches this task
                // only after the typed code matches a non-empty authCode, and codeTime is set in
                // the same step as authCode.
                paramMap.put("codeTime", codeTime);
                JSONObject jsonObject = new JSONObject(paramMap);
                String encryptedParams = DesEncryptor.encrypt(jsonObject.toString());
                String basePath = "http://203.0.113.10:1226/user/userApi/userUpdate?";
                // Same form as the code request: an encrypted JSON string appended after the "?"
                // and sent by GET with headerData.
                HttpRequest hr = HttpRequest.get(basePath+encryptedParams).headers(headerData);
                if (hr.code() == 200)
                    result = hr.body();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("采集异常", e);
            }
            return result;
        }

        protected void onResetResult(String result) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(ForgetPwdActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                String decrypted = null;
                try {
                    decrypted = DesEncryptor.decrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserRegisterMessage message = new Gson().fromJson(decrypted, UserRegisterMessage.class);
                if (message == null) {
                    Toast.makeText(ForgetPwdActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (message.getCode().equals("200")) {
                    Toast.makeText(ForgetPwdActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                    // Saves the trimmed number and the new password under userName and password,
                    // then returns RESULT_OK to the caller before closing.
                    sharedPreferences.edit()
                            .putString("userName", phoneInput.getText().toString().trim())
                            .putString("password", passwordInput.getText().toString().trim()).commit();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ForgetPwdActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
