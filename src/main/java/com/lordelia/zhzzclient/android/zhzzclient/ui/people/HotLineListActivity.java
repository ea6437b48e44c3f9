/*
 * Shows a keyword-searchable, paged list of hotline entries, and when an entry is tapped it asks
 * for confirmation and then opens the system dialer with that number. A text change, a pull-down
 * or reaching the bottom each builds a HotLineListTask. The task fixes its page number and keyword
 * when it is constructed, requests that page on a background thread and appends the result to the
 * list on the main thread. The activity and its tasks share pageNum and totalPages, so resetPaging
 * has to run before a first-page task is created. A response whose keyword no longer matches the
 * input box is dropped, so fast typing cannot mix results from different searches.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.people;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.dropdownlistview.DropDownListView;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.HotLineDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.HotLineListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.HotLineAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热线列表页
 */
public class HotLineListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private DropDownListView listView;
    private HotLineAdapter adapter;
    /**
     * Number of the last tapped row. It is kept in a field because the dialog's dial button reads
     * it later, when the user confirms.
     */
    private String selectedPhone;
    private EditText keywordInput;
    /**
     * Next page to request. Each new task takes this value and increments it, so once the initial
     * task is built it already reads 2.
     */
    private int pageNum = 1;
    /**
     * Page count from the latest response. It stays 0 until a response arrives and returns to 0
     * after each reset.
     */
    private int totalPages = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_line_line);
        initToolbarData(R.id.toolbar, "热线电话", true);
        initViews();
    }

    public void initViews() {
        // 初始化输入框
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit restarts the search from page 1. The adapter is cleared and pageNum
                // reset before the new task is constructed, because the task captures pageNum and
                // the current text at that moment.
                resetPaging();
                listView.setHasMoreItem(false);
                // 重新发起搜索请求
                new HotLineListTask(0, true).execute();

            }
        });

        listView = (DropDownListView) findViewById(R.id.lv_hot_line);
        // Turns on both pull-to-refresh and loading at the bottom; the two listeners below start
        // tasks in mode 1 and mode 2.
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
                // Reset first so the refresh task captures page 1. No progress dialog is shown,
                // and mode 1 makes showResult finish the drop-down with an update time.
                resetPaging();
                listView.prepareRefresh();
                new HotLineListTask(1, false).execute();
            }

        });

        // 设置到底部加载更多事件监听
        listView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no reset here, so the task requests whatever pageNum holds and advances
                // it, e.g. page 2 after the first page has loaded, leaving pageNum at 3.
                new HotLineListTask(2, false).execute();
            }
        });

        // Created here but attached to the list only when a mode 0 result arrives in showResult.
        adapter = new HotLineAdapter(this);

        // Initial load in mode 0 with a progress dialog, requesting page 1 with the keyword
        // currently in the box.
        new HotLineListTask(0, true).execute();
    }

    // 分页相关参数重置
    private void resetPaging() {
        // Removes the rows already shown and restores the first-page state. Callers must do this
        // before creating the next task, since the task reads pageNum in its field initializer.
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

        // The cast relies on the adapter holding HotLineDataBean rows.
        HotLineDataBean hotLineDataBean = (HotLineDataBean) listView.getItemAtPosition(position);

        selectedPhone = hotLineDataBean.getHotlinePhone();

        // 创建拨号确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定要拨打" + selectedPhone + "这个电话吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            // 跳转到系统拨号界面
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call there.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + selectedPhone));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Created rather than shown straight from the builder, so its window can be centred and
        // given the custom animation before show().
        Dialog alertDialog = builder.create();
        //获取dialog的window对象
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);          //居中显示
        window.setWindowAnimations(R.style.myDialogStyle);//添加动画
        alertDialog.show();

    }

    /**
     * 获取消息数据的异步任务
     */

    private class HotLineListTask extends AsyncTask<Void, Void, HotLineListMessage> {

        /**
         * Created only when showProgress is true and null otherwise, which is why showResult
         * checks it.
         */
        private ProgressDialog progressDialog;

        // 0 初始化数据 1 下拉刷新 2 上拉加载
        private int mode = 0;
        // 是否需要显示对话框
        private boolean showProgress;
        // 本次请求的页数和查询条件，创建任务时取定
        private int page = pageNum++;
        /**
         * Example of the stale check: typing "a" then "b" starts tasks for "a" and "ab". When the
         * "a" response arrives the box reads "ab", so that response is discarded.
         */
        private String query = keywordInput.getText().toString();

        /**
         * Field initializers run before this body. So page and query are fixed, and pageNum
         * already advanced, by the time the constructor returns, even if execute is never called.
         */
        public HotLineListTask(int mode, boolean showProgress) {
            this.mode = mode;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread, so the dialog is shown before the background
            // fetch begins.
            if (showProgress) {
                progressDialog = new ProgressDialog(HotLineListActivity.this);
                progressDialog.setMessage("正在刷新数据，请稍候……");
                progressDialog.show();
            }
        }

        @Override
        protected HotLineListMessage doInBackground(Void... args) {
            // Runs on a worker thread; any failure in the request, decryption or parsing comes
            // back as a null result.
            return fetchData(args);
        }

        @Override
        protected void onPostExecute(HotLineListMessage hotLineListMessage) {
            showResult(hotLineListMessage);
        }

        protected void showResult(HotLineListMessage hotLineListMessage) {

            // Dismissed before the stale check, so a discarded response still closes the dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // 查询条件已改变，丢弃旧的结果
            if (!query.equals(keywordInput.getText().toString())) {
                return;
            }

            // A non-null message means the reply was received and decoded; null covers every
            // failure.
            if (hotLineListMessage != null) {

                // 更新分页控制参数
                totalPages = com.paging.listview.PagingUtil.getPageCount(hotLineListMessage.getTotal(), 10);
                // The page count above uses 10 rows per page, which must match the pageSize sent
                // in fetchData.
                listView.finishLoading();

                // 初次装载数据的时候设置数据适配器
                if (mode == 0) {

                    // Only the first load attaches the adapter; refresh and load-more reuse it
                    // after resetPaging has cleared its rows.
                    listView.setAdapter(adapter);
                }

                // 只有一页数据时不再加载更多
                if (totalPages == 1) {
                    // Exactly one page means there is nothing more to fetch. A result of zero
                    // pages takes the else branch, like a multi-page result.
                    listView.onLastPageLoaded();
                    listView.setHasMore(false);
                } else {
                    listView.setHasMore(true);
                }

                // The flag passed to appendData is true only when this page carried at least one
                // row; a null list is passed on as is.
                if (hotLineListMessage.getData() == null || hotLineListMessage.getData().size() == 0) {
                    listView.appendData(false, hotLineListMessage.getData());
                } else {
                    listView.appendData(true, hotLineListMessage.getData());
                }

                // 改变info文字
                if (mode == 1) {
                    // The pull-down label is the update_at string followed by the current
                    // month-day and time.
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");//设置日期格式
                    listView.onDropDownComplete(getString(R.string.update_at) + df.format(new Date()));
                } else if (mode == 2) {
                    // pageNum already points past the page just loaded. For example, with 3 pages
                    // the task for page 3 left pageNum at 4, which exceeds 3 and stops further
                    // loading.
                    if (pageNum > totalPages) {
                        listView.setHasMore(false);
                    }
                    listView.onBottomComplete();
                }
            } else {
                // A failed load-more still has to finish the bottom state, and when possible it
                // gives its page back.
                if (mode == 2) {
                    // 加载失败，下次仍请求这一页
                    if (pageNum == page + 1) {
                        // Rolls back only when no other task has been created since this one. For
                        // example, page 2 failed and pageNum is still 3, so it becomes 2; if a
                        // reset or a newer task moved pageNum, it is left alone.
                        pageNum = page;
                    }
                    listView.onBottomComplete();
                }
                // Shown for every null result, whether the network, decryption or JSON parsing
                // failed.
                Toast.makeText(HotLineListActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Sends userId, the captured page, pageSize 10 and the captured keyword as JSON encrypted
         * with DesEncryptor, then decrypts the reply and parses it with Gson. Any exception yields
         * null.
         */
        protected HotLineListMessage fetchData(Void... args) {
            HotLineListMessage hotLineListMessage = null;
            try {
                Map<String, Object> requestMap = new HashMap<String, Object>();
                requestMap.put("userId", userId);
                requestMap.put("pageNum", page);
                requestMap.put("pageSize", 10);
                // 查询条件 start

                requestMap.put("query", query);
                // 查询条件 end

                JSONObject jsonObject = new JSONObject(requestMap);

                // The encrypted JSON string forms the whole query string, with no parameter name.
                String requestUri = "http://203.0.113.10:1226/cityFind/hotline/hotlineList?" + DesEncryptor.encrypt(jsonObject.toString());
                // userId and headerData come from BaseActivity, and the reply body is read as one
                // string.
                String json = com.github.kevinsawicki.http.HttpRequest.get(requestUri).headers(headerData).body();
                try {
                    // A reply that fails to decrypt becomes null, which Gson turns into a null
                    // message, so the user sees the failure toast.
                    json = DesEncryptor.decrypt(json);
                } catch (Exception e) {
                    json = null;
                    e.printStackTrace();
                }

                com.google.gson.Gson gson = new com.google.gson.Gson();
                hotLineListMessage = gson.fromJson(json, HotLineListMessage.class);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return hotLineListMessage;
        }

    }
}
