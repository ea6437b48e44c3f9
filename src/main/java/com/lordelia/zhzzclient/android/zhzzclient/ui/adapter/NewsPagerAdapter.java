/*
 * Shows one page per news type in a ViewPager, with each page holding a list of that type's news.
 * instantiateItem inflates a page, stores its ListView in a shared field and starts an AsyncTask
 * that copies that ListView. The task fetches the first ten items of the type over HTTP in the
 * background. Back on the UI thread it sets a NewsListAdapter on the list, or shows a toast on
 * failure. Each page is keyed by its own root view.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsTypeDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.NewsListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewsPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<NewsTypeDataBean> types;
    /**
     * Holds the ListView of the most recently instantiated page; it is overwritten each time, so
     * every task copies it when the task is created.
     */
    private ListView listView;
    private NewsListAdapter newsAdapter;

    public NewsPagerAdapter(Context context, List<NewsTypeDataBean> types) {
        this.context = context;
        this.types = types;
    }


    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.fragment_zzyw, null);
        listView = (ListView) view.findViewById(R.id.listview);
        // The task is created after listView is set, so its copy refers to this page's list; every
        // instantiation, including re-creation of a destroyed page, fetches again.
        loadNews(types.get(position).getId());
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getType();
    }

    private void loadNews(String typeId) {
        new NewsLoadTask().execute(typeId);
    }

    private class NewsLoadTask extends AsyncTask<String, String, NewsListMessage> {
        // 发起本次加载的页面的列表
        private final ListView listView = NewsPagerAdapter.this.listView;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected NewsListMessage doInBackground(String... params) {
            return fetchNews(params);
        }

        @Override
        protected void onPostExecute(NewsListMessage result) {
            showNews(result);
        }

        protected NewsListMessage fetchNews(String... params) {
            // Stays null when any step below throws, which showNews reports as a connection
            // failure.
            NewsListMessage newsListMessage = null;
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("pageNum", 1);
                map.put("pageSize", 10);
                // The request always asks for page 1 with 10 items. The JSON is built from a
                // HashMap, so the key order in the string is not fixed.
                map.put("typeId", params[0]);

                JSONObject json = new JSONObject(map);
                String data = json.toString();
                data = DesEncryptor.encrypt(data);
                // The encrypted JSON forms the whole query string, with no parameter name.
                HttpRequest req = HttpRequest.get("http://203.0.113.10:1226/cityFind/newsApi/newsList?" + data);

                String str = req.body();
                // The response body is decrypted before Gson parses it into a NewsListMessage.
                str = DesEncryptor.decrypt(str);

                Gson gson = new Gson();
                newsListMessage = gson.fromJson(str, NewsListMessage.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return newsListMessage;
        }

        protected void showNews(NewsListMessage result) {
            if (result != null) {
                // Each successful load builds a new adapter, and the field keeps only the latest
                // one.
                newsAdapter = new NewsListAdapter(context, result.getData());
                listView.setAdapter(newsAdapter);
            } else {
                // The toast text means "cannot connect to server".
                Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

}
