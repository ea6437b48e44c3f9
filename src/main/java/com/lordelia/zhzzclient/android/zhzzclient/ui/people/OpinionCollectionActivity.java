/*
 * Shows a paged list of opinion-collection items with pull-to-refresh and load-more, and opens a
 * detail screen with the item's id when a row is tapped. Each load runs in an OpinionListTask,
 * which builds an encrypted GET request on a background thread, decodes the reply with Gson and
 * appends it to the list on the main thread. The page number is read and advanced inside fetchData
 * while the task runs, not when the task is built, and no keyword is sent. The activity and its
 * tasks share pageNum and totalPages, and resetPaging must come before a first-page task.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.people;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dropdownlistview.DropDownListView;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.OpinionCollectionListDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.OpinionCollectionListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.OpinionListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpinionCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private DropDownListView listView;
    private OpinionListAdapter adapter;
    /**
     * Next page to request. fetchData reads and increments it on the worker thread, so it advances
     * when a request is built, not when a task is created.
     */
    private int pageNum = 1;
    /**
     * Page count from the most recent response; it is 0 before any response arrives and after a
     * reset.
     */
    private int totalPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_collection);
        initToolbarData(R.id.toolbar, "民意征集", true);
        initViews();
    }

    public void initViews() {

        listView = (DropDownListView) findViewById(R.id.lv_myzj);
        listView.setAutoLoadOnBottom(true);
        listView.setDropDownStyle(true);
        listView.setOnBottomStyle(true);
        listView.setShowFooterWhenNoMore(false);
        // 列表项点击监听
        listView.setOnItemClickListener(this);

        // 设置下拉刷新事件监听
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                // Reset before execute, because the task reads pageNum only once it runs, so page
                // 1 is requested.
                resetPaging();
                listView.prepareRefresh();
                new OpinionListTask(1, false).execute();
            }

        });

        // 设置到底部加载更多事件监听
        listView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requests whatever page pageNum holds when the task starts running, e.g. page 2
                // after the first page has loaded.
                new OpinionListTask(2, false).execute();
            }
        });

        // Attached to the list only once a mode 0 result arrives.
        adapter = new OpinionListAdapter(this);

        // Initial load in mode 0 with a progress dialog.
        new OpinionListTask(0, true).execute();
    }

    // 分页相关参数重置
    private void resetPaging() {
        // Removes the rows already shown and returns to the first-page state.
        adapter.clearData();
        pageNum = 1;
        totalPages = 0;
    }
    /**
     * 列表项点击响应事件
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The cast relies on the adapter holding OpinionCollectionListDataBean rows.
        OpinionCollectionListDataBean opinionCollectionListDataBean = (OpinionCollectionListDataBean) listView.getItemAtPosition(position);

        Intent intent = new Intent(this, OpinionCollectionDetailActivity.class);
        // Passes the row's id under the "id" key, which OpinionCollectionDetailActivity reads to
        // build its request.
        intent.putExtra("id", opinionCollectionListDataBean.getId());
        startActivity(intent);

    }

    /**
     * 获取消息数据的异步任务
     */

    private class OpinionListTask extends AsyncTask<Void, Void, OpinionCollectionListMessage> {

        /**
         * Null unless showProgress was set, hence the check in showResult.
         */
        private ProgressDialog progressDialog;

        // 0 初始化数据 1 下拉刷新 2 上拉加载
        private int mode = 0;
        // 是否需要显示对话框
        private boolean showProgress;

        public OpinionListTask(int mode, boolean showProgress) {
            this.mode = mode;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                progressDialog = new ProgressDialog(OpinionCollectionActivity.this);
                progressDialog.setMessage("正在刷新数据，请稍候……");
                progressDialog.show();
            }
        }

        @Override
        protected OpinionCollectionListMessage doInBackground(Void... args) {
            return fetchData(args);
        }

        @Override
        protected void onPostExecute(OpinionCollectionListMessage opinionCollectionListMessage) {
            showResult(opinionCollectionListMessage);
        }

        protected void showResult(OpinionCollectionListMessage opinionListMessage) {

            // Closes the dialog for both success and failure.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (opinionListMessage != null) {

                // 更新分页控制参数
                totalPages = com.paging.listview.PagingUtil.getPageCount(opinionListMessage.getTotal(), 10);
                // The count above uses 10 rows per page, matching the pageSize sent in fetchData.
                listView.finishLoading();

                // 初次装载数据的时候设置数据适配器
                if (mode == 0) {

                    // Only the first load attaches the adapter; later loads reuse it after
                    // resetPaging has cleared it.
                    listView.setAdapter(adapter);
                }

                // 只有一页数据时不再加载更多
                if (totalPages == 1) {
                    // One page means there is nothing more to fetch; zero pages takes the else
                    // branch.
                    listView.onLastPageLoaded();
                    listView.setHasMore(false);
                } else {
                    listView.setHasMore(true);
                }

                // appendData gets true only when the page carried at least one row.
                if (opinionListMessage.getData() == null || opinionListMessage.getData().size() == 0) {
                    listView.appendData(false, opinionListMessage.getData());
                } else {
                    listView.appendData(true, opinionListMessage.getData());
                }
                // 改变info文字
                if (mode == 1) {
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");//设置日期格式
                    listView.onDropDownComplete(getString(R.string.update_at) + df.format(new Date()));
                } else if (mode == 2) {
                    // fetchData has already advanced pageNum past the loaded page. For example,
                    // with 2 pages, loading page 2 leaves it at 3, which stops further loading.
                    if (pageNum > totalPages) {
                        listView.setHasMore(false);
                    }
                    listView.onBottomComplete();
                }
            } else {
                // Shown for any null result, whether the network, decryption or parsing failed.
                Toast.makeText(OpinionCollectionActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Sends userId, the current page and pageSize 10 as JSON encrypted with DesEncryptor, then
         * decrypts the reply and parses it with Gson. Any exception yields null.
         */
        protected OpinionCollectionListMessage fetchData(Void... args) {
            OpinionCollectionListMessage opinionCollectionListMessage = null;
            try {
                Map<String, Object> requestMap = new HashMap<String, Object>();
                requestMap.put("userId", userId);
                // The post-increment runs here on the worker thread, e.g. requesting page 1 leaves
                // pageNum at 2.
                requestMap.put("pageNum", pageNum++);
                requestMap.put("pageSize", 10);
                JSONObject jsonObject = new JSONObject(requestMap);

                // The encrypted JSON forms the whole query string.
                String requestUri = "http://203.0.113.10:1226/cityFind/solicitOpinion/solicitOpinionList?" + DesEncryptor.encrypt(jsonObject.toString());
                String json = com.github.kevinsawicki.http.HttpRequest.get(requestUri).headers(headerData).body();
                try {
                    // A decryption failure gives null, which Gson parses to a null message.
                    json = DesEncryptor.decrypt(json);
                } catch (Exception e) {
                    json = null;
                    e.printStackTrace();
                }

                com.google.gson.Gson gson = new com.google.gson.Gson();
                opinionCollectionListMessage = gson.fromJson(json, OpinionCollectionListMessage.class);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return opinionCollectionListMessage;
        }

    }
}
