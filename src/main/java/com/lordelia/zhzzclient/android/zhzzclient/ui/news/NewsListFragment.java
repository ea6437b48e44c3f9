/*
 * Loads the first page of news for the typeId in its arguments into a ListView once the activity
 * is created. initViews sets the layout and finds the list, then onActivityCreated reads typeId
 * and calls loadNews, which resets page and runs NewsListTask. On success a new NewsListAdapter
 * replaces the list's adapter; on failure only a toast is shown.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.news;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.BaseFragment;
import com.lordelia.zhzzclient.android.zhzzclient.message.NewsListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.NewsListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsListFragment extends BaseFragment {
    private ListView listView;
    private NewsListAdapter adapter;
    private String extraText = "";
    private int page = 1;
    private int loadedCount = 0;
    private String typeId = "";
    /**
     * Set to true once onCreate has run.
     */
    protected boolean created = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.fragment_zzyw);
        initListView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with arguments
        // holding a typeId.
        typeId = getArguments().getString("typeId");
        loadNews();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
    }

    private void loadNews() {
        page = 1;
        new NewsListTask(0, true).execute();
    }

    private class NewsListTask extends AsyncTask<Void, Void, NewsListMessage> {
        private boolean refresh;
        private int loadType = 0;
        private ProgressDialog progressDialog;

        public NewsListTask(int loadType, boolean refresh) {
            this.loadType = loadType;
            this.refresh = refresh;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected NewsListMessage doInBackground(Void... params) {
            NewsListMessage newsListMessage = null;
            try {

                Map<String, Object> postParams = new HashMap<String, Object>();
                // Sends the current page and advances the field; only loadNews sets it back to 1.
                postParams.put("pageNum", page++);
                postParams.put("pageSize", 10);
                postParams.put("typeId", typeId);
                HttpRequest httpRequest = HttpRequest.get("http://203.0.113.10:1226/cityFind/newsApi/newsList?"
                        + DesEncryptor.encrypt(new JSONObject(postParams).toString()));
                // The body is decrypted without checking the status code; an exception from the
                // request, decryption or parsing leaves the result null.
                String result = httpRequest.headers(commonHeaders).body();
                String s = DesEncryptor.decrypt(result);
                Gson gson = new Gson();
                newsListMessage = gson.fromJson(s, NewsListMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newsListMessage;
        }

        @Override
        protected void onPostExecute(NewsListMessage message) {
            // Skips UI work when the fragment is no longer attached.
            if (getActivity() == null) {
                return;
            }
            showNews(message);
        }

        protected void showNews(final NewsListMessage message) {
            if (message != null) {
                // Each successful load builds a fresh adapter, so the list shows only the latest
                // page's items.
                adapter = new NewsListAdapter(getActivity(), message.getData());
                listView.setAdapter(adapter);
            } else {
                Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
