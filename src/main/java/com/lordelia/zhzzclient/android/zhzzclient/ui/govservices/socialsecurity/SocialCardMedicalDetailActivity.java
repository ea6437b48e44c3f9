/*
 * Lists the user's medical consumption records from the social card, fetched in two dependent
 * requests. loadData records today's date as endDate, sets up an empty adapter over displayedItems
 * and starts UnemploymentAccountTask (command 3001); its reply toggles the data and empty views
 * and, through onAccountLoaded, supplies startDate. Only then is ConsumptionDetailTask (command
 * 1002) started with both dates, and showDetails shows the first five records at once, keeping the
 * rest in pendingItems. Each time the scroll view reaches the bottom, one more pending record
 * moves into the displayed list.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialMedicalDetailBean;
import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialUnemploymentAccountBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.SocialCardUnemploymentMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.SocialMedicalDetailMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.SocialMedicalDetailAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.widget.MyListView;
import com.lordelia.zhzzclient.android.zhzzclient.widget.SmartScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SocialCardMedicalDetailActivity extends BaseActivity {

    /**
     * Both dates go to the server as strings; endDate uses the yyyyMMdd pattern, while startDate
     * is copied from the account reply as received.
     */
    private String startDate;       //查询起始时间
    private String endDate;         //当前时间
    private SocialMedicalDetailAdapter adapter;
    /**
     * The adapter is bound to this exact list object, so records are added to it in place and
     * notifyDataSetChanged is called instead of replacing it.
     */
    private List<SocialMedicalDetailBean.XflistBean> displayedItems;      //用于显示的数据
    /**
     * Holds records not yet shown; it is the list object from the server reply itself, shrunk as
     * records move across.
     */
    private List<SocialMedicalDetailBean.XflistBean> pendingItems;        //待加入的数据

    private LinearLayout contentLayout;
    private SmartScrollView scrollView;
    private MyListView listView;
    private View emptyView;
    /**
     * Created by UnemploymentAccountTask and dismissed by its response handler or by onDestroy;
     * ConsumptionDetailTask shows no dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_card_medical_detail);
        initToolbarData(R.id.toolbar, "医疗消费明细", true);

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

    /**
     * 初始化UI视图
     */
    private void initViews() {

        emptyView = findViewById(R.id.emptyview);
        contentLayout = (LinearLayout) findViewById(R.id.liner_dataContent);
        scrollView = (SmartScrollView) findViewById(R.id.scrollView);
        listView = (MyListView) findViewById(R.id.lv_MyListView);

        scrollView.setScanScrollChangedListener(new SmartScrollView.ScrollStateListener() {
            @Override
            public void onScrollTop() {

            }

            @Override
            public void onScrollBottom() {

                // One record moves per bottom event: with seven pending, seven bottom events are
                // needed to show them all; once pendingItems is null or empty the event does
                // nothing.
                if (pendingItems != null && pendingItems.size() > 0){

                    SocialMedicalDetailBean.XflistBean bean = pendingItems.get(0);
                    displayedItems.add(bean);
                    pendingItems.remove(0);

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void loadData(){
        // endDate is set before any request starts, so it is ready when onAccountLoaded checks it;
        // the pattern gives eight zero-padded digits, year then month then day.
        Calendar date = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        endDate = sdf.format(date.getTime());

        // The list and adapter must exist before the first task starts, since showDetails and the
        // scroll listener add to displayedItems and notify adapter.
        displayedItems = new ArrayList<>();
        adapter = new SocialMedicalDetailAdapter(this,displayedItems);
        listView.setAdapter(adapter);


        new UnemploymentAccountTask().execute();
    }

    /**
     * 获取到失业保险帐户的信息，保存查询起始时间
     * @param bean              失业保险帐户实体类
     */
    private void onAccountLoaded(SocialUnemploymentAccountBean bean){
        // The second request is skipped when the account is missing or its start time is empty, so
        // no records load and no message is shown.
        if (bean != null){
            startDate = bean.getSccbsj();

            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
                new ConsumptionDetailTask().execute();
            }
        }
    }

    private void showDetails(SocialMedicalDetailBean bean){

        // Nothing changes unless the reply reports a positive xfcount and carries a list.
        if (bean != null && bean.getXfcount() > 0){
            pendingItems = bean.getXflist();
            if (pendingItems != null){
                int size = pendingItems.size();
                // With more than five records, the first five are copied to displayedItems and
                // then removed from pendingItems with removeAll; e.g. 12 records leave 5 shown and
                // 7 pending. Five or fewer are all shown at once and pendingItems is emptied.
                if (size > 5){
                    for (int i = 0; i < 5;i++){
                        displayedItems.add(pendingItems.get(i));
                    }
                    pendingItems.removeAll(displayedItems);
                }
                else{
                    displayedItems.addAll(pendingItems);
                    pendingItems.clear();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取消费明细信息
     */
    private class ConsumptionDetailTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {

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
                // Command 1002 adds starttime and endtime to the card and name fields also sent by
                // the account request.
                HashMap<String, String> map = new HashMap<>();
                map.put("cmd", String.valueOf(1002));
                map.put("percard", idCard);
                map.put("pername",realName);
                map.put("starttime",startDate);
                map.put("endtime",endDate);

                String temp = new JSONObject(map).toString();
                temp = DesEncryptor.encrypt(temp);
                String url = "http://203.0.113.10:1226/government/externalInterface/queryData?" + temp;
                HttpRequest request = HttpRequest.get(url)
                        .headers(headerData);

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
         * There is no dialog to dismiss here; an empty response, a null decrypt result or a
         * non-200 code shows a toast, and parse exceptions are only printed.
         */
        protected void handleResponse(String response){

            if (!StringUtils.isEmpty(response)) {
                try{
                    String jsonString = DesEncryptor.decrypt(response);

                    if (jsonString != null){

                        //从服务收到数据
                        Gson gson = new Gson();
                        SocialMedicalDetailMessage message = gson.fromJson(jsonString, SocialMedicalDetailMessage.class);

                        if (message.code.equals("200")){
                            showDetails(message.getData());
                        }else{
                            Toast.makeText(SocialCardMedicalDetailActivity.this,message.msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(SocialCardMedicalDetailActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(SocialCardMedicalDetailActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取失业保险帐号信息
     */
    private class UnemploymentAccountTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SocialCardMedicalDetailActivity.this);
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
                // Command 3001 carries only the card number and name; its reply supplies the start
                // time for the consumption query.
                HashMap<String, String> map = new HashMap<>();
                map.put("cmd", String.valueOf(3001));
                map.put("percard", idCard);
                map.put("pername",realName);
                String temp = new JSONObject(map).toString();
                temp = DesEncryptor.encrypt(temp);
                String url = "http://203.0.113.10:1226/government/externalInterface/queryData?" + temp;
                HttpRequest request = HttpRequest.get(url)
                        .headers(headerData);

                int code = request.code();
                if (code == 200) {
                    results = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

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
                        SocialCardUnemploymentMessage message = gson.fromJson(jsonString, SocialCardUnemploymentMessage.class);

                        // On 200 the data layout is shown before onAccountLoaded starts the second
                        // request, so it stays visible even if that request later fails; on 204
                        // the empty view is shown and no consumption query runs.
                        if (message.code.equals("200")){
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            onAccountLoaded(message.getData());
                        }else if (message.code.equals("204")){      //空数据
                            contentLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            Toast.makeText(SocialCardMedicalDetailActivity.this,message.msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(SocialCardMedicalDetailActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(SocialCardMedicalDetailActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
