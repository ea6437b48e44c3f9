/*
 * Looks up the user's pension insurance account and contribution history, then shows both on one
 * scrolling screen. onCreate finds the views, sets endTime to today as yyyyMMdd, attaches an empty
 * list adapter and starts SummaryQueryTask. When that task gets code 200, showAccount fills the
 * summary fields, takes startTime from the same record and starts DetailQueryTask. showDetail
 * shows at most five contribution rows at first and keeps the rest in pendingItems. Each
 * scroll-to-bottom event then moves one pending row into the visible list. The two tasks share
 * startTime, endTime, the item lists, the adapter and progressDialog.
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
import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialOldAgedAccountBean;
import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialOldAgedDetailBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.SocialOldAgedDetailMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.SocialOldAgedMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.SocialOldAgedDetailAdapter;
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
 * 养老保险查询
 */
public class SocialCardOldAgedActivity extends BaseActivity {

    /**
     * 接口参数
     */
    private String startTime, endTime;

    /**
     * Holds the result block; its visibility is set opposite to emptyView from the summary
     * response code.
     */
    private LinearLayout dataContent;
    private View emptyView;
    /**
     * Its bottom-reached callback is what reveals contribution rows past the first five.
     */
    private SmartScrollView scrollView;
    private TextView nameView, idCardView, sexView, nationView, birthdayView, issueTimeView, statusView;
    private TextView departView, needMonthsView, paidMonthsView;
    private TextView personalNeedView, departNeedView, needSumView;
    private TextView personalLessView, departLessView;
    private TextView personalPaidView, departPaidView, paidSumView;
    private MyListView listView;
    /**
     * 支付条目
     */
    private List<SocialOldAgedDetailBean.JflistBean> pendingItems;
    /**
     * The adapter holds this same list instance, so rows are added to it in place and then
     * notifyDataSetChanged is called, rather than replacing the list.
     */
    private List<SocialOldAgedDetailBean.JflistBean> listItems;
    private SocialOldAgedDetailAdapter adapter;
    /**
     * Loaded from resources in initData and indexed by numeric codes from the summary response,
     * mostly as 1-based positions.
     */
    private String[] stateNames, nationNames, genderNames;
    /**
     * Created in SummaryQueryTask.onPreExecute, and dismissed in its onPostExecute or in onDestroy
     * if the screen closes first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_card_old_aged);
        initToolbarData(R.id.toolbar, "养老保险查询", true);
        // Views must be found first because initData hands listView an adapter.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing dialog from staying attached to a window that is
        // closing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        emptyView = findViewById(R.id.emptyview);
        dataContent = (LinearLayout) findViewById(R.id.liner_dataContent);
        scrollView = (SmartScrollView) findViewById(R.id.scrollView);
        nameView = (TextView) findViewById(R.id.tv_name);
        idCardView = (TextView) findViewById(R.id.tv_idcard);
        sexView = (TextView) findViewById(R.id.tv_sex);
        nationView = (TextView) findViewById(R.id.tv_nation);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        issueTimeView = (TextView) findViewById(R.id.tv_time);
        statusView = (TextView) findViewById(R.id.tv_status);
        departView = (TextView) findViewById(R.id.tv_depart);
        needMonthsView = (TextView) findViewById(R.id.tv_needmonths);
        paidMonthsView = (TextView) findViewById(R.id.tv_paidmonths);
        personalNeedView = (TextView) findViewById(R.id.tv_personal_need);
        departNeedView = (TextView) findViewById(R.id.tv_depart_need);
        needSumView = (TextView) findViewById(R.id.tv_need_sum);
        personalLessView = (TextView) findViewById(R.id.tv_personal_lessthan);
        departLessView = (TextView) findViewById(R.id.tv_depart_lessthan);
        personalPaidView = (TextView) findViewById(R.id.tv_personal_paid);
        departPaidView = (TextView) findViewById(R.id.tv_depard_paid);
        paidSumView = (TextView) findViewById(R.id.tv_paid_sum);
        listView = (MyListView) findViewById(R.id.lv_unemployment);
        // Each bottom event moves exactly one row from the head of pendingItems, so rows keep the
        // server's order.
        scrollView.setScanScrollChangedListener(new SmartScrollView.ScrollStateListener() {
            @Override
            public void onScrollBottom() {
                // pendingItems stays null until a detail response with a positive count arrives,
                // so scrolling before then does nothing.
                if (pendingItems != null && pendingItems.size()>0) {
                    SocialOldAgedDetailBean.JflistBean bean = pendingItems.get(0);
                    listItems.add(bean);
                    pendingItems.remove(0);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScrollTop() { }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // These arrays are ready before any response is handled, because the summary task is only
        // started at the end of this method.
        stateNames = getResources().getStringArray(R.array.socail_state);
        nationNames = getResources().getStringArray(R.array.socail_mz);
        genderNames = getResources().getStringArray(R.array.socail_xb);
        /** 构造接口参数 */
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Only the end of the detail range is set here; startTime comes later from the summary
        // record.
        this.endTime = sdf.format(calendar.getTime());

