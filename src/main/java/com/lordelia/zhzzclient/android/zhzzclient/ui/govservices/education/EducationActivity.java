/*
 * Shows the education service links fetched from the server and opens the chosen one in
 * EducationDetailActivity. onCreate binds the views, then EducationLinksTask requests the link
 * list in the background and, on the UI thread, hands the decoded list to showLinks when the
 * server code is 200. showLinks pulls the entries named 中招查分 and 中招录取 out into scoreLink and
 * admitLink, which back the two fixed layouts, and gives the rest to the list adapter. Every path
 * to the detail screen sends the same two extras, linkName and url.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.education;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.EducationBean;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.EducationAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.EducationMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.widget.MyListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EducationActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private LinearLayout queryScoreLayout;     //成绩查询
    private LinearLayout queryAdmitLayout;     //录取查询
    private MyListView eduListView;
    private EducationAdapter adapter;
    private List<EducationBean> links;
    /**
     * Set only by showLinks; stays null until the list arrives, or when no entry has that name,
     * and then the matching layout click does nothing.
     */
    private EducationBean scoreLink;           //成绩查询
    private EducationBean admitLink;           //录取查询

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);
        initToolbarData(R.id.toolbar, "教育", true);

        initViews();
        loadLinks();
    }

    private void initViews() {

        queryScoreLayout = (LinearLayout) findViewById(R.id.liner_query_score);
        queryScoreLayout.setOnClickListener(this);
        queryAdmitLayout = (LinearLayout) findViewById(R.id.liner_query_admit);
        queryAdmitLayout.setOnClickListener(this);

        eduListView = (MyListView) findViewById(R.id.lv_edu);
        eduListView.setOnItemClickListener(this);
    }


    private void loadLinks(){

        new EducationLinksTask().execute();
    }

    /**
     * Rows, and so this handler, exist only after a successful load, because the adapter is built
     * in showLinks; the score and admit entries are never in this list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        EducationBean bean = (EducationBean) adapter.getItem(position);
        Intent intent = new Intent(EducationActivity.this,EducationDetailActivity.class);
        intent.putExtra("linkName",bean.getLinkName());
        intent.putExtra("url",bean.getLinkUrl());
        startActivity(intent);
    }

    /**
     * Runs the request off the UI thread and parses the reply back on it, so showLinks and the
     * Toast calls happen on the UI thread.
     */
    private class EducationLinksTask extends AsyncTask<String,Void,String>{

        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EducationActivity.this);
            progressDialog.setMessage("正在刷新数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            return request(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResponse(s);
        }

        /**
         * 网络请求
         */
        protected String request(String... params) {

            String results = null;
            try {
                // The request is a JSON object with the single key pMenu set to 教育; its text is
                // encrypted with DesEncryptor and the result is appended right after the question
                // mark as the whole query string.
                HashMap<String, String> map = new HashMap<>();
                map.put("pMenu","教育");
                String temp = new JSONObject(map).toString();
                temp = DesEncryptor.encrypt(temp);
                String url = "http://203.0.113.10:1226/government/thirdLinkApi/thirdLinkList?" + temp;
                HttpRequest request = HttpRequest.get(url)
                        .headers(headerData);

                // Only a 200 status keeps the body; any other status, or an exception while
                // building or sending the request, leaves results null.
                int code = request.code();
                if (code == 200) {
                    results = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        /**
         * The dialog is dismissed first so it closes whatever the outcome. A null or empty
         * response does nothing more, a null decrypt result shows a connection toast, and a server
         * code other than the string 200 shows the server's own msg; decrypt or parse exceptions
         * are printed and swallowed.
         */
        protected void handleResponse(String response){
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            if (!StringUtils.isEmpty(response)) {
                try{
                    String jsonString = DesEncryptor.decrypt(response);

                    if (jsonString != null){

                        //从服务收到数据
                        Gson gson = new Gson();
                        EducationMessage message = gson.fromJson(jsonString, EducationMessage.class);

                        if (message.code.equals("200")){
                            showLinks(message.getData());
                        }else{
                            Toast.makeText(EducationActivity.this,message.msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(EducationActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null list is ignored, and an empty list builds no adapter, so the list stays blank and
     * adapter stays null.
     */
    private void showLinks(List<EducationBean> list){

        if (list != null){
            links = list;
            if (links != null && links.size() > 0){
                // Removing through the iterator, not the list, avoids
                // ConcurrentModificationException while walking. For example, four entries
                // including 中招查分 and 中招录取 leave two rows in the adapter; if a name repeats, the
                // later entry wins.
                Iterator<EducationBean> iterator = links.iterator();
                while (iterator.hasNext()){
                    EducationBean bean = iterator.next();
                    if (bean.getLinkName().equals("中招查分")){
                        scoreLink = bean;
                        iterator.remove();
                    }
                    else if (bean.getLinkName().equals("中招录取")){
                        admitLink = bean;
                        iterator.remove();
                    }
                }

                adapter = new EducationAdapter(this,links);
                eduListView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Each layout opens its stored link only when one was found; a click before the load
        // completes, or with no matching entry, is ignored.
        switch (v.getId()){

            case R.id.liner_query_score: {

                if (scoreLink != null){
                    Intent intent = new Intent(EducationActivity.this,EducationDetailActivity.class);
                    intent.putExtra("linkName",scoreLink.getLinkName());
                    intent.putExtra("url",scoreLink.getLinkUrl());
                    startActivity(intent);
                }
            }break;
            case R.id.liner_query_admit:{

                if (admitLink != null){
                    Intent intent = new Intent(EducationActivity.this,EducationDetailActivity.class);
                    intent.putExtra("linkName",admitLink.getLinkName());
                    intent.putExtra("url",admitLink.getLinkUrl());
                    startActivity(intent);
                }
            }break;

        }
    }
}
