/*
 * Feedback form: the character count and the enabled state follow the input, and a submit sends
 * userId and the trimmed content through SubmitFeedbackTask. Two controls start a submit. The
 * toolbar confirm text checks that the trimmed text is non-empty, and the submit button is enabled
 * or disabled by the FormValidator listener. The task builds its query string with
 * DesEncryptor.encrypt, then decrypts the reply and parses it as BaseMessage on the UI thread. A
 * code of "200" shows a success toast and closes the screen.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.message.BaseMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.FormValidator;

import java.util.HashMap;

import org.json.JSONObject;

public class AdviceFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentInput;
    private TextView countText;
    private Button submitButton;

    private TextView confirmView;
    /**
     * Length recorded by the validation listener; it counts the untrimmed text, spaces included.
     */
    private int textLength = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_feedback);

        initToolbarData(R.id.toolbar, "意见反馈", true);
        // Looked up before initViews; the click listener set below reads contentInput only when
        // tapped, by which time initViews has assigned it.
        confirmView = (TextView) findViewById(R.id.imgbtn_bar_confirm);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText("提交");

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input made only of whitespace counts as empty, so a tap does nothing and shows
                // no message.
                String msg = contentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    new SubmitFeedbackTask().execute();
                }
            }
        });

        initViews();
        // Must follow initViews, because the watcher is built around submitButton and watches
        // contentInput, and both are assigned there.
        setupTextCounter();
    }

    private void initViews() {
        contentInput = (EditText) findViewById(R.id.et_advice);
        countText = (TextView) findViewById(R.id.text_num);
        submitButton = (Button) findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(this);
    }


    private void setupTextCounter() {
        FormValidator.FormWatcher formWatcher = new FormValidator.FormWatcher(submitButton);
        formWatcher.watch(contentInput);
        // The listener is registered through the FormValidator class, not on the formWatcher
        // instance created above.
        FormValidator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationChanged(boolean result) {
                // Valid input enables the button, shows the untrimmed length and makes the confirm
                // text fully opaque. Invalid input shows 0, dims the confirm text to 0.7 and
                // disables the button. The dimming does not block the confirm click, which relies
                // on its own empty check.
                if (result == true) {
                    submitButton.setEnabled(true);
                    textLength = contentInput.getText().toString().length();
                    countText.setText(String.valueOf(textLength)); //输入的字数
                    confirmView.setAlpha(1.0f);

                } else {
                    countText.setText(String.valueOf(0));
                    confirmView.setAlpha(0.7f);
                    submitButton.setEnabled(false);
                }
            }
        });
    }


    private class SubmitFeedbackTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... options) {
            return submitFeedback(options);
        }

        @Override
        protected void onPostExecute(String responseBody) {
            handleResponse(responseBody);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AdviceFeedbackActivity.this);
            progressDialog.setMessage("正在提交，请稍候……");
            progressDialog.show();
        }

        /**
         * Reads contentInput on the background thread, so it sends what the field holds when the
         * request is built, not at the moment of the tap. It returns the body only for HTTP 200
         * and null otherwise.
         */
        protected String submitFeedback(String... options) {
            HttpRequest request = null;
            String body = null;
            try {
                HashMap<String, Object> requestData = new HashMap<String, Object>();
                requestData.put("userId", userId);
                requestData.put("content", contentInput.getText().toString().trim());

                JSONObject jsonParam = new JSONObject(requestData);
                StringBuilder builder = new StringBuilder("http://203.0.113.1:1226/cityFind/opinionFeedback/add?").append(DesEncryptor.encrypt(jsonParam.toString()));

                request = HttpRequest.get(builder.toString()).headers(headerData);

                if (request.code() == 200) body = request.body();


            } catch (Exception e) {
                e.printStackTrace();
            }

            return body;
        }

        /**
         * A null or empty body closes the dialog and shows nothing more. If decryption returns
         * null, a retry toast is shown. Any exception from decrypting or parsing is printed, and
         * no toast appears.
         */
        protected void handleResponse(String body) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String decryptedText;
            if (!StringUtils.isEmpty(body)) {
                Gson parser = new Gson();
                try {
                    decryptedText = DesEncryptor.decrypt(body);

                    if (decryptedText != null) {
                        BaseMessage msg = parser.fromJson(decryptedText, BaseMessage.class);

                        // A reply without a code throws here. The catch below handles it, so the
                        // user sees no toast.
                        if (msg.code.equals("200")) {
                            Toast.makeText(AdviceFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AdviceFeedbackActivity.this, msg.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AdviceFeedbackActivity.this, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Each tap starts a new task. The button is enabled only while the validator
                // reports valid input.
                new SubmitFeedbackTask().execute();
                break;
        }
    }

}
