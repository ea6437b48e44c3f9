/*
 * News home screen that builds one tab per news type fetched from the server. After the activity
 * is created, an AsyncTask requests the type list with query parameters encrypted by DesEncryptor
 * and with the shared commonHeaders. Back on the UI thread it decrypts the body and parses it with
 * Gson. When the code is "200", it stores the types and installs a FragmentPagerAdapter whose
 * pages are NewsFragment instances keyed by type id. newsTypes is the state that every adapter
 * method reads, and the tab strip is bound only after the adapter is set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsTypeDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.NewsTypeMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.news.NewsFragment;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻首页
 */
public class NewsPagerFragment extends BaseFragment {

    private ViewPagerCompat viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Starts empty, so an adapter created before loading would report zero pages. A successful
     * load replaces the whole list.
     */
    private List<NewsTypeDataBean> newsTypes = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        this.setContentView(R.layout.fragment_headlines);
        bindViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadNewsTypes();
    }

    private void bindViews() {
        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
    }

    private void loadNewsTypes() {
        NewsTypeLoadTask newsTypeLoadTask = new NewsTypeLoadTask();
        newsTypeLoadTask.execute();
    }

    private class NewsPagerAdapter extends FragmentPagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return newsTypes.get(position).getType();
        }

        @Override
        public int getCount() {
            return newsTypes.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE：数据变化时重建页面
            return POSITION_NONE;
        }

        /**
         * Called only when the child FragmentManager holds no fragment for this position; the new
         * page receives the type id.
         */
        @Override
        public Fragment getItem(int position) {
            return NewsFragment.newInstance(newsTypes.get(position).getId());
        }

        /**
         * super may hand back a fragment the FragmentManager already holds instead of calling
         * getItem, so changeType pushes the current type id into it. Without this, a reused page
         * could keep an older type.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewsFragment fragment = (NewsFragment) super.instantiateItem(container, position);
            fragment.changeType(newsTypes.get(position).getId());
            return fragment;
        }
    }

    private class NewsTypeLoadTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        /**
         * Runs off the UI thread. params is empty because execute() is called with no arguments.
         */
        @Override
        protected String doInBackground(String[] params) {
            return fetchNewsTypes(params);
        }

        /**
         * Runs on the UI thread, where views can be touched.
         */
        @Override
        protected void onPostExecute(String json) {
            showNewsTypes(json);
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * The empty parameter map serialises to "{}", which is encrypted and appended as the query
         * string. Any status other than 200, or any exception, leaves the result null.
         */
        protected String fetchNewsTypes(String... params) {
            String result = null;
            try {
                HashMap<String, Object> paramMap = new HashMap<>();
                com.github.kevinsawicki.http.HttpRequest request = com.github.kevinsawicki.http.HttpRequest
                        .get("http://203.0.113.10:1226/cityFind/newsApi/newsType?"
                                + DesEncryptor.encrypt(new JSONObject(paramMap).toString()))
                        .headers(commonHeaders);
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void showNewsTypes(String json) {
            // null here covers both a failed request and a non-200 status; either shows the
            // connection-failure toast.
            if (json == null) {
                Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                String s = null;
                try {
                    s = DesEncryptor.decrypt(json);
                    com.google.gson.Gson messageGson = new com.google.gson.Gson();
                    NewsTypeMessage message = messageGson.fromJson(s, NewsTypeMessage.class);
                    // The server's code is compared as a string; any other code shows the message
                    // the server sent.
                    if (message.getCode().equals("200")) {
                        newsTypes = message.getData();
                        // The offscreen limit equals the number of types. With 5 types, up to 5
                        // pages on each side stay alive, so switching tabs never recreates a page.
                        viewPager.setOffscreenPageLimit(newsTypes.size());
                        // The child fragment manager is used because the pages are nested inside
                        // this fragment.
                        viewPager.setAdapter(new NewsPagerAdapter(getChildFragmentManager()));
                        // The tab strip is bound after setAdapter because it reads the adapter's
                        // count and page titles.
                        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
                        tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
                        tabStrip.setViewPager(viewPager);
                    } else {
                        Toast.makeText(getActivity(), message.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A decrypt or parse failure is only printed, which leaves the pager without
                    // an adapter.
                    e.printStackTrace();
                }
            }
        }
    }

}
