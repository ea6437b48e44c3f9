/*
 * Looks up the user's social security card balance and shows the name, a masked card number and
 * the balance. onCreate binds the views and starts BalanceQueryTask, which sends command 1001 with
 * idCard and realName as an encrypted query and handles the reply on the UI thread. A server code
 * of 200 shows the data layout and fills it through showBalance, 204 shows the empty view instead,
 * and other codes and failed requests show a toast.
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
import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialCardBalanceBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.SocialCardBalanceMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.util.HashMap;

import org.json.JSONObject;

public class SocialCardBalanceActivity extends BaseActivity {

    private View emptyView;     //空视图
    private LinearLayout contentLayout;
    private TextView nameView;
    private TextView idCardView;
    private TextView balanceView;
    /**
     * Shared by the task, which creates and dismisses it, and by onDestroy, which dismisses it if
     * the activity closes while the request is still running.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_card_balance);
        initToolbarData(R.id.toolbar, "社保卡余额", true);

        initViews();
        loadBalance();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 初始化UI视图
     */
    private void initViews() {

        emptyView = findViewById(R.id.emptyview);
        contentLayout = (LinearLayout) findViewById(R.id.liner_dataContent);
        nameView = (TextView) findViewById(R.id.tv_name);
        idCardView = (TextView) findViewById(R.id.tv_idcard);
        balanceView = (TextView) findViewById(R.id.tv_balance);
    }

    /**
     * 加载余额数据
     */
    private void loadBalance() {

        new BalanceQueryTask().execute();
    }

    /**
     * Runs the query off the UI thread; handleResponse then runs on the UI thread, where the views
     * and Toast may be touched.
     */
    private class BalanceQueryTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SocialCardBalanceActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            return request(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResponse(s);
        }

        /**
         * 网络请求
         */
        protected String request(String... params) {

            String results = null;
            try {
                // The JSON carries cmd 1001 as a string plus idCard and realName; its encrypted
                // text becomes the whole query string.
                HashMap<String, String> map = new HashMap<>();
                map.put("cmd", String.valueOf(1001));
                map.put("percard", idCard);
                map.put("pername",realName);
                String temp = new JSONObject(map).toString();
                temp = DesEncryptor.encrypt(temp);
                String url = "http://203.0.113.10:1226/government/externalInterface/queryData?" + temp;
                HttpRequest request = HttpRequest.get(url)
                        .headers(headerData);

                // Non-200 statuses and exceptions leave results null, which handleResponse reports
                // as a connection failure.
                int code = request.code();
                if (code == 200) {
                    results = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        /**
         * A missing response, a null decrypt result and an unknown server code each end in a
         * toast, while decrypt or parse exceptions are only printed and leave the views unchanged.
         */
        protected void handleResponse(String response){
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            if (!StringUtils.isEmpty(response)) {
                try{
                    String jsonString = DesEncryptor.decrypt(response);

                    if (jsonString != null){

                        //从服务收到数据
                        Gson gson = new Gson();
                        SocialCardBalanceMessage message = gson.fromJson(jsonString, SocialCardBalanceMessage.class);

                        // Codes are compared as strings; 200 and 204 toggle contentLayout and
                        // emptyView so that one of them is visible.
                        if (message.code.equals("200")){
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            showBalance(message.getData());
                        }else if (message.code.equals("204")){      //空数据
                            contentLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            Toast.makeText(SocialCardBalanceActivity.this,message.msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(SocialCardBalanceActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(SocialCardBalanceActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showBalance(SocialCardBalanceBean bean){
        // A null bean leaves the just-shown layout with its initial texts.
        if (bean != null){
            nameView.setText(bean.getPerName());

            //中间部分加***
            String cardNo = "";
            String idCard = bean.getPerCard();
            // Keeps only the first and last characters: for an 18-character number, substring(1,
            // 17) takes the 16 middle characters and replace swaps them for the fixed run of 17
            // asterisks. An empty or null number leaves idCardView untouched.
            if (!TextUtils.isEmpty(idCard)){
                String temp = idCard.substring(1,idCard.length() - 1);
                cardNo = idCard.replace(temp,"*****************");
                idCardView.setText(cardNo);
            }

            // The balance is shown as returned, followed by 元, with no number formatting.
            balanceView.setText(bean.getBalance() + "元");
        }
    }
}
