/*
 * Shows the user's messages in a paged pull-to-refresh list. Every load runs through
 * MessageLoadTask with a loadType: 0 on first open with a dialog, 1 on pull-down after resetList,
 * and 2 when the list reaches the bottom. The worker step requests page pageNum at 10 rows for
 * userId and then increments pageNum. The main-thread step recomputes totalPages, toggles the
 * empty view, attaches the adapter on the first load, appends the rows and sets whether more pages
 * remain.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dropdownlistview.DropDownListView;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.message.MsgMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.MessageAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息中心
 */
public class MyMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 列表控件
     */
    private DropDownListView listView;
    /**
     * 适配器
     */
    private MessageAdapter adapter;
    /**
     * 下一次请求的页码
     */
    private int pageNum = 1;
    /**
     * 总页数
     */
    private int totalPages = 0;

    /**
     * Shown instead of dataContent when the total is zero on the initial or refresh loads.
     */
    private View emptyView;

    private LinearLayout dataContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        initToolbarData(R.id.toolbar, "我的消息", true);

        initViews();

    }

    /**
     * 初始化控件
     */
    public void initViews() {
        emptyView = findViewById(R.id.emptyview);
        dataContent = (LinearLayout) findViewById(R.id.liner_dataContent);

        listView = (DropDownListView) findViewById(R.id.lv_jdzn);
        listView.setAutoLoadOnBottom(true);
        listView.setDropDownStyle(true);
        listView.setOnBottomStyle(true);
        listView.setShowFooterWhenNoMore(false);

        listView.setOnItemClickListener(this);

        // 下拉监听
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // The adapter and page counters are reset first, so the refresh request asks for
                // page 1 and old rows are dropped.
                resetList();
                listView.prepareRefresh();
                // 刷新数据
                new MessageLoadTask(1, false).execute();
            }
        });
        // 上拉监听
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests whatever page pageNum currently names, with no dialog.
                new MessageLoadTask(2, false).execute();
            }
        });

        // The adapter is created here but attached to the list only when the loadType 0 result
        // arrives.
        adapter = new MessageAdapter(this);
        // 加载数据
        new MessageLoadTask(0, true).execute();
    }

    /**
     * 清空列表
     */
    private void resetList() {
        adapter.clearData();
        // Page numbering starts at 1, matching the first load.
        pageNum = 1;
        totalPages = 0;
    }


    /**
     * Item clicks are received but do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 消息加载异步任务
     */
    private class MessageLoadTask extends AsyncTask<Void, Void, MsgMessage> {

        /**
         * 进度条
         */
        private ProgressDialog progressDialog;
        /**
         * 加载方式
         * 0 初始化
         * 1 下拉刷新
         * 2 上拉加载
         */
        private int loadType = 0;
        /**
         * 是否显示加载窗
         */
        private boolean showProgress;

        public MessageLoadTask(int loadType, boolean showProgress) {
            this.loadType = loadType;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            // Only the initial load shows a dialog; refresh and bottom loads rely on the list's
            // own indicators.
            if (showProgress) {
                progressDialog = new ProgressDialog(MyMsgActivity.this);
                progressDialog.setMessage("正在刷新数据，请稍候……");
                progressDialog.show();
            }
        }

        @Override
        protected MsgMessage doInBackground(Void... params) {
            return requestMessages(params);
        }

        @Override
        protected void onPostExecute(MsgMessage result) {
            handleMessages(result);
        }

        /**
         * 请求消息
         */
        protected MsgMessage requestMessages(Void... params) {
            MsgMessage msgMessage = null;
            try {

                Map<String, Object> postMap = new HashMap<String, Object>();

                // Post-increment sends the current page and advances the counter. The first load
                // sends 1 and leaves pageNum at 2, so the next bottom load asks for page 2.
                postMap.put("pageNum", pageNum++);
                postMap.put("pageSize", 10);
                postMap.put("userId",userId);

                JSONObject jsonParam = new JSONObject(postMap);

                com.github.kevinsawicki.http.HttpRequest request = com.github.kevinsawicki.http.HttpRequest.get("http://203.0.113.10:1226/user/msgLogApi/msgLogList?" + DesEncryptor.encrypt(jsonParam.toString()))
                        .headers(headerData);
                // The body is read whatever the status code is.
                String result = request.body();
                String decryptResult = null;
                try {
                    // On a decryption failure decryptResult stays null. Gson then yields null, and
                    // handleMessages shows the connection-failure toast.
                    decryptResult = DesEncryptor.decrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                com.lordelia.zhzzclient.android.zhzzclient.log.Logger.errorWithTag("消息数据", decryptResult);
                Gson gson = new Gson();
                msgMessage = gson.fromJson(decryptResult, MsgMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msgMessage;
        }

        /**
         * 处理消息
         *
         * @param result 请求结果
         */
        protected void handleMessages(MsgMessage result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (result != null) {
                // Only the initial and refresh loads decide between the empty view and the list;
                // bottom loads leave visibility as it is.
                if (loadType == 0 || loadType == 1) {
                    if (result.getTotal() == 0) {
                        dataContent.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        dataContent.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }

                // 计算总页数
                totalPages = com.paging.listview.PagingUtil.getPageCount(result.getTotal(), 10);

                listView.finishLoading();
                // 加载列表Adapter
                if (loadType == 0) {
                    listView.setAdapter(adapter);
                }

                // A single page means the list can stop offering more straight away.
                if (totalPages == 1) {
                    listView.onLastPageLoaded();
                    listView.setHasMore(false);
                } else {
                    listView.setHasMore(true);
                }

                // appendData gets true only when the page actually has rows.
                if (result.getData() == null || result.getData().size() == 0) {
                    listView.appendData(false, result.getData());
                } else {
                    listView.appendData(true, result.getData());
                }

                // The refresh footer shows the current local time, for example "04-12 09:30:05",
                // after the R.string.update_at text.
                if (loadType == 1) {
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                    listView.onDropDownComplete(getString(R.string.update_at)
                            + format.format(new Date()));
                } else if (loadType == 2) {
                    // 已无更多页
                    if (pageNum > totalPages) {
                        listView.setHasMore(false);
                    }
                    listView.onBottomComplete();
                }
            } else {
                // A null result covers any request, decryption or parse failure.
                Toast.makeText(MyMsgActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
