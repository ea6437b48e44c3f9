/*
 * Searches government service items and lists the matches. The department id, type id and keyword
 * from the launching intent are put into a JSON object, encrypted with DesEncryptor and appended
 * to a list URL. An AsyncTask fetches that URL off the main thread. The reply is decrypted and
 * parsed with Gson: when its code is "200" the items are shown in the list, and otherwise the
 * server message is toasted. Tapping an item builds an encrypted detail URL from the item's id and
 * opens it in ServiceDetailActivity.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.online_biz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.AreaContent;
import com.lordelia.zhzzclient.android.zhzzclient.bean.SelectThingsContent;
import com.lordelia.zhzzclient.android.zhzzclient.bean.ThingsBean;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.ui.ServiceDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.ThingsListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchThingsActivity extends BaseActivity {


  private static final String TAG = "SelectAreaActivity";
  private ListView listView;
  private ThingsListAdapter adapter;
  private View emptyView;
  private TextView emptyText;
  private String departId;
  private String typeId;
  private String keyword;

  private ArrayList<AreaContent> areas;
  private ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_select_department);
    readIntentExtras();
    initViews();
    loadThings();
  }

  @Override
  protected void onDestroy() {
    // The progress dialog is shared with the load task, so it is dismissed here in case the
    // activity is destroyed while a load is still running.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    super.onDestroy();
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    // A missing extra gives null, and the JSONObject built from the parameter map later leaves
    // that key out of the request.
    departId = intent.getExtras().getString("WSBS_depart_id");
    keyword = intent.getExtras().getString("WSBS_input_keys");
    typeId = intent.getExtras().getString("wsbs_searchthings_typeid");
  }

  private void initViews() {
    initToolbarData(R.id.toolbar, getString(R.string.select_things_title), true);
    listView = (ListView) findViewById(R.id.lv_departments);
    emptyView = findViewById(R.id.emptyview);
    emptyText = (TextView) findViewById(R.id.tv_emptyview);
    adapter = new ThingsListAdapter(this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThingsBean item = adapter.getItem(position);
                openDetail(item);
              }
            }
    );
  }

  private void openDetail(ThingsBean bean) {

    // If encryption throws, content stays null, and the URL then ends in the text "null" after
    // "?".
    String content = null;

    try {
      // For example, an item with sxId "12" gives {"id":"12"}. The encrypted form of that JSON
      // becomes the whole query string after "?".
      Map<String,Object> params=new HashMap<String,Object>();
      params.put("id", bean.getSxId());
      JSONObject jsonObject=new JSONObject(params);
      content = DesEncryptor.encrypt(jsonObject.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    String url = "http://203.0.113.10:1226/government/guide/getSxInfo?" + content;
    Intent intent = new Intent(this, ServiceDetailActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("name", getString(R.string.select_thingsinfo_title));
    startActivity(intent);
    Log.v(TAG, "url：" + url);
  }

  private void loadThings() {

    new ThingsLoadTask().execute();
  }

  private void showThings(List<ThingsBean> data) {
    // A null or empty list, or a missing adapter, shows the empty view with a hint. In that case
    // setData is not called, so any rows already in the adapter stay.
    if (adapter != null && data != null && data.size() > 0) {
      emptyView.setVisibility(View.GONE);
      adapter.setData(data);
    } else {
      emptyView.setVisibility(View.VISIBLE);
      emptyText.setText(getString(R.string.emptyview_hints));
    }
  }


  /**
   * The result is the raw encrypted reply body, or null. The execute params are forwarded to
   * requestThings, but the request is built from the activity's fields.
   */
  private class ThingsLoadTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
      return requestThings(params);
    }

    @Override
    protected void onPostExecute(String result) {
      parseResponse(result);
    }

    @Override
    protected void onPreExecute() {
      // This runs on the main thread before the request. The dialog is stored in the activity
      // field so that onDestroy can dismiss it.
      progressDialog = new ProgressDialog(SearchThingsActivity.this);
      progressDialog.setMessage("正在获取数据，请稍候……");
      progressDialog.show();
    }

    protected String requestThings(String... params) {
      String answer = null;
      try {
        // The encrypted JSON is appended directly after "?" as the whole query string, not as a
        // named parameter.
        String url = "http://203.0.113.10:1226/government/guide/sxList?";

        String content = null;
        Map<String,Object> param=new HashMap<String,Object>();
        param.put("deptid",departId);
        param.put("typeId", typeId);
        param.put("sxname", keyword);
        JSONObject jsonObject=new JSONObject(param);
        content = DesEncryptor.encrypt(jsonObject.toString());
        url += content;

        // answer stays null on any status other than 200 and on any thrown exception, and
        // parseResponse reports both cases as a failed connection.
        com.github.kevinsawicki.http.HttpRequest getRequest = com.github.kevinsawicki.http.HttpRequest.get(url).headers(headerData);
        if (getRequest.code() == 200) {
          answer = getRequest.body();
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
      return answer;
    }

    /**
     * This runs on the main thread after the request. The dialog is dismissed first, so it closes
     * on every outcome.
     */
    protected void parseResponse(String result) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      if (!StringUtils.isEmpty(result)) {
        try {
          String message = DesEncryptor.decrypt(result);
          // A null result from decrypt is reported the same way as an empty reply. A reply with no
          // code throws on equals inside the try and is only logged, with no toast.
          if (message != null) {
            Log.v(TAG, "部门列表：" + message);
            Gson gson = new Gson();
            SelectThingsContent data = gson.fromJson(message, SelectThingsContent.class);
            String code = data.code;
            if (code.equals("200")) {
              showThings(data.getData());
            } else {
              Toast.makeText(SearchThingsActivity.this, data.msg, Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(SearchThingsActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        Toast.makeText(SearchThingsActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
