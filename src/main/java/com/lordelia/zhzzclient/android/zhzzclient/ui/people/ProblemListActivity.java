/*
 * Shows the user's problems as a paged list with pull-to-refresh and load-more, and opens
 * ProblemDetailActivity with the tapped item's id. Each load is a LoadListTask whose mode picks
 * the UI follow-up: 0 for the first load, which also attaches the adapter, 1 for pull-down refresh
 * and 2 for loading more at the bottom. currentPage is shared by all tasks, and each new task
 * claims its value and advances it when constructed. Refresh therefore resets paging before
 * creating its task. Every request asks for 10 items per page.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.people;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.dropdownlistview.DropDownListView;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.ProblemListDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.ProblemListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.ProblemListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.paging.listview.PagingUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ProblemListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private DropDownListView listView;
    private ProblemListAdapter adapter;
    /**
     * Next page to request. Each LoadListTask post-increments it when the task is constructed, so
     * after the first load it holds 2.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response; it stays 0 until one arrives.
     */
    private int totalPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_list);

        initToolbarData(R.id.toolbar, "我的问题", true);

        initViews();
    }

    public void initViews() {
        listView = (DropDownListView) findViewById(R.id.lv_problem);
        listView.setAutoLoadOnBottom(true);
        listView.setDropDownStyle(true);
        listView.setOnBottomStyle(true);
        listView.setShowFooterWhenNoMore(false);
        listView.setOnItemClickListener(this);

        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // The reset puts currentPage back to 1 before the task is built. The refresh task
                // then claims page 1 and leaves currentPage at 2.
                resetPaging();
                listView.prepareRefresh();
                LoadListTask task = new LoadListTask(1, false);
                task.execute();
            }
        });
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claims whatever currentPage holds now; for example, after the first page it
                // takes 2 and leaves 3.
                LoadListTask task = new LoadListTask(2, false);
                task.execute();
            }
        });

        // The adapter exists before the first task runs, but handleResult attaches it to the list
        // only in mode 0, after data has arrived.
        adapter = new ProblemListAdapter(this);
        LoadListTask task = new LoadListTask(0, true);
        task.execute();
    }

    /**
     * 重置分页状态
     */
    private void resetPaging() {
        adapter.clearData();
        currentPage = 1;
        totalPages = 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is cast to ProblemListDataBean. Its id goes out under the "id" extra that
        // ProblemDetailActivity reads.
        ProblemListDataBean item = (ProblemListDataBean) (listView.getItemAtPosition(position));
        Intent intent = new Intent(this, ProblemDetailActivity.class);
        intent.putExtra("id", item.getId());
        startActivity(intent);
    }

    private class LoadListTask extends AsyncTask<Void, Void, ProblemListMessage> {
        private ProgressDialog progressDialog;
        // 0：首次加载，1：下拉刷新，2：加载更多
        private int loadMode = 0;
        private boolean showDialog;
        // 本次请求的页数，创建任务时取定
        private int page = currentPage++;

        public LoadListTask(int loadMode, boolean showDialog) {
            this.loadMode = loadMode;
            this.showDialog = showDialog;
        }

        @Override
        protected ProblemListMessage doInBackground(Void... params) {
            return fetchList(params);
        }

        @Override
        protected void onPostExecute(ProblemListMessage responseBody) {
            handleResult(responseBody);
        }

        @Override
        protected void onPreExecute() {
            if (showDialog) {
                progressDialog = new ProgressDialog(ProblemListActivity.this);
                progressDialog.setMessage("正在刷新数据，请稍候……");
                progressDialog.show();
            }
        }

        /**
         * Runs on the background thread. The body is read whatever the HTTP status is. A
         * decryption failure leaves strData null, so Gson returns null, and any other exception
         * also leaves msg null. handleResult treats both cases as a failed load.
         */
        protected ProblemListMessage fetchList(Void... params) {
            ProblemListMessage msg = null;

            try {
                HashMap<String, Object> requestData = new HashMap<String, Object>();
                requestData.put("userId", userId);
                requestData.put("pageNum", page);
                requestData.put("pageSize", 10);
                JSONObject jsonParam = new JSONObject(requestData);
                StringBuilder buffer = new StringBuilder("http://203.0.113.1:1226/cityFind/mayorOnline/mayorOnlineList?");
                buffer.append(DesEncryptor.encrypt(jsonParam.toString()));
                HttpRequest request = HttpRequest.get(buffer.toString()).headers(headerData);
                String body = request.body();
                String strData = null;
                try {
                    strData = DesEncryptor.decrypt(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson parser = new Gson();
                msg = parser.fromJson(strData, ProblemListMessage.class);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return msg;
        }

        protected void handleResult(ProblemListMessage msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (msg != null) {
                // Recomputed from the reported total with page size 10 on every successful load,
                // so a refresh picks up a changed total.
                totalPages = PagingUtil.getPageCount(msg.getTotal(), 10);
                listView.finishLoading();

                if (loadMode == 0) {
                    listView.setAdapter(adapter);
                }

                // Only a count of exactly 1 marks the list finished here. Larger counts turn
                // hasMore on, and mode 2 may turn it off below.
                if (totalPages == 1) {
                    listView.onLastPageLoaded();
                    listView.setHasMore(false);
                } else {
                    listView.setHasMore(true);
                }

                // Hands the rows to the list together with a flag that is true only when at least
                // one row came back. A null or empty list gets false.
                if (msg.getData() != null && msg.getData().size() != 0) {
                    listView.appendData(true, msg.getData());
                } else {
                    listView.appendData(false, msg.getData());
                }

                if (loadMode == 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                    listView.onDropDownComplete(getString(R.string.update_at) + sdf.format(new Date()));
                } else if (loadMode == 2) {
                    // currentPage already points past the page just loaded. For example, with 3
                    // pages, loading page 3 leaves currentPage at 4, which is greater than 3, so
                    // no further loads are offered.
                    if (currentPage > totalPages) {
                        listView.setHasMore(false);
                    }

                    listView.onBottomComplete();
                }

            } else {
                if (loadMode == 2) {
                    // 加载失败，下次仍请求这一页
                    if (currentPage == page + 1) {
                        currentPage = page;
                    }
                    listView.onBottomComplete();
                }
                // Shown for every mode when msg is null, including the first load and refresh.
                Toast.makeText(ProblemListActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
