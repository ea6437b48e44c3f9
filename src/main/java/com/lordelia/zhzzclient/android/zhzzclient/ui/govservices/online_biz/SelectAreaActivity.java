/*
 * Lets the user pick an area and returns it to the caller. The screen shows the location passed in
 * by the launching intent and loads the area list from the server in an AsyncTask. On a tap it
 * sets RESULT_OK with the area name and id and finishes. The locate button, wrapped in a debounced
 * listener, starts a new location request, and its callback updates the stored location and the
 * displayed city and district. A reply is decrypted with DesEncryptor and parsed by Gson, and only
 * code "200" fills the list.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.online_biz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.AreaBean;
import com.lordelia.zhzzclient.android.zhzzclient.bean.AreaContent;
import com.lordelia.zhzzclient.android.zhzzclient.util.LocationHelper;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.AreaListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaActivity extends BaseActivity {

  private static final String TAG = "SelectAreaActivity";
  private ListView areaList;
  private AreaListAdapter adapter;
  private View emptyView;
  private TextView locationText;
  private ImageButton locateButton;
  private ArrayList<AreaContent> areas;

  private AMapLocation location;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reading the extra before setContentView touches no views. loadAreas reads the location field
    // only after initViews has found locationText, so those later calls must keep their order.
    readLocationInfo();
    setContentView(R.layout.act_select_area);
    initViews();
    loadAreas();
  }

  private void readLocationInfo() {
    Intent intent = getIntent();
    location = intent.getParcelableExtra("location_info");
  }

  private void initViews() {
    initToolbarData(R.id.toolbar, getString(R.string.select_area_title), true);
    locationText = (TextView) findViewById(R.id.tv_inner_area);
    emptyView = findViewById(R.id.emptyview);
    locateButton = (ImageButton) findViewById(R.id.ib_location);
    locateButton.setOnClickListener(clickListener);
    areaList = (ListView) findViewById(R.id.lv_area);
    adapter = new AreaListAdapter(this);
    areaList.setAdapter(adapter);
    areaList.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through parent.getAdapter() and cast to AreaBean, so the
                // adapter must hold AreaBean items.
                AreaBean areaBean = (AreaBean) parent.getAdapter().getItem(position);
                String areaName = areaBean.getAreaname();
                String areaId = areaBean.getAreaid();
                Log.v(TAG, "areaname=" + areaName + ",areaId=" + areaId);
                Intent intent = new Intent();
                // The activity that started this screen for a result receives the area name and id
                // under these two keys.
                intent.putExtra("wsbs_areaname", areaName);
                intent.putExtra("wsbs_area_id", areaId);
                setResult(RESULT_OK, intent);
                finish();
              }
            }
    );
  }

  /**
   * Field initializers run before onCreate, so clickListener already exists when initViews
   * attaches it to the locate button.
   */
  private DebouncedClickListener clickListener = new DebouncedClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Only the locate button is wired to this listener. Any other id falls to default
              // and does nothing.
              switch (v.getId()) {
                case R.id.ib_location:
                  registerLocationListener();
                  break;
                default:
                  break;
              }
            }
          }
  );

  private void registerLocationListener() {
    LocationHelper.getInstance().startLocation(this);
    // Each fix replaces the location field and rewrites the label as the city, a space, then the
    // district.
    LocationHelper.getInstance().setLocationCallback(new LocationHelper.LocationCallback() {
      @Override
      public void onLocationReceived(AMapLocation location) {
        SelectAreaActivity.this.location = location;
        locationText.setText(SelectAreaActivity.this.location.getCity()
                + " " + SelectAreaActivity.this.location.getDistrict());
      }
    });
  }

  private void loadAreas() {
    // With no location extra the label asks the user to locate again. The area request is sent in
    // either case.
    if (location != null) {
      locationText.setText(location.getCity() + " " + location.getDistrict());
    } else {
      locationText.setText("暂未获取到最新位置，请重新定位");
    }
    new AreaLoadTask().execute();
  }

  private void showAreas(List<AreaBean> data) {
    // On null or empty data only the empty view is shown. Rows already in the adapter stay.
    if (adapter != null && data != null && data.size() > 0) {
      emptyView.setVisibility(View.GONE);
      adapter.setData(data);
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  private class AreaLoadTask extends AsyncTask<String, Void, String> {
    /**
     * The dialog belongs to the task itself and is dismissed only in parseResponse.
     */
    private ProgressDialog progressDialog;

    @Override
    protected String doInBackground(String... params) {
      return requestAreas(params);
    }

    @Override
    protected void onPostExecute(String result) {
      parseResponse(result);
    }

    @Override
    protected void onPreExecute() {
      progressDialog = new ProgressDialog(SelectAreaActivity.this);
      progressDialog.setMessage("正在获取数据，请稍候……");
      progressDialog.show();
    }

    protected String requestAreas(String... params) {
      String answer = null;
      try {
        // The area list request carries no query parameters, only the header data.
        final String url = "http://203.0.113.10:1226/government/guide/qhList";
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
     * The dialog is dismissed first. An empty or null reply then ends here with no toast and no
     * change to the list.
     */
    protected void parseResponse(String result) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      if (!StringUtils.isEmpty(result)) {
        try {
          String message = DesEncryptor.decrypt(result);
          if (message != null) {
            Log.v(TAG, "地区列表：" + message);
            Gson gson = new Gson();
            AreaContent data = gson.fromJson(message, AreaContent.class);
            String code = data.code;
            // A reply with no code throws on equals inside the try and is only logged, with no
            // toast.
            if (code.equals("200")) {
              showAreas(data.getData());
            } else {
              Toast.makeText(SelectAreaActivity.this, data.msg, Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(SelectAreaActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    }
  }
}
