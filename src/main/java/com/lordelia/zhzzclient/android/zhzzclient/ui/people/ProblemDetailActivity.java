/*
 * Shows one submitted problem in detail: onCreate binds the views, reads the problem id from the
 * launching Intent, then starts LoadDetailTask. The task shows a progress dialog while it works.
 * On a background thread it builds the request from the id, passes it through DesEncryptor.encrypt
 * and appends the result to the request URL. Back on the UI thread it decrypts the reply, parses
 * it with Gson and hands the data to showDetail. readProblemId must run before the task starts,
 * because the background request reads problemId.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.people;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.util.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.ProblemDetailBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.ProblemDetailMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.util.HashMap;

import org.json.JSONObject;

public class ProblemDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView typeView;
    private TextView nameView;
    private TextView phoneView;
    private TextView emailView;
    private TextView addressView;
    private TextView contentView;
    private LinearLayout replyLayout;
    private TextView replyContentView;
    /**
     * Holds the value of the "id" Intent extra, which is the same key ProblemListActivity uses
     * when it opens this screen.
     */
    private String problemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_detail);

        initToolbarData(R.id.toolbar, "我的反馈", true);

        initViews();
        // Must come before the task is created, because fetchDetail reads problemId on the
        // background thread.
        readProblemId();

        LoadDetailTask task = new LoadDetailTask();
        task.execute();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        typeView = (TextView) findViewById(R.id.tv_type);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        emailView = (TextView) findViewById(R.id.tv_email);
        contentView = (TextView) findViewById(R.id.tv_content);
        replyContentView = (TextView) findViewById(R.id.tv_reply_content);
        replyLayout = (LinearLayout) findViewById(R.id.ll_szhf);
    }

    public void readProblemId() {
        Intent intent = getIntent();
        problemId = intent.getStringExtra("id");
    }

    /**
     * A null bean leaves every view as laid out. The reply section is hidden only when the reply
     * content is exactly the empty string. A null reply does not match that test, so the section
     * stays visible.
     */
    public void showDetail(ProblemDetailBean bean) {
        if (bean != null) {
            titleView.setText(bean.getTitle());
            typeView.setText(bean.getType());
            nameView.setText(bean.getName());
            phoneView.setText(bean.getPhone());
            addressView.setText(bean.getAddress());
            emailView.setText(bean.getEmail());
            contentView.setText(bean.getContent());

            if ("".equals(bean.getReplyContent())) {
                replyLayout.setVisibility(View.GONE);
            } else {
                replyLayout.setVisibility(View.VISIBLE);
                replyContentView.setText(bean.getReplyContent());
            }
        }
    }

    /**
     * 加载市长在线详情
     */
    private class LoadDetailTask extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute on the UI thread and closed in handleResponse.
         */
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... params) {
            return fetchDetail(params);
        }

        @Override
        protected void onPostExecute(String responseBody) {
            handleResponse(responseBody);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProblemDetailActivity.this);
            progressDialog.setMessage("正在加载，请稍候……");
            progressDialog.show();
        }

        /**
         * Sends the single field {"id": problemId} as encrypted query text. It returns the raw
         * body only for HTTP 200. Any other status, or any exception (logged through
         * Logger.error), returns null, and handleResponse reports that as a connection failure.
         */
        protected String fetchDetail(Void... params) {
            String body = null;

            try {
                HashMap<String, Object> requestData = new HashMap<String, Object>();
                requestData.put("id", problemId);
                JSONObject jsonParam = new JSONObject(requestData);
                StringBuilder buffer = new StringBuilder("http://203.0.113.1:1226/cityFind/mayorOnline/getMayorOnline?");
                buffer.append(DesEncryptor.encrypt(jsonParam.toString()));
                // headerData is not declared here, so it comes from BaseActivity; every request in
                // these screens sends the same headers.
                HttpRequest request = HttpRequest.get(buffer.toString()).headers(headerData);
                if (request.code() == 200) {
                    body = request.body();
                }
            } catch (Exception e) {
                Logger.error("服务器异常", e);
            }

            return body;
        }

        protected void handleResponse(String body) {
            // The dialog is dismissed before any branch runs, so it closes on every outcome.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (body == null) {
                Toast.makeText(ProblemDetailActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                String strData = null;
                try {
                    // If decryption throws, strData stays null. Gson returns null for null input,
                    // so msg is null and neither branch below runs, and the user sees no message.
                    strData = DesEncryptor.decrypt(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson parser = new Gson();
                ProblemDetailMessage msg = parser.fromJson(strData, ProblemDetailMessage.class);
                // Success is the string code "200" inside the decrypted message, which is separate
                // from the HTTP 200 checked in fetchDetail. Any other code shows the server's msg
                // text.
                if (msg != null && "200".equals(msg.code)) {
                    showDetail(msg.getData());
                } else if (msg != null) {
                    Toast.makeText(ProblemDetailActivity.this, msg.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
