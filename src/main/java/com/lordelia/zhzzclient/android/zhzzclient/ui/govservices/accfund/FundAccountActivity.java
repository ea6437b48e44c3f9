/*
 * Looks up the current user's housing-fund account and fills a detail screen with it. onCreate
 * binds the views and then starts FetchAccountTask. The task shows a progress dialog and, on a
 * background thread, sends a GET request whose whole query string is a DES-encrypted JSON object
 * holding the inherited idCard. Back on the UI thread, it decrypts the reply, parses it with Gson
 * and chooses one of three outcomes: the first record (code "200"), the empty view ("204") or a
 * toast with the server message. The progressDialog field is shared by the task and onDestroy.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.accfund;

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
import com.lordelia.zhzzclient.android.zhzzclient.bean.AccfundAccountBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.AccfundAccountMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.widget.SmartScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账户明细查询
 */
public class FundAccountActivity extends BaseActivity {

    private View emptyView;
    private TextView tipsText;
    private TextView nameText;
    private TextView accountNumberText;
    private TextView balanceText;
    private TextView monthMoneyText;
    private TextView timeText;
    private TextView departText;
    private TextView paidBaseText;
    private TextView paidStatusText;
    private TextView departPercentageText;
    private TextView personalPercentageText;
    private SmartScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Created in onPreExecute and dismissed in handleResult. onDestroy also dismisses it, so a
     * dialog still showing is not leaked when the activity is destroyed mid-request.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_account);
        initToolbarData(R.id.toolbar, "公积金查询", true);
        initViews();
        // This must follow initViews, because handleResult writes into the bound views.
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        emptyView = findViewById(R.id.emptyview);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        nameText = (TextView) findViewById(R.id.tv_name);
        accountNumberText = (TextView) findViewById(R.id.tv_accountnun);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        monthMoneyText = (TextView) findViewById(R.id.tv_month_money);
        timeText = (TextView) findViewById(R.id.tv_time);
        departText = (TextView) findViewById(R.id.tv_depart);
        paidBaseText = (TextView) findViewById(R.id.tv_paid_base);
        paidStatusText = (TextView) findViewById(R.id.tv_paid_status);
        departPercentageText = (TextView) findViewById(R.id.tv_depart_percentage);
        personalPercentageText = (TextView) findViewById(R.id.tv_personal_percentage);
        scrollView = (SmartScrollView) findViewById(R.id.scrollView);
        contentLayout = (LinearLayout) findViewById(R.id.liner_dataContent);
    }


    private void loadData() {
        new FetchAccountTask().execute();
    }

    /**
     * 显示账户基本信息
     */
    private void showData(AccfundAccountBean bean) {
        // A null bean changes nothing on screen. The name is masked by replacing its first
        // character with "*": "ABC" becomes "*BC", and a one-character name becomes just "*". An
        // empty or null name leaves the name field as it was.
        if (bean != null) {
            String name = bean.getGrxm();
            if (!TextUtils.isEmpty(name)) {
                String str = name.substring(1, name.length());
                nameText.setText("*" + str);
            }
            accountNumberText.setText(bean.getGrzh());
            balanceText.setText(String.valueOf(bean.getYe()) + "元");
            monthMoneyText.setText(bean.getYje() + "元");
            String jzyf = bean.getJzyf();
            // jzyf must be at least six characters: "123456" becomes "1234年56月". A shorter or null
            // value throws here, so the department and rate fields below stay unset. The exception
            // reaches the catch in handleResult.
            jzyf = jzyf.substring(0, 4) + "年" + jzyf.substring(4, 6) + "月";
            timeText.setText(jzyf);
            departText.setText(bean.getDwmc());
            paidBaseText.setText(bean.getJcjs() + "元");
            paidStatusText.setText(bean.getJczt());
            departPercentageText.setText(bean.getDwlv() + "%");
            personalPercentageText.setText(bean.getGrlv() + "%");
        }
    }

    /**
     * An inner class, so it can reach the activity's views and progressDialog. loadData calls
     * execute() with no arguments.
     */
    private class FetchAccountTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(FundAccountActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, so this method must not touch views.
            return requestAccountInfo(params);
        }

        @Override
        protected void onPostExecute(String result) {
           handleResult(result);
        }

        protected String requestAccountInfo(String... params) {
            String body = null;
            try {
                StringBuilder url = new StringBuilder();
                // The URL ends in "?", and the encrypted payload is appended as-is as the entire
                // query string, with no parameter name.
                url.append("http://203.0.113.10:1226/government/housFund/queryJcqkData?");
                Map<String, String> map = new HashMap<String, String>();
                map.put("sfzh", idCard);
                JSONObject jsonObject = new JSONObject(map);
                String data = jsonObject.toString();
                String encodeData = DesEncryptor.encrypt(data);
                url.append(encodeData);
                // code() runs the request. The body is read only on HTTP 200. Any other status, or
                // any exception, returns null, and handleResult reports that as "cannot connect to
                // server".
                HttpRequest request = HttpRequest.get(url.toString()).headers(headerData);
                int code = request.code();
                if(code == 200){
                    body = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return body;
        }

        /**
         * The dialog is dismissed first, before any branch that could throw, so no outcome leaves
         * the spinner showing.
         */
        protected void handleResult(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            boolean isEmpty = StringUtils.isEmpty(result);

            try {
                if (!isEmpty) {
                    // If decryption gives null, the user sees the same "cannot connect" toast as
                    // for a failed request.
                    String decodeData = DesEncryptor.decrypt(result);
                    if (decodeData != null) {
                        Gson gson = new Gson();
                        AccfundAccountMessage message = gson.fromJson(decodeData, AccfundAccountMessage.class);
                        // If code is null, or data is missing or empty under "200", the exception
                        // is caught below. In that case the content may already be visible with
                        // its fields still blank.
                        if (message.code.equals("200")) { //成功
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // With two or more records, the tips line is shown so the user knows
                            // more exist, but only index 0 is displayed.
                            if(message.getData().size() > 1) { //多条数据
                                tipsText.setVisibility(View.VISIBLE);
                            } else {
                                tipsText.setVisibility(View.GONE);
                            }
                            AccfundAccountBean bean = message.getData().get(0);
                            showData(bean);//显示第一条数据
                        } else if (message.code.equals("204")) { //无数据
                            contentLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else { //其他错误
                            Toast.makeText(FundAccountActivity.this, message.msg, Toast.LENGTH_SHORT).show();
                        }

                    } else { //无法连接服务器
                        Toast.makeText(FundAccountActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                } else { //无法连接服务器
                    Toast.makeText(FundAccountActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
