/*
 * Shows a paged news list: loading starts with page 1, pull-to-refresh reloads page 1, and
 * scrolling to the last row fetches the next page. Each load runs a NewsListTask. The task
 * encrypts the page request with DesEncryptor and fetches it on a background thread. It then
 * decrypts and parses the reply with Gson, and on the main thread either replaces the adapter's
 * items (pageType 1) or appends them (pageType 2). The shared pageNum field is advanced by every
 * request and stepped back when a request yields nothing.
 */
package com.lordelia.zhzzclient.android.zhzzclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsListDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.NewsListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.NewsRecyclerAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.news.NewsDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HeadlinesFragment extends BaseFragment {

    private LinearLayout dataContainer;
    private View emptyView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * Adapter position of the last visible row, refreshed on every scroll callback and compared
     * with the item count to detect reaching the bottom.
     */
    private int lastVisibleItem;
    private LinearLayoutManager layoutManager;

    private NewsRecyclerAdapter adapter;

    /**
     * Page number sent with the next request; each request sends it and then increments it, and a
     * request that returns nothing decrements it again.
     */
    private int pageNum = 1;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout must be set before findViews, which looks up its children.
        setContentView(R.layout.fragment_headlines3);
        findViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both calls use the views found by findViews, and the adapter must exist before the first
        // task delivers results to showNews.
        initRecyclerView();
        initListeners();
        // Resets paging so the first request asks for page 1; pageType 1 makes the result replace
        // the list.
        pageNum = 1;
        new NewsListTask(1).execute();
    }

    private void findViews() {
        emptyView = findViewById(R.id.emptyview);
        dataContainer = (LinearLayout) findViewById(R.id.liner_dataContent);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void initRecyclerView() {
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // 24 dp converted to pixels for the current density (e.g. 72 px at density 3.0), used as
        // the end offset of the refresh spinner.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        swipeRefreshLayout.setProgressViewOffset(false, 0, offset);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsRecyclerAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Restarts from page 1; pageType 1 replaces rather than appends the list.
                pageNum = 1;
                new NewsListTask(1).execute();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Marks the footer as loading on every scroll state change; showNews later sets it
                // to idle or end.
                adapter.setLoadState(NewsRecyclerAdapter.STATE_LOADING);
                // Loads more only when scrolling has stopped with the last adapter position
                // visible; e.g. with an item count of 11, a last visible position of 10 triggers
                // the load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount()) {
                    new NewsListTask(2).execute();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        adapter.setOnItemClickListener(new NewsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position indexes straight into the adapter's item list, whose id is
                // passed to the detail screen under the "id" extra.
                NewsListDataBean listDataBean = adapter.getItems().get(position);
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("id", listDataBean.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches one page off the main thread and applies it to the list; pageType 1 means refresh
     * (replace the list) and 2 means load more (append).
     */
    private class NewsListTask extends AsyncTask<Void, Void, NewsListMessage> {
        private int pageType;

        public NewsListTask(int pageType) {
            this.pageType = pageType;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected NewsListMessage doInBackground(Void... params) {
            NewsListMessage newsListMessage = null;
            try {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                // Sends the current page and then advances the field, so the next task asks for
                // the following page; after the first load pageNum is 2.
                paramMap.put("pageNum", pageNum++);
                paramMap.put("pageSize", 10);
                // A JSON object holding pageNum and pageSize 10 is 3DES-encrypted, Base64-encoded
                // and used as the whole query string; commonHeaders comes from the base class.
                HttpRequest request = HttpRequest.get("http://203.0.113.10:1226/cityFind/newsApi/newsList?" + DesEncryptor.encrypt(new JSONObject(paramMap).toString())).headers(commonHeaders);
                // A non-200 status, an empty body, or any exception from the request, decryption
                // or parsing leaves the result null, which showNews treats as a failed load.
                if (request.code() == 200) {
                    String result = request.body();
                    if (!TextUtils.isEmpty(result)) {
                        String decodeResult = DesEncryptor.decrypt(result);
                        Gson gson = new Gson();
                        newsListMessage = gson.fromJson(decodeResult, NewsListMessage.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newsListMessage;
        }

        @Override
        protected void onPostExecute(NewsListMessage newsListMessage) {
            // The fragment may have been detached while the request ran; without an activity there
            // is nothing to update.
            if (getActivity() == null) {
                return;
            }
            showNews(newsListMessage);
        }

        protected void showNews(NewsListMessage newsListMessage) {
            if (newsListMessage != null) {
                swipeRefreshLayout.setRefreshing(false);

                // The page size decides between list and empty view on refresh, and between idle
                // and end footer on load more.
                int size = newsListMessage.getData().size();
                if (pageType == 1) {
                    // 下拉刷新
                    if (size > 0) {
                        emptyView.setVisibility(View.GONE);
                        dataContainer.setVisibility(View.VISIBLE);
                        adapter.setItems(newsListMessage.getData());
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        dataContainer.setVisibility(View.GONE);
                    }
                } else if (pageType == 2) {
                    // 上拉加载
                    adapter.appendItems(newsListMessage.getData());
                    // An empty page means no more data, so the footer switches to the end state.
                    if (size > 0) {
                        adapter.setLoadState(NewsRecyclerAdapter.STATE_IDLE);
                    } else {
                        adapter.setLoadState(NewsRecyclerAdapter.STATE_END);
                    }
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                // Undoes the increment made in doInBackground so the same page is requested again;
                // a failed load of page 3 leaves pageNum at 3.
                pageNum--;
                // Only a failed refresh hides the list; a failed load more keeps the items already
                // shown.
                if (pageType == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    dataContainer.setVisibility(View.GONE);
                }
                Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
