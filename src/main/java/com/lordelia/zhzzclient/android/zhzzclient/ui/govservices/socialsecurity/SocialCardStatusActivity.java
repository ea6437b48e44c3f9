/*
 * Fetches the social security card record with one encrypted request and shows the holder's name,
 * masked numbers and a status line. onCreate finds the views and starts StatusQueryTask, which
 * shows a progress dialog while it sends cmd 4001 with the user's id number and name. On code 200
 * the result block is shown and filled by showStatus; on 204 the empty view is shown; other codes
 * show the server's message. progressDialog is shared by the task and onDestroy.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialCardStatusBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.SocialCardStatusMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 社保卡状态查询
 */
public class SocialCardStatusActivity extends BaseActivity {

    /**
     * The two layouts are always set to opposite visibility by the response code.
     */
    private LinearLayout emptyView, dataContent;
    private TextView nameView, idCardView, numView, statusView;
    /**
     * Created when the task starts, and dismissed when it finishes or when the activity is
     * destroyed.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_card_status);
        initToolbarData(R.id.toolbar, "社保卡状态", true);
        // Views are found before the task starts because its onPostExecute writes into them.
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing if the screen goes away before the response
        // arrives.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        emptyView = (LinearLayout) findViewById(R.id.emptyview);
        dataContent = (LinearLayout) findViewById(R.id.liner_dataContent);
        nameView = (TextView) findViewById(R.id.tv_name);
        idCardView = (TextView) findViewById(R.id.tv_idcard);
        numView = (TextView) findViewById(R.id.tv_num);
        statusView = (TextView) findViewById(R.id.tv_status);
    }

    private void loadData() {
        new StatusQueryTask().execute();
    }

    private void showStatus(SocialCardStatusBean statusBean) {
        if (statusBean != null) {
            nameView.setText(statusBean.getPerName());
            String perCard = statusBean.getPerCard();
            if (!TextUtils.isEmpty(perCard)) {
                // Keeps only the first and last character and puts a 17-asterisk run between them.
                String middle = perCard.substring(1, perCard.length()-1);
                String centerIdCard = "*****************";
                perCard = perCard.replace(middle, centerIdCard);
                idCardView.setText(perCard);
            }
            String numCard = statusBean.getIdCard();
            if (!TextUtils.isEmpty(numCard)) {
                // The card number uses a shorter 9-asterisk run, with its first and last character
                // still visible.
                String middle = numCard.substring(1, numCard.length()-1);
                String centerIdCard = "*********";
                numCard = numCard.replace(middle, centerIdCard);
                numView.setText(numCard);
            }
            // This status text does not come from the bean; it is set whenever a record is
            // returned.
            statusView.setText("社保卡持卡正常");
        }
    }

    private class StatusQueryTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background request begins.
            progressDialog = new ProgressDialog(SocialCardStatusActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                Map<String, String> map = new HashMap<>();
                // The query uses cmd 4001 with the id number and name, turned into JSON and
                // encrypted into the query string.
                map.put("cmd", String.valueOf(4001));
                map.put("percard", idCard);
                map.put("pername", realName);
                String mapJson = new JSONObject(map).toString();
                String url = "http://203.0.113.1:1226/government/externalInterface/queryData?" + DesEncryptor.encrypt(mapJson);
                HttpRequest httpRequest = HttpRequest.get(url).headers(headerData);
                // Only HTTP 200 yields a body; otherwise null is returned and later reported as a
                // connection failure.
                if (httpRequest.code() == 200) {
                    response = httpRequest.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (progressDialog != null ) {
                progressDialog.dismiss();
            }
            // An empty or null body, after any exception or non-200 status, ends with a
            // connection-failure toast.
            if (StringUtils.isEmpty(response)) {
                Toast.makeText(SocialCardStatusActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                String result = DesEncryptor.decrypt(response);
                if (result == null) {
                    Toast.makeText(SocialCardStatusActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                SocialCardStatusMessage message = new Gson().fromJson(result, SocialCardStatusMessage.class);
                // Code "200" fills the card details, "204" means no record and shows the empty
                // view, and any other code shows the server's msg.
                if (message.code.equals("200")) {
                    dataContent.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                   showStatus(message.getData());
                } else if (message.code.equals("204")) {
                    dataContent.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(SocialCardStatusActivity.this, message.msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
