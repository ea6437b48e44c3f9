/*
 * Shows one person's unemployment insurance record using two network steps. First an account query
 * fills the personal and payment summary fields. Then, only if that succeeds and supplies a start
 * date, a payment history query runs from that date up to today. Both requests send a
 * DES-encrypted JSON payload as the query string, then decrypt the response body and parse it with
 * Gson. The history list starts with at most five rows and grows by one row each time the scroll
 * view reports reaching the bottom; the remaining rows wait in a pending list that showDetail and
 * the scroll listener share.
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
import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialUnemploymentAccountBean;
import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialUnemploymentDetailBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.SocialCardUnemploymentMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.SocialUnemploymentDetailMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.SocialUnemploymentDetailAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.widget.MyListView;
import com.lordelia.zhzzclient.android.zhzzclient.widget.SmartScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：社会保障卡 -- 失业保险查询
 */

public class SocialCardUnemploymentActivity extends BaseActivity {

    /**
     * Shown instead of dataContent when the account query answers with code 204.
     */
    private View emptyView;

    private LinearLayout dataContent;

    private TextView nameText;//姓名
    private TextView idCardText;//身份证号
    private TextView sexText;//性别
    private TextView nationText;//民族
    private TextView birthdayText;//出生日期
    private TextView timeText;//参保时间
    private TextView statusText;//参保状态
    private TextView departText;//单位

    private TextView needMonthsText;//应交月数
    private TextView paidMonthsText;//实交月数
    private TextView personalNeedText;//个人应交
    private TextView departNeedText;//单位应交
    private TextView needSumText;//应交总额
    private TextView personalLessText;//个人欠交
    private TextView departLessText;//单位欠交
    private TextView personalPaidText;//个人实交
    private TextView departPaidText;//单位实交
    private TextView paidSumText;//实交总额

    private MyListView listView;//明细

    //刷新功能
    private SmartScrollView scrollView;
    /**
     * Backing list handed to the adapter in initData; rows are appended to this same instance so
     * notifyDataSetChanged picks them up.
     */
    private List<SocialUnemploymentDetailBean.JflistBean> items;//缴费历史数据
    /**
     * Rows from the latest history response that are not yet shown; null until showDetail runs,
     * and drained from the front one row per bottom scroll.
     */
    private List<SocialUnemploymentDetailBean.JflistBean> pendingJfList;//等待被放入items的缴费历史数据
    private SocialUnemploymentDetailAdapter adapter;

    //参保状态
    private String[] stateNames;

    //民族
    private String[] nationNames;

    //性别
    private String[] genderNames;

