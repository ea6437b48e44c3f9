/*
 * Shows one news type as a paged RecyclerView list with pull-to-refresh and load-more when
 * scrolling reaches the end. newInstance stores typeId in the arguments, onCreate reads it back,
 * and onActivityCreated wires up the views that onCreateView found. Every fetch is a NewsLoadTask:
 * type 1 replaces the list from page 1 and toggles the empty view, while type 2 appends the next
 * page and sets the adapter's load state. The shared page counter is advanced by each request and
 * stepped back on failure. Tapping an item opens NewsDetailActivity with that item's id.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsListDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.BaseFragment;
import com.lordelia.zhzzclient.android.zhzzclient.message.NewsListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.NewsRecyclerAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsFragment extends BaseFragment {

    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NewsRecyclerAdapter adapter;
    private String typeId;
    /**
     * Next page number to request; doInBackground reads it and then increments it, so after the
     * first load it holds 2.
     */
    private int page = 1;
    /**
     * Last visible adapter position, updated in onScrolled and compared in onScrollStateChanged to
     * detect that the end of the list is reached.
     */
    private int lastVisiblePosition;

    public static NewsFragment newInstance(String typeId) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        newsFragment.setArguments(args);
        return newsFragment;
    }

    /**
     * Switches the category in place; the arguments are updated as well so a recreated fragment
     * reads the new typeId in onCreate, and the list restarts from page 1 as a replacing load.
     */
    public void changeType(String typeId) {
        this.typeId = typeId;
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putString("typeId", typeId);
        }
        page = 1;
        new NewsLoadTask(1).execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to an empty type when the key is missing.
            typeId = arguments.getString("typeId", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zzyw, container, false);
        emptyView = rootView.findViewById(R.id.emptyview);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        setupListeners();
    }

    private void setupViews() {
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Places the refresh spinner 24dp from the top, converted to pixels for the current screen
        // density.
        refreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsRecyclerAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Reset before the task starts, because the task takes its page number from this
                // field.
                page = 1;
                new NewsLoadTask(1).execute();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // loading
                adapter.setLoadState(NewsRecyclerAdapter.STATE_LOADING);
                // Loads more only once scrolling stops with the last adapter position visible; for
                // example, with an item count of 11, seeing position 10 starts an append load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    new NewsLoadTask(2).execute();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        adapter.setOnItemClickListener(new NewsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's item list directly.
                NewsListDataBean news = adapter.getItems().get(position);
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("id", news.getId());
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches one page off the main thread; loadType 1 replaces the list (first load, refresh or
     * type change) and 2 appends to it.
     */
    private class NewsLoadTask extends AsyncTask<Void, Void, NewsListMessage> {
        private int loadType;

        public NewsLoadTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected NewsListMessage doInBackground(Void... params) {
            NewsListMessage newsListMessage = null;
            try {

                Map<String, Object> postParams = new HashMap<String, Object>();
                // Post-increment sends the current page and advances the field for the next call:
                // page 1 is sent and the field becomes 2.
                postParams.put("pageNum", page++);
                postParams.put("pageSize", 10);
                postParams.put("typeId", typeId);
                // The JSON parameters are encrypted with DesEncryptor and appended as the whole
                // query string, with commonHeaders added to the request.
                HttpRequest httpRequest = HttpRequest.get("http://203.0.113.10:1226/cityFind/newsApi/newsList?"
                        + DesEncryptor.encrypt(new JSONObject(postParams).toString()))
                        .headers(commonHeaders);
                // A non-200 status, an empty body or any exception leaves the result null, which
                // showNews treats as a connection failure.
                if (httpRequest.code() == 200) {
                    String result = httpRequest.body();
                    if (!TextUtils.isEmpty(result)) {
                        String s = DesEncryptor.decrypt(result);
                        Gson gson = new Gson();
                        newsListMessage = gson.fromJson(s, NewsListMessage.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newsListMessage;
        }

        @Override
        protected void onPostExecute(NewsListMessage message) {
            // Skips all UI work when the fragment is no longer attached by the time the request
            // returns.
            if (getActivity() == null) {
                return;
            }
            showNews(message);
        }

        protected void showNews(final NewsListMessage message) {
            if (message != null) {
                refreshLayout.setRefreshing(false);
                // Assumes getData() is non-null whenever a message was parsed.
                int dataSize = message.getData().size();
                if (loadType == 1) {
                    // An empty first page shows the empty view but leaves the adapter's current
                    // items unchanged.
                    if (dataSize > 0) {
                        emptyView.setVisibility(View.GONE);
                        adapter.setItems(message.getData());
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (loadType == 2) {
                    // Appending an empty page adds nothing, and the state then switches to the end
                    // marker so the list shows that no more data exists.
                    adapter.appendItems(message.getData());
                    if (dataSize > 0) {
                        // loading complete
                        adapter.setLoadState(NewsRecyclerAdapter.STATE_IDLE);
                    } else {
                        // no more data
                        adapter.setLoadState(NewsRecyclerAdapter.STATE_END);
                    }
                }
            } else {
                refreshLayout.setRefreshing(false);
                // Undoes the increment made in doInBackground so the same page is requested again
                // next time.
                page--;
                if (loadType == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
