/*
 * Submits the user's real name and ID card number for verification. onCreate closes the page at
 * once unless the user is logged in with a user id. Otherwise the submit button is enabled only
 * when both fields are filled and the ID number has 18 characters. RealnameAuthTask sends an
 * encrypted JSON payload in a GET request, then decrypts the reply. On code "200" it records the
 * new verification state and details in sharedPreferences before returning RESULT_OK.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.util.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.message.UserLoginMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.FormValidator;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证
 */
public class RealnameAuthListActivity extends BaseActivity implements View.OnClickListener {

    private EditText realnameInput, idcardInput;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_auth);
        initToolbarData(R.id.toolbar, "实名认证", true);
        // isLogin and userId come from BaseActivity. Returning right after finish() skips view
        // setup, so no form is wired for a logged-out user.
        if (!isLogin || TextUtils.isEmpty(userId)) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initViews();
        initData();
    }

    public void initViews() {
        realnameInput = (EditText) findViewById(R.id.et_realname);
        idcardInput = (EditText) findViewById(R.id.et_idcard);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    public void initData() {
        new FormValidator.FormWatcher(submitButton).watch(realnameInput, idcardInput);
        FormValidator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationChanged(boolean valid) {
                if (valid) {
                    // Only the trimmed length is checked here, so any 18 characters enable the
                    // button, while a 15-character number keeps it disabled.
                    if (idcardInput.getText().toString().trim().length() != 18) {
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // A new task per click is required because an AsyncTask instance can be executed
                // only once.
                new RealnameAuthTask().execute();
                break;
        }
    }

    private class RealnameAuthTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RealnameAuthListActivity.this);
            progressDialog.setMessage("正在提交，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return requestAuth();
        }

        @Override
        protected void onPostExecute(String result) {
            handleAuthResult(result);
        }

        /**
         * Packs userId, the trimmed name and the trimmed ID number into one JSON object and
         * encrypts its string form with DesEncryptor. The result goes out in a GET with the shared
         * headerData headers.
         */
        protected String requestAuth() {
            String res = null;
            try {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("userId", userId);
                paramsMap.put("realname", realnameInput.getText().toString().trim());
                paramsMap.put("idcard", idcardInput.getText().toString().trim());
                JSONObject jsonObject = new JSONObject(paramsMap);
                // The encrypted text becomes the entire query string after the ?, with no
                // parameter name.
                String encryptedText = DesEncryptor.encrypt(jsonObject.toString());
                String url = "http://203.0.113.10:1226/user/userApi/realnameAuth?" + encryptedText;
                HttpRequest request = HttpRequest.get(url).headers(headerData);
                // Only HTTP 200 yields a body. Any other status or exception leaves null, which
                // handleAuthResult reports as a connection failure.
                if (request.code() == HttpURLConnection.HTTP_OK) {
                    res = request.body();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.error("采集异常", ex);
            }
            return res;
        }

        protected void handleAuthResult(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Null and empty bodies both count as no reply.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(RealnameAuthListActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The reply is decrypted before parsing. A decryption or parse failure, or a reply
                // without a code field, ends in the catch and shows 提交失败.
                String decryptedText = DesEncryptor.decrypt(result);
                UserLoginMessage message = new Gson().fromJson(decryptedText, UserLoginMessage.class);
                if (message.code.equals("200")) {
                    Toast.makeText(RealnameAuthListActivity.this, message.msg, Toast.LENGTH_SHORT).show();
                    UserLoginMessage.DataBean user = message.getData();
                    // attestState is set to "2" and the typed name and ID number are stored
                    // straight after success. Sex and birthday come from the reply's data and fall
                    // back to empty strings when it has none.
                    sharedPreferences.edit()
                            .putString("attestState", "2")
                            .putString("realname", realnameInput.getText().toString().trim())
                            .putString("idcard", idcardInput.getText().toString().trim())
                            .putString("sex", user != null ? user.getSex() : "")
                            .putString("birthday", user != null ? user.getBirthday() : "")
                            .commit();
                    // Lets a caller that started this page for a result see that the submission
                    // succeeded.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(RealnameAuthListActivity.this, message.msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(RealnameAuthListActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
