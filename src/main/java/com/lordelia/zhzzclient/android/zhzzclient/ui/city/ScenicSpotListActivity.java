/*
 * Shows a paged list of scenic spots in a DropDownListView and opens ScenicSpotDetailActivity for
 * a tapped item. Each page is fetched by ScenicSpotListLoadTask, which sends an encrypted page
 * number with a page size of 10, decrypts and parses the reply, and feeds the list. The fields
 * nextPage and totalPages are shared by all tasks: each request reads nextPage and advances it,
 * and each result recomputes totalPages. A task's loadMode tells the result handler what started
 * it: 0 for the first load, which also attaches the adapter, 1 for a pull-down refresh, and 2 for
 * a load at the bottom.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dropdownlistview.DropDownListView;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.ScenicSpotDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.ScenicSpotListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.ScenicSpotAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScenicSpotListActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private DropDownListView listView;
    private ScenicSpotAdapter adapter;

    /**
     * Page number the next request will send, starting at 1; it is advanced in doInBackground as
     * it is read and set back to 1 by resetList.
     */
    private int nextPage = 1;
    /**
     * Page count derived from the last reply's total using a page size of 10.
     */
    private int totalPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_spot_list);
        initToolbarData(R.id.toolbar, "乐游郑州", true);
        initList();
    }

    public void initList() {
        listView = (DropDownListView) findViewById(R.id.lv_jdzn);
        listView.setAutoLoadOnBottom(true);
        listView.setDropDownStyle(true);
        listView.setOnBottomStyle(true);
        listView.setShowFooterWhenNoMore(false);
        listView.setOnItemClickListener(this);
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                // A refresh clears the adapter and resets paging before fetching, so the request
                // asks for page 1; the 1 passed here is the load mode, not the page.
                resetList();
                listView.prepareRefresh();
                new ScenicSpotListLoadTask(1, false).execute();
            }

        });
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 appends whichever page nextPage currently points to.
                new ScenicSpotListLoadTask(2, false).execute();
            }
        });
        // The adapter is created here but attached to the list only when the mode-0 result
        // arrives.
        adapter = new ScenicSpotAdapter(this);
        new ScenicSpotListLoadTask(0, true).execute();
    }

    private void resetList() {
        adapter.clearData();
        nextPage = 1;
        totalPages = 0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Items are ScenicSpotDataBean entries, and only their id is passed to the detail screen.
        ScenicSpotDataBean bean = (ScenicSpotDataBean) listView.getItemAtPosition(position);
        Intent intent = new Intent(this, ScenicSpotDetailActivity.class);
        intent.putExtra("id", bean.getId());
        startActivity(intent);
    }

    private class ScenicSpotListLoadTask extends AsyncTask<Void, Void, ScenicSpotListMessage> {

        private int loadMode = 0;
        private ProgressDialog progressDialog;
        private boolean showProgress;

        public ScenicSpotListLoadTask(int loadMode, boolean showProgress) {
            this.loadMode = loadMode;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            // Only the first load shows a progress dialog; refresh and bottom loads show none.
            if (showProgress) {
                progressDialog = new ProgressDialog(ScenicSpotListActivity.this);
                progressDialog.setMessage("正在刷新数据，请稍候……");
                progressDialog.show();
            }
        }

        @Override
        protected ScenicSpotListMessage doInBackground(Void... params) {
            ScenicSpotListMessage ssListMessage = null;
            try {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                // The post-increment runs on the worker thread and advances the page even if the
                // request then fails.
                paramsMap.put("pageNum", nextPage++);
                paramsMap.put("pageSize", 10);
                JSONObject paramsObject = new JSONObject(paramsMap);
                // The status code is not checked. A decrypt failure leaves decryptString null,
                // Gson then returns null, and showList shows the connection toast.
                String result = com.github.kevinsawicki.http.HttpRequest.get("http://203.0.113.10:1226/cityFind/beautySpot/beautySpotList?" + DesEncryptor.encrypt(paramsObject.toString())).headers(headerData).body();
                String decryptString = null;
                try {
                    decryptString = DesEncryptor.decrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                ssListMessage = gson.fromJson(decryptString, ScenicSpotListMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ssListMessage;
        }

        @Override
        protected void onPostExecute(ScenicSpotListMessage recvListMessage) {
            showList(recvListMessage);
        }

        protected void showList(ScenicSpotListMessage messages) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (messages != null) {
                //参数信息是否成功获取
                totalPages = com.paging.listview.PagingUtil.getPageCount(messages.getTotal(), 10);
                listView.finishLoading();
                if (loadMode == 0) {
                    listView.setAdapter(adapter);
                }
                // A single page means there is nothing more to fetch; otherwise the list is told
                // more may follow, and a mode-2 result can later turn that off.
                if (totalPages == 1) {
                    listView.onLastPageLoaded();
                    listView.setHasMore(false);
                } else {
                    listView.setHasMore(true);
                }
                // An empty or missing data list is still passed on, with false rather than true as
                // the first argument.
                if (messages.getData() == null || messages.getData().size() == 0) {
                    listView.appendData(false, messages.getData());
                } else {
                    listView.appendData(true, messages.getData());
                }
                if (loadMode == 1) {
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
                    listView.onDropDownComplete(getString(R.string.update_at) + df.format(new Date()));
                } else if (loadMode == 2) {
                    // nextPage was already advanced, so it exceeds totalPages as soon as the last
                    // page arrives. Example: with totalPages 3, loading page 3 leaves nextPage at
                    // 4, so hasMore becomes false.
                    if (nextPage > totalPages) {
                        listView.setHasMore(false);
                    }
                    listView.onBottomComplete();
                }
            } else {
                Toast.makeText(ScenicSpotListActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
