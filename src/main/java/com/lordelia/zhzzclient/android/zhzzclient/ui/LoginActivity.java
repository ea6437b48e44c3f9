/*
 * Shows the phone-and-password login form and signs the user in. initData wires FormValidator so
 * the button is enabled only when both fields are filled and the phone number passes
 * PhoneValidator. A click starts LoginTask, which posts the form in the background. On a code
 * "200" reply it writes the user's fields into sharedPreferences and then closes the page through
 * leave(). leave() also handles back and the toolbar up arrow, and it reopens MainActivity when
 * the page follows a logout or sits alone in its task.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.util.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.message.UserLoginMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.FormValidator;
import com.lordelia.zhzzclient.android.zhzzclient.util.PhoneValidator;
import com.lordelia.zhzzclient.android.zhzzclient.util.SystemInfo;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the register and forgot-password screens. onActivityResult below checks
     * only the result code, so both are handled the same way.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_FORGET_PWD = 2;

    private EditText phoneInput, passwordInput;
    private Button loginButton;
    private TextView registerView, forgetPwdView;

    // 退出登录或被迫下线后打开的登录页，关闭时回到首页
    private boolean afterLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbarData(R.id.toolbar, "登录", true);
        // True when the opener passed isFromExit=true or islogin=false. A missing islogin extra
        // defaults to true, so a plain launch with no extras gives false.
        afterLogout = getIntent().getBooleanExtra("isFromExit", false)
                || !getIntent().getBooleanExtra("islogin", true);
        initViews();
        initData();
    }

    public void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_phone);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        registerView = (TextView) findViewById(R.id.tv_register);
        registerView.setOnClickListener(this);
        forgetPwdView = (TextView) findViewById(R.id.tv_forget_pwd);
        forgetPwdView.setOnClickListener(this);
    }

    public void initData() {
        // FormWatcher toggles loginButton as the two inputs change. The listener set next layers
        // the phone-format check on top, so the button ends up enabled only when the form is
        // complete and the trimmed phone is accepted.
        new FormValidator.FormWatcher(loginButton).watch(phoneInput, passwordInput);
        FormValidator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationChanged(boolean valid) {
                if (valid) {
                    String phone = phoneInput.getText().toString().trim();
                    if (!PhoneValidator.isValid(phone)) {
                        // The error is set only on the complete-form path. An empty field takes
                        // the else branch and just disables the button without marking the phone.
                        phoneInput.setError("不合法");
                        loginButton.setEnabled(false);
                    } else {
                        loginButton.setEnabled(true);
                    }
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
        // username is inherited from BaseActivity. When it is non-empty it pre-fills the phone
        // field, so only the password has to be typed.
        if (!TextUtils.isEmpty(username)) {
            phoneInput.setText(username);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // A fresh task is created on every click because an AsyncTask instance can be
                // executed only once.
                new LoginTask().execute();
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
                break;
            case R.id.tv_forget_pwd:
                startActivityForResult(new Intent(this, ForgetPwdActivity.class), REQUEST_FORGET_PWD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child returning RESULT_OK refills both fields
        // from the stored userName and password. Missing keys give empty strings.
        if (resultCode == RESULT_OK) {
            // 注册、找回密码成功后已把手机号和密码存入 user_info
            phoneInput.setText(sharedPreferences.getString("userName", ""));
            passwordInput.setText(sharedPreferences.getString("password", ""));
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through leave(). This way a login page opened after logout, or one that is
        // alone in its task, still lands on MainActivity rather than leaving an empty task.
        leave();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (android.R.id.home) behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            leave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 关闭登录页；退出登录后（或从通知打开、下面没有别的页面时）回到首页
     */
    private void leave() {
        // isTaskRoot() is true when no other activity of this task lies below this one. CLEAR_TOP
        // reuses a MainActivity already in the task and closes the activities above it.
        if (afterLogout || isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // finish() runs on both paths. The transition override follows it so the slide animation
        // replaces the default exit animation.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Runs the login request off the main thread and handles the reply back on it. The String
     * result is the raw response body, or null on failure.
     */
    private class LoginTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("正在登录，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return login();
        }

        @Override
        protected void onPostExecute(String result) {
            onLoginResult(result);
        }

        /**
         * Builds a form of the trimmed phone as username, the trimmed password and the device id,
         * then posts it. Only an HTTP 200 returns the body; any other status or thrown exception
         * gives null, which onLoginResult reports as a connection failure.
         */
        protected String login() {
            String result = null;
            try {
                HashMap<String, String> passMap = new HashMap<String, String>();
                passMap.put("username", phoneInput.getText().toString().trim());
                passMap.put("password", passwordInput.getText().toString().trim());
                passMap.put("imei", SystemInfo.getDeviceId(LoginActivity.this));
                String basePath = "http://203.0.113.10:1226/user/userApi/login?";
                HttpRequest hr = HttpRequest.post(basePath).form(passMap);
                if (hr.code() == 200)
                    result = hr.body();
            } catch (Exception e) {
                Logger.error("登录异常", e);
                e.printStackTrace();
            }
            return result;
        }

        protected void onLoginResult(String result) {
            // Dismiss first so the dialog closes on every one of the outcome branches below.
            if (progressDialog != null)
                progressDialog.dismiss();
            UserLoginMessage message = null;
            if (result != null) {
                try {
                    // A body that does not parse as UserLoginMessage leaves message null, so it
                    // falls into the connection-failure branch.
                    message = new Gson().fromJson(result, UserLoginMessage.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // There are three outcomes. No usable reply shows a connection error. Code "200" with
            // user data stores the session. Anything else, including "200" with null data, shows
            // the server's msg.
            if (message == null || message.code == null) {
                Toast.makeText(LoginActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else if (message.code.equals("200") && message.getData() != null) {
                UserLoginMessage.DataBean user = message.getData();
                // Stores the user's fields, the raw reply under login_json and islogin=true.
                // commit() writes synchronously, so screens opened by leave() already read the new
                // values.
                sharedPreferences.edit()
                        .putString("userName", user.getUsername())
                        .putString("password", user.getPassword())
                        .putString("user_id", user.getId())
                        .putString("login_json", result)
                        .putBoolean("islogin", true)
                        .putString("attestState", user.getAttestState())
                        .putString("realname", user.getRealname())
                        .putString("idcard", user.getIdcard())
                        .putString("sex", user.getSex())
                        .putString("birthday", user.getBirthday())
                        .commit();
                // Lets a caller that started this page for a result see that login succeeded
                // before leave() finishes it.
                setResult(RESULT_OK);
                leave();
            } else {
                Toast.makeText(LoginActivity.this, message.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
