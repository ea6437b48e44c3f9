/*
 * Registration screen that collects a phone number, an SMS code, a password and agreement consent.
 * onCreate wires up the views and form validation and starts repeated location fixes, which fill
 * the coordinate and address fields until a fix with non-zero coordinates arrives. Tapping
 * send-code checks the phone number, starts a 60-second countdown and runs FetchCodeTask, which
 * sends an encrypted GET request, decrypts the reply, and stores authCode and codeTime. Tapping
 * register goes ahead only if the agreement box is checked and the typed code equals authCode;
 * RegisterTask then sends the credentials, codeTime, location and device fields. When the reply
 * code is "200", the credentials are saved to sharedPreferences and the activity finishes with
 * RESULT_OK.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.renronix.android.util.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.BaseApplication;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.FormValidator;
import com.lordelia.zhzzclient.android.zhzzclient.util.PhoneValidator;
import com.lordelia.zhzzclient.android.zhzzclient.message.AuthCodeMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.UserRegisterMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.AgreementDetailActivity;
import com.github.kevinsawicki.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView sendCodeView;
    private CheckBox agreeCheckBox;
    private LinearLayout agreeLayout;
    private CheckBox eyeCheckBox;
    private Button registerButton;
    /**
     * Created in initListeners with a 60 s total and 1 s ticks; restarted by each send-code tap.
     */
    private SendCodeTimer sendCodeTimer;
    private long lastSendTime;
    private long unusedTime;

    /**
     * Set by locationListener; both stay 0 until a successful fix and are then sent as "0.0".
     */
    private double longitude;//经度
    private double latitude;//纬度


    /**
     * Stays "" until a code fetch succeeds. onClick rejects an empty typed code, so registration
     * cannot go ahead before then.
     */
    private String authCode = "";
    /**
     * Comes from the same code reply and is sent back with the register request.
     */
    private String codeTime = "";


    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    private String province = "";// 省
    private String city = "";// 城市
    private String district = "";// 区
    private String street = "";// 街道

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register2);
        initViews();
        initListeners();
        // The listener is attached before startLocation runs, so no fix arrives without a handler.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationListener(locationListener);
        // 开启定位
        startLocation();
    }

    /**
     * 初始化View
     */
    public void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.tv_code);
        sendCodeView.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        agreeLayout = (LinearLayout) findViewById(R.id.ll_agree);
        agreeLayout.setOnClickListener(this);
        eyeCheckBox = (CheckBox) findViewById(R.id.cb_eye);
        eyeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eyeCheckBox.isChecked()) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        registerButton = (Button) findViewById(R.id.login_btn);
        registerButton.setOnClickListener(this);
    }

    /**
     * 初始化监听器
     */
    public void initListeners() {
        // When validation reports valid, the button is enabled only if the phone passes
        // PhoneValidator; an empty phone leaves the button's state unchanged, and an invalid form
        // always disables it.
        new FormValidator.FormWatcher(registerButton).watch(phoneEdit, codeEdit, passwordEdit);
        FormValidator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationChanged(boolean valid) {
                if (valid) {
                    try {
                        String phone = phoneEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(phone)) {
                            if (!PhoneValidator.isValid(phone)) {
                                phoneEdit.setError("不合法");
                                registerButton.setEnabled(false);
                            } else {
                                registerButton.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    registerButton.setEnabled(false);
                }
            }
        });
        sendCodeTimer = new SendCodeTimer(60 * 1000, 1000);
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        // 设置是否单次定位
        locationOption.setOnceLocation(false);

        //设置是否开启wifi扫描
        locationOption.setWifiActiveScan(true);

        // Mock locations are not accepted.
        locationOption.setMockEnable(false);

        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);

        locationClient.setLocationOption(locationOption);

        // Because setOnceLocation is false, fixes keep arriving every 2000 ms until
        // locationListener calls stopLocation.
        locationClient.startLocation();
    }

    // 定位监听
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                // A non-zero error code is only logged, and the fields keep their earlier values.
                if (location.getErrorCode() == 0) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    province = location.getProvince();// 省
                    city = location.getCity();// 城市
                    district = location.getDistrict();// 区
                    street = location.getStreet();// 街道

                    // Polling stops only once both coordinates are non-zero; a fix with latitude
                    // exactly 0 keeps the client running.
                    if (latitude != 0 && longitude != 0) {
                        locationClient.stopLocation();//获取到地址
                    }
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Shuts down the location client before the base class teardown.
        locationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Checks in order: agreement, non-empty code, then a match with the code from the
                // last successful fetch.
                if (agreeCheckBox.isChecked()) {
                    if (!TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                        // The trimmed typed code is compared with authCode on the device; no
                        // separate check request is made here.
                        if (authCode.equals(codeEdit.getText().toString().trim())) {
                            // Passing a String[] keeps the cast to String[] in doInBackground
                            // valid.
                            new RegisterTask().execute(new String[0]);
                        } else {
                            Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "尚未同意注册协议！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_code:
                String phone = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (!PhoneValidator.isValid(phone)) {
                        phoneEdit.setError("不合法");
                        // Returning here means neither the countdown nor the request starts.
                        return;
                    }
                    lastSendTime = System.currentTimeMillis();
                    // The countdown starts before the request is sent, so it runs even if the
                    // fetch fails.
                    sendCodeTimer.start();
                    new FetchCodeTask().execute(new String[0]);
                } else {
                    phoneEdit.setError("不能为空");
                }
                break;
            case R.id.ll_agree:
                // Opens the agreement page through the inherited helper.
                IntentActivity(this, AgreementDetailActivity.class);
                break;
        }
    }

    /**
     * 倒计时
     */
    private class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts the remaining time into the seconds shown, minus one. For example, the
            // first tick at about 59998 ms gives round(59.998) = 60, then 60 - 1 = 59, so the
            // label shows 59s.
            int seconds = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("正在发送(");
            sb.append(String.valueOf(seconds));
            sb.append("s)");
            sendCodeView.setText(sb);
            // Disabled again on every tick so the view cannot be tapped during the countdown;
            // onFinish enables it and shows a resend label.
            sendCodeView.setClickable(false);
            sendCodeView.setTextSize(16);
            sendCodeView.setTextColor(Color.parseColor("#aeaeae"));
        }

        @Override
        public void onFinish() {
            sendCodeView.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.item_background_pressed));
            sendCodeView.setTextSize(16);
            sendCodeView.setText("重新发送");
            sendCodeView.setClickable(true);
        }
    }

    /**
     * 获取验证码用异步任务
     */
    private class FetchCodeTask extends AsyncTask {

        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCode((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is null when the request threw or returned a status other than 200.
            onCodeFetched((String)result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RegisterActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        protected String fetchCode(String... params) {
            String body = null;
            try {
                HashMap<String, String> paramsMap = new HashMap<>();
                // Request type "4" plus the phone text as typed; unlike the check in onClick, it
                // is not trimmed here.
                paramsMap.put("type", "4");
                paramsMap.put("username", phoneEdit.getText().toString());
                JSONObject jsonObject = new JSONObject(paramsMap);
                // The JSON parameters are encrypted with DesEncryptor and appended as the whole
                // query string, with the shared headers from BaseActivity.headerData.
                HttpRequest request = HttpRequest
                        .get("http://203.0.113.10:1226/user/userApi/getCode?" + DesEncryptor.encrypt(jsonObject.toString()))
                        .headers(BaseActivity.headerData);
                // Any other status leaves body null, which onCodeFetched reports as a connection
                // failure.
                if (request.code() == HttpURLConnection.HTTP_OK) {
                    body = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("采集异常", e);
            }
            return body;
        }

        protected void onCodeFetched(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result == null) {
                Toast.makeText(RegisterActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The reply is encrypted JSON; it is decrypted first and then parsed, and a code
                // of "200" means success.
                result = DesEncryptor.decrypt(result);
                AuthCodeMessage message = new Gson().fromJson(result, AuthCodeMessage.class);
                if (message.getCode().equals("200")) {
                    Toast.makeText(RegisterActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                    authCode = message.getData().getCodeNum();
                    codeTime = message.getData().getCodeTime();
                    // Locking the phone field after success keeps the registered number the same
                    // as the one the code was sent to.
                    phoneEdit.setInputType(InputType.TYPE_NULL);
                    phoneEdit.setFocusable(false);
                } else {
                    Toast.makeText(RegisterActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册
     */
    private class RegisterTask extends AsyncTask {

        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return doRegister((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRegistered((String)result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RegisterActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        protected String doRegister(String... params) {
            String body = null;
            try {
                HashMap<String, String> paramsMap = new HashMap<>();
                // Username and password are trimmed; codeTime is the value stored by the last
                // successful code fetch.
                paramsMap.put("username", phoneEdit.getText().toString().trim());
                paramsMap.put("password", passwordEdit.getText().toString().trim());
                paramsMap.put("codeTime", codeTime);

                // userId is added only when it is non-empty.
                if(!TextUtils.isEmpty(userId)){
                    paramsMap.put("userId", userId);
                }
                paramsMap.put("province", province);
                paramsMap.put("city", city);
                paramsMap.put("area", district);
                paramsMap.put("street", street);
                // Without a fix these are sent as "0.0", and the address fields keep their initial
                // "".
                paramsMap.put("longitude", String.valueOf(longitude));
                paramsMap.put("latitude", String.valueOf(latitude));
                paramsMap.put("phoneModel", BaseApplication.phoneModel);
                paramsMap.put("phoneSystemVersion", BaseApplication.phoneSystemVersion);
                paramsMap.put("appSystemVersion", BaseApplication.appSystemVersion);
                paramsMap.put("operator", BaseApplication.operator);
                JSONObject jsonObject = new JSONObject(paramsMap);
                HttpRequest request = HttpRequest
                        .get("http://203.0.113.10:1226/user/userApi/register?" + DesEncryptor.encrypt(jsonObject.toString()))
                        .headers(BaseActivity.headerData);
                // As in fetchCode, only a 200 status yields a body.
                if (request.code() == HttpURLConnection.HTTP_OK) {
                    body = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return body;
        }

        protected void onRegistered(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result == null) {
                Toast.makeText(RegisterActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                return;
            }
            String decrypted = null;
            try {
                // If decryption fails, decrypted stays null; Gson returns null for a null string,
                // and that null leads to the toast below.
                decrypted = DesEncryptor.decrypt(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UserRegisterMessage message = new Gson().fromJson(decrypted, UserRegisterMessage.class);
            if (message == null) {
                Toast.makeText(RegisterActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                return;
            }
            if (message.getCode().equals("200")) {
                Toast.makeText(RegisterActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
                // commit() writes the credentials synchronously, before the result is set and the
                // activity finishes.
                sharedPreferences.edit().putString("userName", phoneEdit.getText().toString().trim())
                        .putString("password", passwordEdit.getText().toString().trim())
                        .commit();
                // Tells the launching activity that registration succeeded.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Toast.makeText(RegisterActivity.this, message.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
