/*
 * Lets the user pick a department within an area and hands the choice back to the calling screen
 * as an activity result. onCreate reads the area id from the launching intent, sets up the list
 * and its click handler, then starts a DepartmentLoadTask. The task shows a progress dialog and
 * fetches the department list for that area on a background thread. Back on the UI thread it
 * decrypts the reply, parses it with Gson, and either fills the adapter or shows the empty view.
 * Tapping a row returns that department's name and id and closes the screen.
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
import com.lordelia.zhzzclient.android.zhzzclient.bean.DepartBean;
import com.lordelia.zhzzclient.android.zhzzclient.bean.DepartContent;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectdepartmentActivity extends BaseActivity{

    private static final String logTag = "SelectAreaActivity";

    private ListView departmentList;
    private View emptyView;
    private TextView emptyHint;
    /**
     * Created in initViews and then shared by the row click handler and showDepartments, so both
     * depend on initViews having run first.
     */
    private com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.DepartmentAdapter adapter;
    private ArrayList<AreaContent> areas;
    /**
     * Set once by readAreaId before the load starts, and read later by the background request.
     */
    private String areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_department);
        // The order matters because the task's request reads areaId and showDepartments needs the
        // adapter, so both must exist before loadDepartments runs.
        readAreaId();
        initViews();
        loadDepartments();
    }
    private void readAreaId() {
        Bundle extras = this.getIntent().getExtras();
        // Expects the launching intent to carry extras holding the area id under this key.
        areaId = extras.getString("wsbs_area_id");
    }
    private void initViews() {
        initToolbarData(R.id.toolbar, getString(R.string.select_department_title), true);
        this.departmentList = (ListView)findViewById(R.id.lv_departments);
        this.emptyView = findViewById(R.id.emptyview);
        this.emptyHint = (TextView)findViewById(R.id.tv_emptyview);
        this.adapter = new com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.DepartmentAdapter(this);
        this.departmentList.setAdapter(this.adapter);
        this.departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current data, which showDepartments filled
                // from the server reply.
                DepartBean department = adapter.getItem(position);
                String departName = department.getName();
                String departId = department.getDeptid();
                Intent data = new Intent();
                data.putExtra("WSBS_depart_name", departName);
                data.putExtra("WSBS_depart_id", departId);
                Log.v(logTag, "部门返回信息：" + departName + ",id=" + departId);
                // RESULT_OK with these two extras is how the caller learns the choice, and leaving
                // with back sends no extras.
                SelectdepartmentActivity.this.setResult(RESULT_OK, data);
                SelectdepartmentActivity.this.finish();
            }
        });
    }

    private void loadDepartments() {
        DepartmentLoadTask task = new SelectdepartmentActivity.DepartmentLoadTask();
        task.execute();
    }

    private void showDepartments(List<DepartBean> departments) {
        // Only a non-empty list replaces the adapter data, and a null or empty list shows the hint
        // instead.
        if (this.adapter != null && departments != null && departments.size() > 0) {
            emptyView.setVisibility(View.GONE);
            this.adapter.setData(departments);
        }else{
            // In this branch the adapter keeps whatever rows it already had.
            emptyView.setVisibility(View.VISIBLE);
            emptyHint.setText(getString(R.string.emptyview_hints));
        }
    }

    private class DepartmentLoadTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        /**
         * Returns the raw body only for HTTP 200, and any other status or any thrown exception
         * yields null.
         */
        protected String requestDepartments(String... params) {
            String result = null;
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                // The area id is sent as the JSON object {"areaid": ...}, encoded by DesEncryptor
                // and appended to the query string.
                map.put("areaid", areaId);
                String url="http://203.0.113.10:1226/government/guide/departList?"+DesEncryptor.encrypt(new JSONObject(map).toString());
                // Adds the headers held in headerData to the GET request.
                com.github.kevinsawicki.http.HttpRequest response = com.github.kevinsawicki.http.HttpRequest.get(url).headers(headerData);
                if(response.code()==200)
                    result = response.body();
            }catch(Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the UI thread through onPostExecute and dismisses the dialog first, so it closes
         * on every outcome.
         */
        protected void handleResponse(String response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null or empty response does nothing beyond closing the dialog, with no toast and
            // no empty view.
            if (!StringUtils.isEmpty(response)) {
                try {
                    String data = DesEncryptor.decrypt(response);
                    if (data != null) {
                        Log.v(logTag, "部门列表：" + data);
                        DepartContent departContent = new Gson().fromJson(data, DepartContent.class);
                        // This is the status code inside the decrypted body, separate from the
                        // HTTP status, and any other value shows the server's msg.
                        if(departContent.code.equals("200")){
                            showDepartments(departContent.getData());
                        }else{
                            Toast.makeText(SelectdepartmentActivity.this, departContent.msg, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Reached when decryption yields null.
                        Toast.makeText(SelectdepartmentActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e) {
                    // Parse failures, including a body without a code field, are printed and
                    // dropped.
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs on the UI thread before doInBackground starts.
         */
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(SelectdepartmentActivity.this);
            this.progressDialog.setMessage("正在获取数据，请稍候……");
            this.progressDialog.show();
        }

        /**
         * execute() passes no arguments, so params is empty and the request reads areaId from the
         * activity instead.
         */
        protected String doInBackground(String[] params) {
            return requestDepartments(params);
        }

        protected void onPostExecute(String s) {
            handleResponse(s);
        }
    }
}