        // The backing list must exist before the adapter is built over it.
        listItems = new ArrayList<>();
        adapter = new SocialOldAgedDetailAdapter(SocialCardOldAgedActivity.this, listItems);
        listView.setAdapter(adapter);
        // Only the summary is requested here; the detail request is chained from showAccount.
        new SummaryQueryTask().execute();
    }

    private void showAccount(SocialOldAgedAccountBean bean) {
        if (bean != null) {
            nameView.setText(bean.getPername());
            String idcard = bean.getPercard();
            if (!TextUtils.isEmpty(idcard)) {
                // Masks everything except the first and last character with a fixed 17-asterisk
                // run; for an 18-character id the 16 middle characters become 17 asterisks.
                String middle = idcard.substring(1, idcard.length()-1);
                String centerIdCard = "*****************";
                idcard = idcard.replace(middle, centerIdCard);
                idCardView.setText(idcard);
            }

            // Code 9 maps to the third name; any other code is a 1-based position, so "1" selects
            // genderNames[0].
            int xb = Integer.parseInt(bean.getXb());
            if (xb == 9) {
                sexView.setText(genderNames[2]);
            } else {
                sexView.setText(genderNames[xb-1]);
            }

            int mz;
            String mzstr = bean.getMz();
            // One leading zero is removed before parsing, so "05" becomes 5 and selects
            // nationNames[4].
            if (mzstr.startsWith("0")) {
                mz = Integer.parseInt(mzstr.substring(1));
            } else {
                mz = Integer.parseInt(mzstr);
            }
            nationView.setText(nationNames[mz-1]);

            String birthday = bean.getCssj();
            // Reads an eight-digit yyyyMMdd string: the first four digits are the year, the next
            // two the month, and the rest the day, joined with 年, 月 and 日.
            birthday = birthday.substring(0,4)+"年"+birthday.substring(4,6)+"月"+birthday.substring(6)+"日";
            birthdayView.setText(birthday);

            String time = bean.getSccbsj();
            time = time.substring(0,4)+"年"+time.substring(4,6)+"月"+time.substring(6)+"日";
            issueTimeView.setText(time);

            // The raw yyyyMMdd value is kept because the detail query sends it as its start date.
            this.startTime = bean.getSccbsj();

            // The status code is a 1-based index into stateNames.
            int state = Integer.parseInt(bean.getCbstatus());
            statusView.setText(stateNames[state-1]);

            departView.setText(bean.getDwname());

            needMonthsView.setText(String.valueOf(bean.getYjys())+"月");
            paidMonthsView.setText(String.valueOf(bean.getSjys())+"月");

            personalNeedView.setText(String.valueOf(bean.getGryj())+"元");
            departNeedView.setText(String.valueOf(bean.getDwyj())+"元");
            needSumView.setText(String.valueOf(bean.getYjze())+"元");

            personalLessView.setText(String.valueOf(bean.getGrqj())+"元");
            departLessView.setText(String.valueOf(bean.getDwqj())+"元");

            personalPaidView.setText(String.valueOf(bean.getGrsj())+"元");
            departPaidView.setText(String.valueOf(bean.getDwsj())+"元");
            paidSumView.setText(String.valueOf(bean.getSjze())+"元");

            //查询明细
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                new DetailQueryTask().execute();
            }
        }
    }

    /**
     * Rows are loaded only when jfcount is positive. Rows move from the head of the server list
     * until five are visible. For example, 12 rows leave 5 shown and 7 pending, and each later
     * scroll to the bottom adds one more.
     */
    private void showDetail(SocialOldAgedDetailBean bean) {
        if (bean != null) {
            int count = bean.getJfcount();
            if (count > 0) {
                pendingItems = bean.getJflist();
                while (pendingItems != null && pendingItems.size() > 0 && listItems.size() < 5) {
                    listItems.add(pendingItems.remove(0));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 账户统计异步请求
     */
    private class SummaryQueryTask extends AsyncTask<String, Integer, String> {

        /**
         * The dialog is made and shown on the UI thread before the background request starts.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SocialCardOldAgedActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // The request is a JSON map of cmd 2001 plus the user's id number and name; it is
                // encrypted with DesEncryptor and appended as the query string.
                Map<String, String> map = new HashMap<>();
                map.put("cmd", String.valueOf(2001));
                map.put("percard", idCard);
                map.put("pername", realName);
                String mapJson = new JSONObject(map).toString();
                String url = "http://203.0.113.1:1226/government/externalInterface/queryData?" + DesEncryptor.encrypt(mapJson);
                HttpRequest httpRequest = HttpRequest.get(url).headers(headerData);
                // Any HTTP status other than 200 leaves response null, which onPostExecute reports
                // as a connection failure.
                if (httpRequest.code() == 200) {
                    response = httpRequest.body();
                }
            } catch (Exception e) {
                // Network and encryption exceptions are only printed, and null is returned.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (progressDialog != null ) {
                progressDialog.dismiss();
            }
            // The dialog is dismissed first so it also closes on this early return.
            if (StringUtils.isEmpty(response)) {
                Toast.makeText(SocialCardOldAgedActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The body is decrypted before JSON parsing, and a null result gets the same toast
                // as an empty body.
                String result = DesEncryptor.decrypt(response);
                if (result == null) {
                    Toast.makeText(SocialCardOldAgedActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                SocialOldAgedMessage message = new Gson().fromJson(result, SocialOldAgedMessage.class);
                // Code "200" shows the account, "204" shows the empty view, and any other code
                // shows the server's msg text.
                if (message.code.equals("200")) {
                    dataContent.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    showAccount(message.getData());
                } else if (message.code.equals("204")) {
                    dataContent.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(SocialCardOldAgedActivity.this, message.msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 账户明细
     */
    private class DetailQueryTask extends AsyncTask<String, Integer, String> {

        /**
         * No dialog is shown here; this request runs quietly after the summary dialog has closed.
         */
        @Override
        protected void onPreExecute() { }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                Map<String, String> map = new HashMap<>();
                // Same request form as the summary, with cmd 2002 and the starttime and endtime
                // range added.
                map.put("cmd", String.valueOf(2002));
                map.put("percard", idCard);
                map.put("pername", realName);
                map.put("starttime", startTime);
                map.put("endtime", endTime);
                String mapJson = new JSONObject(map).toString();
                String url = "http://203.0.113.1:1226/government/externalInterface/queryData?" + DesEncryptor.encrypt(mapJson);
                HttpRequest httpRequest = HttpRequest.get(url).headers(headerData);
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
            // There is no progressDialog to dismiss in this task.
            if (StringUtils.isEmpty(response)) {
                Toast.makeText(SocialCardOldAgedActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                String result = DesEncryptor.decrypt(response);
                if (result == null) {
                    Toast.makeText(SocialCardOldAgedActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                SocialOldAgedDetailMessage message = new Gson().fromJson(result, SocialOldAgedDetailMessage.class);
                // Unlike the summary, every code other than "200", including "204", is shown as a
                // toast with the server's msg.
                if (message.code.equals("200")) {
                    showDetail(message.getData());
                } else {
                    Toast.makeText(SocialCardOldAgedActivity.this, message.msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
