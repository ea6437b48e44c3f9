/*
 * Shows a paged list of entries in a pull-to-refresh RecyclerView, asking the server for ten at a
 * time. onActivityCreated sets up the list and its listeners using the views that onCreateView
 * looked up. onResume, a pull-down, or stopping a scroll on the last row each start a
 * CityLoadTask. The task sends the shared pageNum and the user id as encrypted JSON and decrypts
 * and parses the reply off the UI thread. In onPostExecute it then either replaces the adapter
 * items (mode 1) or appends to them (mode 2). pageNum is set back to 1 before every first-page
 * load and advanced by each request.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.personal;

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
import android.widget.ImageButton;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.BaseFragment;
import com.lordelia.zhzzclient.android.zhzzclient.log.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.message.MyCityDjgMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.DjgListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.CityDgjSendActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CityFragment extends BaseFragment {

    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DjgListAdapter adapter;

    /**
     * Adapter position of the last row on screen. It is refreshed on every onScrolled call and
     * read when scrolling stops, to decide whether to fetch the next page.
     */
    private int lastVisibleItem;
    private ImageButton hoverButton;
    /**
     * Next page number to request, counted from 1. loadPage sends the current value and then
     * advances it, so after page 1 is requested it holds 2.
     */
    private int pageNum = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.citydgj_frg, null);
        emptyView = view.findViewById(R.id.emptyview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        hoverButton = (ImageButton) view.findViewById(R.id.hoverbtn);
        // The floating button opens CityDgjSendActivity. Coming back to this fragment runs
        // onResume, which reloads page 1.
        hoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.errorWithTag("查看登陆状态", "islogin");
                startActivity(new Intent(getActivity(), CityDgjSendActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupList must run before setupListeners, because the listeners use the adapter and
        // layoutManager it creates. Both rely on the views found in onCreateView.
        setupList();
        setupListeners();
    }

    private void setupList() {
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // 24 dp converted to pixels for this screen, for example 48 px at density 2.0. The refresh
        // spinner travels down to this offset.
        int swipeDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f,
                getResources().getDisplayMetrics());
        refreshLayout.setProgressViewOffset(false, 0, swipeDistance);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DjgListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Resets paging so this mode 1 load fetches page 1 and replaces the list instead
                // of appending to it.
                pageNum = 1;
                CityLoadTask loadTask = new CityLoadTask(1);
                loadTask.execute();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The footer is switched to loading on every scroll state change, before it is
                // known whether a load will start. showResult later sets it to normal or end.
                adapter.setFooterState(DjgListAdapter.STATE_LOADING);
                // Loads more only once scrolling has stopped with the last adapter position
                // visible. For example, with 11 items the last visible position must be 10.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (lastVisibleItem + 1 == adapter.getItemCount())) {
                    CityLoadTask loadTask = new CityLoadTask(2);
                    loadTask.execute();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the fragment resumes, including the first time and after returning from
        // another screen, the list restarts from page 1.
        pageNum = 1;
        CityLoadTask loadTask = new CityLoadTask(1);
        loadTask.execute();
    }

    /**
     * 页面加载任务
     */
    private class CityLoadTask extends AsyncTask<Void, Void, MyCityDjgMessage> {

        //记录页面加载模式
        private int pageMode;

        /**
         * pageMode 1 replaces the list (refresh and resume) and pageMode 2 appends a further page
         * (scroll to the end). showResult does nothing with the data for other values.
         */
        public CityLoadTask(int pageMode) {
            this.pageMode = pageMode;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected MyCityDjgMessage doInBackground(Void... params) {
            // Runs on a background thread. The result, which may be null, is passed to
            // onPostExecute on the UI thread.
            return loadPage(params);
        }

        @Override
        protected void onPostExecute(MyCityDjgMessage result) {
            showResult(result);
        }

        protected MyCityDjgMessage loadPage(Void... params) {
            MyCityDjgMessage result = null;
            try {
                String url = "http://203.0.113.10:1226/cityFind/cityManage/cityManageWoList";
                Map<String, Object> map = new HashMap<String, Object>();
                // Post-increment: this request carries the current page and the field moves on to
                // the next page for the following load.
                map.put("pageNum", pageNum++);
                map.put("pageSize", 10);
                map.put("userId", userId);
                // The whole JSON parameter object is encrypted and appended after the question
                // mark as the entire query string, not as name=value pairs.
                String strMap = DesEncryptor.encrypt(new JSONObject(map).toString());
                Logger.errorWithTag("列表数据2", strMap.toString());
                HttpRequest request = HttpRequest.get(url + "?" + strMap).headers(commonHeaders);

                // Only an HTTP 200 with a non-empty body is decrypted and parsed. Any other
                // status, an empty body or any exception leaves result null, which showResult
                // treats as a failed connection.
                if (request.code() == HttpURLConnection.HTTP_OK) {
                    String resultJson = request.body();
                    if (!TextUtils.isEmpty(resultJson)) {
                        String json = DesEncryptor.decrypt(resultJson);
                        Logger.errorWithTag("列表数据", json.toString());
                        result = new Gson().fromJson(json, MyCityDjgMessage.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void showResult(MyCityDjgMessage result) {
            // Stops if the fragment is no longer attached, because the Toast below needs an
            // activity.
            if (getActivity() == null) return;
            if (result != null) {
                refreshLayout.setRefreshing(false);
                int size = result.getData().size();
                // An empty first page only shows the empty view; setItems is not called in that
                // case.
                if (pageMode == 1) {
                    if (size > 0) {
                        emptyView.setVisibility(View.GONE);
                        adapter.setItems(result.getData());
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (pageMode == 2) {
                    adapter.addItems(result.getData());
                    // An empty further page sets the footer to end of list. A non-empty one
                    // returns it to normal so that a later scroll can load again.
                    if(size > 0) {
                        adapter.setFooterState(DjgListAdapter.STATE_NORMAL);
                    }else {
                        adapter.setFooterState(DjgListAdapter.STATE_END);
                    }
                }
            } else {
                // On failure the spinner stops, the empty view is shown and a toast says the
                // server could not be reached.
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
