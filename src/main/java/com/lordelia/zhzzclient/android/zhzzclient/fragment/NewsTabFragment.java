/*
 * News home screen that uses plain ListViews as pages instead of child fragments. Loading runs
 * through AsyncTasks in two stages. NewsTypeLoadTask fetches the encrypted type list and, on
 * success, builds one ListView per type, wraps them in NewsListPagerAdapter, binds the tab strip
 * and registers a page-change listener. Each page selection then starts a NewsListLoadTask, which
 * fetches the first ten items of that type and sets a NewsListAdapter on the ListView at the same
 * index. newsTypes and listViews share indices, so pager position i, tab title i and both list
 * entries must all refer to the same type.
 */
package com.lordelia.zhzzclient.android.zhzzclient.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsTypeDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.NewsListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.message.NewsTypeMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.NewsListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.news.NewsListFragment;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻首页
 */
public class NewsTabFragment extends BaseFragment {

    private ViewPagerCompat viewPager;
    PagerSlidingTabStrip tabStrip;
    private NewsListPagerAdapter pagerAdapter;
    /**
     * Entry i is the page for newsTypes entry i. The list stays null until the types load
     * successfully.
     */
    private ArrayList<ListView> listViews;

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

    /**
     * The position travels with the task, so the result lands in the matching ListView even if the
     * user has paged elsewhere by then.
     */
    private void loadNewsList(String typeId, int position) {
        NewsListLoadTask newsListLoadTask = new NewsListLoadTask(position);
        newsListLoadTask.execute(typeId);
    }

    class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

        public NewsFragmentPagerAdapter(FragmentManager fm) {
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
         * The type id goes into the arguments Bundle under "typeId", which the framework keeps
         * when it recreates the fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            NewsListFragment newsFragment = new NewsListFragment();
            bundle.putString("typeId", newsTypes.get(position).getId());
            newsFragment.setArguments(bundle);
            return newsFragment;
        }

    }

    private class NewsTypeLoadTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String[] params) {
            return fetchNewsTypes(params);
        }

        @Override
        protected void onPostExecute(String json) {
            // The fragment may have detached while the request ran; returning here avoids touching
            // views, toasts or resources with no activity.
            if (getActivity() == null) {
                return;
            }
            showNewsTypes(json);
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Sends the empty parameter map as an encrypted query. A non-200 status or an exception
         * yields null.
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
            if (json == null) {
                Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                String s = null;
                try {
                    // If decryption fails, s stays null; Gson then returns null for it, and the
                    // null check below handles that case.
                    s = DesEncryptor.decrypt(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                com.google.gson.Gson messageGson = new com.google.gson.Gson();
                NewsTypeMessage message = messageGson.fromJson(s, NewsTypeMessage.class);
                if (message == null) {
                    Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (message.getCode().equals("200")) {
                    newsTypes = message.getData();
                    // The limit is one more than the page count, so every ListView stays attached
                    // to the pager once it has been built.
                    viewPager.setOffscreenPageLimit(newsTypes.size() + 1);
                    listViews = new ArrayList<>();
                    //每个新闻类型一个ListView
                    for (int i = 0; i < newsTypes.size(); i++) {
                        // Each ListView is created up front and kept for the pager's whole life;
                        // later loads only swap its adapter.
                        listViews.add(new ListView(context));
                    }
                    // The adapter holds this same list, so setting an adapter on an element later
                    // shows up on the matching page.
                    pagerAdapter = new NewsListPagerAdapter(context, listViews);
                    viewPager.setAdapter(pagerAdapter);

                    tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
                    tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
                    tabStrip.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);
                    // Registered only once newsTypes holds the loaded types, so onPageSelected
                    // never indexes the empty starting list.
                    viewPager.addOnPageChangeListener(new NewsPageChangeListener());
                    // 第一页显示时不触发onPageSelected，在此加载
                    if (!newsTypes.isEmpty()) {
                        // Position 0 sends the result to the first ListView.
                        loadNewsList(newsTypes.get(0).getId(), 0);
                    }
                } else {
                    Toast.makeText(getActivity(), message.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Pager adapter over the prebuilt ListViews. instantiateItem attaches an instance and
     * destroyItem detaches the same instance, so each ListView keeps its list adapter while it is
     * paged out and back in.
     */
    public class NewsListPagerAdapter extends PagerAdapter {

        private final Context context;
        private ArrayList<ListView> listViews;

        public NewsListPagerAdapter(Context context, ArrayList<ListView> listViews) {
            this.context = context;
            this.listViews = listViews;
        }

        @Override
        public int getCount() {
            return listViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ListView listView = listViews.get(position);
            // The view itself serves as the page key, which isViewFromObject matches by identity.
            container.addView(listView);
            return listView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the outer newsTypes rather than this adapter's list; both have the
            // same size after a successful load.
            return newsTypes.get(position).getType();//以新闻类型作为页面标题
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in listViews for reuse.
            container.removeView((View) object);
        }
    }


    private class NewsPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every selection, revisits included, starts a fresh request, which reloads that
            // page's list.
            loadNewsList(newsTypes.get(position).getId(), position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Holds the page index from construction until onPostExecute.
     */
    private class NewsListLoadTask extends AsyncTask<String, Void, NewsListMessage> {
        private int position;

        @Override
        protected NewsListMessage doInBackground(String[] params) {
            return fetchNewsList(params);
        }

        @Override
        protected void onPostExecute(NewsListMessage message) {
            showNewsList(message);
        }

        public NewsListLoadTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Requests page 1 with a page size of 10 for the type id in params[0]. Encrypting,
         * sending, decrypting and parsing all run in the background, and an exception at any step
         * yields null.
         */
        protected NewsListMessage fetchNewsList(String... params) {
            NewsListMessage message = null;

            try {
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("pageNum", 1);
                paramMap.put("pageSize", 10);
                paramMap.put("typeId", params[0]);
                String s = DesEncryptor.decrypt(com.github.kevinsawicki.http.HttpRequest
                        .get("http://203.0.113.10:1226/cityFind/newsApi/newsList?"
                                + DesEncryptor.encrypt(new JSONObject(paramMap).toString()))
                        .headers(commonHeaders).body());
                com.google.gson.Gson messageGson = new com.google.gson.Gson();
                message = messageGson.fromJson(s, NewsListMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return message;
        }

        protected void showNewsList(final NewsListMessage message) {
            if (message != null) {
                NewsListAdapter listAdapter = new NewsListAdapter(context, message.getData());
                // Replaces the adapter of the ListView at the saved position, so a reload discards
                // the earlier items.
                listViews.get(position).setAdapter(listAdapter);
            } else {
                // A null message means the fetch failed at some step, and the same
                // connection-failure toast is shown.
                Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