    /**
     * Start of the history query range, set from the account's first insured date in showAccount;
     * endTime is today in yyyyMMdd form, set in initData.
     */
    private String startTime;
    private String endTime;
    /**
     * Created in QueryCardTask.onPreExecute and dismissed when the account result arrives or the
     * activity is destroyed.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_card_unemployment);
        initToolbarData(R.id.toolbar, "失业保险查询", true);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 初始化
     */
    private void initViews() {
        emptyView = findViewById(R.id.emptyview);
        dataContent = (LinearLayout) findViewById(R.id.liner_dataContent);
        scrollView = (SmartScrollView) findViewById(R.id.scrollView);
        nameText = (TextView) findViewById(R.id.tv_name);
        idCardText = (TextView) findViewById(R.id.tv_idcard);
        sexText = (TextView) findViewById(R.id.tv_sex);
        nationText = (TextView) findViewById(R.id.tv_nation);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        timeText = (TextView) findViewById(R.id.tv_time);
        statusText = (TextView) findViewById(R.id.tv_status);
        departText = (TextView) findViewById(R.id.tv_depart);

        needMonthsText = (TextView) findViewById(R.id.tv_needmonths);
        paidMonthsText = (TextView) findViewById(R.id.tv_paidmonths);
        personalNeedText = (TextView) findViewById(R.id.tv_personal_need);
        departNeedText = (TextView) findViewById(R.id.tv_depart_need);
        needSumText = (TextView) findViewById(R.id.tv_need_sum);
        personalLessText = (TextView) findViewById(R.id.tv_personal_lessthan);
        departLessText = (TextView) findViewById(R.id.tv_depart_lessthan);
        personalPaidText = (TextView) findViewById(R.id.tv_personal_paid);
        departPaidText = (TextView) findViewById(R.id.tv_depard_paid);
        paidSumText = (TextView) findViewById(R.id.tv_paid_sum);

        listView = (MyListView) findViewById(R.id.lv_unemployment);

        // Lazy loading of history rows: every bottom event moves exactly one pending row into
        // items. With 12 records the list shows 5 at first, 6 after the first bottom scroll, and
        // all 12 after seven more.
        scrollView.setScanScrollChangedListener(new SmartScrollView.ScrollStateListener() {
            @Override
            public void onScrollBottom() {
                // Guard covers scroll events that arrive before the history query has answered,
                // when pendingJfList is still null.
                if (pendingJfList != null && pendingJfList.size() > 0) {
                    //取出第一条数据
                    SocialUnemploymentDetailBean.JflistBean bean = pendingJfList.get(0);
                    items.add(bean);
                    pendingJfList.remove(0);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScrollTop() {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Lookup tables indexed by codes in the account data; showAccount converts 1-based codes
        // to 0-based positions in these arrays.
        stateNames = getResources().getStringArray(R.array.socail_state);

        nationNames = getResources().getStringArray(R.array.socail_mz);

        genderNames = getResources().getStringArray(R.array.socail_xb);

        Calendar calendar = Calendar.getInstance();

        // Today as eight digits, year then month then day; this closes the history query range.
        endTime = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());

        items = new ArrayList<>();

        adapter = new SocialUnemploymentDetailAdapter(this, items);

        listView.setAdapter(adapter);

        // Starts the chain of queries; the history query is started only from showAccount, so it
        // never runs unless the account query succeeds.
        new QueryCardTask().execute(new String[0]);

    }

    /**
     * Fetches and displays the account summary; the progress dialog stays up from onPreExecute
     * until handleCardResult.
     */
    private class QueryCardTask extends AsyncTask {


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SocialCardUnemploymentActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The empty String[] passed to execute arrives here as the params array, so the cast
            // holds; queryCard does not read it.
            return queryCard((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleCardResult((String) o);
        }

        /**
         * Runs off the main thread and returns the raw response body. It returns null when the
         * status is not 200 or any exception is thrown, and handleCardResult reports that as a
         * connection failure.
         */
        protected String queryCard(String... params) {
            String serverResult = null;
            try {
                Map<String, String> mapData = new HashMap<>();
                mapData.put("cmd", String.valueOf(3001));
                mapData.put("percard", idCard);
                mapData.put("pername", realName);
                // Command 3001 selects the account query; the JSON payload is encrypted and the
                // ciphertext itself becomes the query string.
                String data = DesEncryptor.encrypt(new JSONObject(mapData).toString());
                String url = "http://203.0.113.1:1226/government/externalInterface/queryData?" + data;

                HttpRequest response = HttpRequest.get(url).headers(headerData);

                if (response.code() == 200) {
                    serverResult = response.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return serverResult;
        }

        /**
         * Runs on the main thread and decrypts the body before parsing. A null decrypt result or
         * an empty body shows the connection toast; exceptions from decrypting or parsing are only
         * printed.
         */
        protected void handleCardResult(String serverResult) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!StringUtils.isEmpty(serverResult)) {
                try {
                    String data = DesEncryptor.decrypt(serverResult);
                    if (data != null) {
                        Gson gson = new Gson();
                        SocialCardUnemploymentMessage message = gson.fromJson(data, SocialCardUnemploymentMessage.class);
                        // Code 200 reveals the data block and fills it. Code 204 means no record
                        // and shows the empty view. Any other code shows the server's msg text.
                        if (message.code.equals("200")) {
                            dataContent.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            showAccount(message.getData());
                        } else if (message.code.equals("204")) {
                            dataContent.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(SocialCardUnemploymentActivity.this, message.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SocialCardUnemploymentActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SocialCardUnemploymentActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the summary fields and, as its last step, starts the history query, because that query
     * needs the startTime read here. A null data leaves the view untouched, and no history is
     * loaded.
     */
    private void showAccount(SocialUnemploymentAccountBean data) {
        if (data != null) {
            nameText.setText(data.getPername());
            String idCard = data.getPercard();
            if (!TextUtils.isEmpty(idCard)) {
                // Keeps the first and last characters and puts a fixed run of 17 asterisks in
                // between, so an 18-character ID stays 18 characters long.
                idCard = idCard.replace(idCard.substring(1, idCard.length() - 1), "*****************");
                idCardText.setText(idCard);
            }
            // Gender code 9 maps to the third entry. Other codes are 1-based, so "1" shows
            // genderNames[0] and "2" shows genderNames[1].
            int index = Integer.parseInt(data.getXb());
            if (index == 9) {
                sexText.setText(genderNames[2]);
            } else {
                sexText.setText(genderNames[index - 1]);
            }
            String mz = data.getMz();
            // A leading zero is stripped before parsing, so "05" becomes 5 and shows
            // nationNames[4].
            int mzIndex = 0;
            if (mz.startsWith("0")) {
                mzIndex = Integer.parseInt(mz.substring(1));
            } else {
                mzIndex = Integer.parseInt(mz);
            }
            nationText.setText(nationNames[mzIndex - 1]);
            String birthday = data.getCssj();
            // Splits an eight-digit string by position: characters 0 to 3 give the year, 4 to 5
            // the month, and the rest the day, each followed by its unit. The first insured date
            // below is formatted the same way.
            String birthdayFormat = birthday.substring(0, 4) + "年"
                    + birthday.substring(4, 6) + "月"
                    + birthday.substring(6) + "日";
            birthdayText.setText(birthdayFormat);

            String time = data.getSccbsj();
            String timeFormat = time.substring(0, 4) + "年"
                    + time.substring(4, 6) + "月"
                    + time.substring(6) + "日";
            timeText.setText(timeFormat);
            // The raw, unformatted value is kept because the history query sends it as starttime.
            startTime = data.getSccbsj();

            // The insured status code is also 1-based, so "1" shows stateNames[0].
            int stateIndex = Integer.parseInt(data.getCbstatus());
            statusText.setText(stateNames[stateIndex - 1]);

            departText.setText(data.getDwmc());

            needMonthsText.setText(data.getYjys() + "月");
            paidMonthsText.setText(data.getSjys() + "月");
            personalNeedText.setText(data.getGryj() + "元");
            departNeedText.setText(data.getDwyj() + "元");
            needSumText.setText(data.getYjze() + "元");
            personalLessText.setText(data.getGrqj() + "元");
            departLessText.setText(data.getDwqj() + "元");
            personalPaidText.setText(data.getGrsj() + "元");
            departPaidText.setText(data.getDwsj() + "元");
            paidSumText.setText(data.getSjze() + "元");

            // Both ends of the range must be present before the history query is sent.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                new QueryDetailTask().execute(new String[0]);
            }
        }
    }

    /**
     * Fetches payment history for the range from startTime to endTime. It shows no progress
     * dialog, and handleDetailResult handles its result.
     */
    private class QueryDetailTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryDetail((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleDetailResult((String) o);
        }

        /**
         * Same request pattern as queryCard, with command 3002 and the date range added to the
         * payload.
         */
        protected String queryDetail(String... params) {
            String serverResult = null;
            try {
                Map<String, String> mapData = new HashMap<>();
                mapData.put("cmd", String.valueOf(3002));
                mapData.put("percard", idCard);
                mapData.put("pername", realName);
                mapData.put("starttime", startTime);
                mapData.put("endtime", endTime);
                String data = DesEncryptor.encrypt(new JSONObject(mapData).toString());
                String url = "http://203.0.113.1:1226/government/externalInterface/queryData?" + data;

                HttpRequest response = HttpRequest.get(url).headers(headerData);

                if (response.code() == 200) {
                    serverResult = response.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return serverResult;
        }

        /**
         * Unlike handleCardResult there is no separate empty case: any code other than 200 shows
         * the server's msg.
         */
        protected void handleDetailResult(String serverResult) {
            if (!StringUtils.isEmpty(serverResult)) {
                try {
                    String data = DesEncryptor.decrypt(serverResult);
                    if (data != null) {
                        Gson gson = new Gson();
                        SocialUnemploymentDetailMessage message = gson.fromJson(data,
                                SocialUnemploymentDetailMessage.class);
                        if (message.code.equals("200")) {
                            showDetail(message.getData());
                        } else {
                            Toast.makeText(SocialCardUnemploymentActivity.this, message.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SocialCardUnemploymentActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SocialCardUnemploymentActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces pendingJfList with the new history and tops items up to five rows; records beyond
     * that wait for bottom scrolls. A null data or a jfcount of zero leaves the list as it was.
     */
    private void showDetail(SocialUnemploymentDetailBean data) {
        if (data != null && data.getJfcount() > 0) {
            pendingJfList = data.getJflist();
            // remove(0) returns the row it takes, so rows move over in server order and each row
            // is added once.
            while (pendingJfList != null && pendingJfList.size() > 0 && items.size() < 5) {
                items.add(pendingJfList.remove(0));
            }
            adapter.notifyDataSetChanged();
        }
    }

}
