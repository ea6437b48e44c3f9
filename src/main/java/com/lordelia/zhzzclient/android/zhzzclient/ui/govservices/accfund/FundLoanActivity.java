/*
 * Looks up the current user's housing-fund loan and shows it, following the same fetch, decrypt
 * and display cycle as the account screen but against the queryDkqkData endpoint. onCreate binds
 * the views and starts FetchLoanTask. The task shows a progress dialog, sends the encrypted
 * {"sfzh": idCard} query with the inherited headerData, and returns the body only on HTTP 200.
 * handleResult decrypts and parses the reply into AccfundLoanMessage, then shows the first loan,
 * the empty view or a toast. Nothing tells the user when more than one loan record comes back.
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
import com.lordelia.zhzzclient.android.zhzzclient.bean.AccfundLoanBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.AccfundLoanMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.widget.SmartScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公积金贷款信息查询
 */
public class FundLoanActivity extends BaseActivity {

    /**
     * Cast to LinearLayout here, so the emptyview id must be a LinearLayout (or a subclass) in
     * activity_fund_loan.
     */
    private LinearLayout emptyView;
    private TextView nameText;
    private TextView periodsText;
    private TextView repayPeriodsText;
    private TextView rateText;
    private TextView sumText;
    private TextView balanceText;
    private TextView statusText;

    private TextView dayText;
    private SmartScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Shared with the task: set in onPreExecute, dismissed in handleResult and in onDestroy.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_loan);
        initToolbarData(R.id.toolbar, "公积金贷款信息查询", true);
        initViews();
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
        emptyView = (LinearLayout) findViewById(R.id.emptyview);
        nameText = (TextView) findViewById(R.id.tv_name);
        periodsText = (TextView) findViewById(R.id.tv_periods);
        repayPeriodsText = (TextView) findViewById(R.id.tv_repay_periods);
        rateText = (TextView) findViewById(R.id.tv_rate);
        sumText = (TextView) findViewById(R.id.tv_sum);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        statusText = (TextView) findViewById(R.id.tv_status);
        dayText = (TextView) findViewById(R.id.tv_day);
        scrollView = (SmartScrollView) findViewById(R.id.scrollView);
        contentLayout = (LinearLayout) findViewById(R.id.liner_dataContent);
    }

    private void loadData() {
      // initViews has already run, so the views that handleResult and showData write into are
      // bound.
      new FetchLoanTask().execute();
    }

    /**
     * The name is masked the same way as on the account screen ("ABC" becomes "*BC"). The other
     * fields get unit suffixes: 期 for the loan term and the current period, % for the rate, 元 for
     * amounts, and 日 for the monthly repayment day. A null getter result shows as "null" followed
     * by its unit.
     */
    private void showData(AccfundLoanBean bean) {
        if (bean != null) {
            String name = bean.getGrxm();
            if (!TextUtils.isEmpty(name)) {
                String str = name.substring(1, name.length());
                nameText.setText("*" + str);
            }
            periodsText.setText(bean.getDkqx() + "期");
            repayPeriodsText.setText(bean.getDqqs() + "期");
            rateText.setText(bean.getHklv() + "%");
            sumText.setText(bean.getDkje() + "元");
            balanceText.setText(bean.getDkye() + "元");
            statusText.setText(bean.getHkzt());
            dayText.setText(bean.getMyhkr() + "日");
        }
    }
    
    private class FetchLoanTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(FundLoanActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return requestLoanInfo(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Any non-200 status or exception returns null. Neither params nor the response headers
         * are read.
         */
        protected String requestLoanInfo(String... params) {
            String body = null;
            try {
                StringBuilder url = new StringBuilder();
                url.append("http://203.0.113.10:1226/government/housFund/queryDkqkData?");
                Map<String, String> map = new HashMap<String, String>();
                map.put("sfzh", idCard);
                JSONObject jsonObject = new JSONObject(map);
                String data = jsonObject.toString();
                // The encrypted JSON is appended directly after "?" as the whole query string.
                String encodeData = DesEncryptor.encrypt(data);

                url.append(encodeData);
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


        protected void handleResult(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result means the request failed; it leads to the "cannot connect" toast
            // below.
            boolean isEmpty = StringUtils.isEmpty(result);

            try {
                if (!isEmpty) {
                    String decodeData = DesEncryptor.decrypt(result);
                    if (decodeData != null) {
                        Gson gson = new Gson();
                        AccfundLoanMessage message = gson.fromJson(decodeData, AccfundLoanMessage.class);
                        if (message.code.equals("200")) { //成功
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // Only the first loan is shown. An empty list throws, and the catch
                            // below swallows it, leaving the now-visible content fields blank.
                            AccfundLoanBean bean = message.getData().get(0);
                            showData(bean);//显示第一条数据
                        } else if (message.code.equals("204")) { //无数据
                            contentLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else { //其他错误
                            Toast.makeText(FundLoanActivity.this, message.msg, Toast.LENGTH_SHORT).show();
                        }

                    } else { //无法连接服务器
                        Toast.makeText(FundLoanActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                } else { //无法连接服务器
                    Toast.makeText(FundLoanActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
