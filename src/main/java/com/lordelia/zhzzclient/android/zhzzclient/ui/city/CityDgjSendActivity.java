/*
 * Collects a report for submission: a title, details, up to three images and a location with a
 * department picked on another screen. Once the server accepts the record, it hands the
 * attachments to AttachmentService2 for upload. onCreate wires the views, FormValidator keeps the
 * submit button enabled only while the four required fields are valid, and onActivityResult fills
 * in the location fields and the attachments list. SubmitTask reads the form on a background
 * thread, sends it with DesEncryptor-encrypted parameters, decrypts the reply and closes the
 * screen with RESULT_OK on code "200".
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renronix.android.attachment.AttachmentService2;
import com.renronix.android.attachment.FileInfo;
import com.renronix.android.attachment.MultiImageSelectorActivity;
import com.renronix.android.attachment.MultiImageAdapter;
import com.renronix.android.attachment.FileOpener;
import com.renronix.android.attachment.MimeUtils;
import com.renronix.android.util.Logger;
import com.renronix.android.widget.MultiImageGridview;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.FormValidator;
import com.lordelia.zhzzclient.android.zhzzclient.message.CitydjgAddMessage;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 内容描述：城市大管家我要发布页面
 */
public class CityDgjSendActivity extends BaseActivity {
    /**
     * Request code for the address picker; the image selector uses the literal 2, and
     * onActivityResult switches on both values.
     */
    private static final int REQUEST_CODE_ADDRESS = 0;
    private EditText titleEdit, detailEdit, imageEdit, addressEdit;
    private Button submitButton;
    private CheckBox publicCheckBox;
    private LinearLayout tipLayout;
    private ImageView closeButton;
    private ImageView selectLocationButton;
    /**
     * Set only by the address picker result and 0.0 until one arrives; both are sent as strings in
     * coordLat and coordLong.
     */
    private double latitude, longitude;
    /**
     * Caps the image selector; when this many images are already chosen, the camera option is
     * hidden.
     */
    private int maxSelectCount = 3;
    /**
     * These start empty so the request map gets empty strings if no location result has arrived; a
     * result may replace them with null if its extras are missing.
     */
    private String deptName = "";
    private String deptId = "";
    private String address = "";
    private ImageButton addAttachButton;
    private GridView attachGridView;
    /**
     * Holds every attachment. The image selector replaces only the image entries. The same list
     * object backs the grid adapter, is sent to the upload service and decides whether a files
     * field is added to the request.
     */
    private ArrayList<FileInfo> attachments;
    private MultiImageAdapter attachmentAdapter;
    private TextView attachText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgjsend);
        titleEdit = (EditText) findViewById(R.id.title);
        detailEdit = (EditText) findViewById(R.id.detail);
        submitButton = (Button) findViewById(R.id.btn_submit);
        imageEdit = (EditText) findViewById(R.id.bsImage);
        addressEdit = (EditText) findViewById(R.id.weizhi);
        tipLayout = (LinearLayout) findViewById(R.id.tixing);
        closeButton = (ImageView) findViewById(R.id.close);
        //选择位置
        selectLocationButton = (ImageView) findViewById(R.id.select_wz);
        // The picker returns latitude, longitude, deptName, deptId and address, which are read in
        // the REQUEST_CODE_ADDRESS case of onActivityResult.
        selectLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CityDgjSendActivity.this,
                        SelectAdressActivity.class), REQUEST_CODE_ADDRESS);
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });
        // Tapping the tip banner opens NeedKnowActivity, while the close icon hides the banner for
        // the rest of this screen's life.
        tipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CityDgjSendActivity.this, NeedKnowActivity.class));
            }
        });
        //公开
        publicCheckBox = (CheckBox) findViewById(R.id.c1);
        initToolbarData(R.id.toolbar, "我要发布", true);
        //添加附件
        attachGridView = (GridView) findViewById(R.id.gridView1);
        attachText = (TextView) findViewById(R.id.add_attach_text);
        attachments = new ArrayList<FileInfo>();
        addAttachButton = (ImageButton) findViewById(R.id.add_corritor_add_attach);
        addAttachButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CityDgjSendActivity.this, MultiImageSelectorActivity.class);
                // Images already chosen are passed as default_list so the selector opens with them
                // preselected, which makes its result the full image selection.
                if (attachments != null && !attachments.isEmpty()) {
                    ArrayList<FileInfo> alImage = new ArrayList<>();
                    for (int i = 0; i < attachments.size(); i++) {
                        if (MimeUtils.isImage(attachments.get(i).type)) {
                            alImage.add(attachments.get(i));
                        }
                    }
                    // At the cap, for example 3 of 3, the camera is hidden because no more images
                    // can be added.
                    if (alImage.size() == maxSelectCount) {
                        intent.putExtra("show_camera", false);
                    }
                    intent.putParcelableArrayListExtra("default_list", alImage);
                }
                intent.putExtra("max_select_count", maxSelectCount);
                startActivityForResult(intent, 2);
                // The grid's tap handler is installed here, so grid taps open files only after the
                // add button has been pressed at least once; FileOpener receives the whole list
                // and the tapped index.
                attachGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        FileInfo file = (FileInfo) parent.getItemAtPosition(position);
                        FileOpener.openFile(CityDgjSendActivity.this, file, attachments, position);
                    }
                });
            }
        });
        // Must run after submitButton has been found, because the watcher is built around it.
        initValidation();
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the same four fields again before running SubmitTask and shows a toast
                // naming the first empty one; imageEdit is non-empty only while at least one
                // attachment exists.
                if (titleEdit.getText().toString().equals("")) {
                    Toast.makeText(CityDgjSendActivity.this, "请填写标题", Toast.LENGTH_SHORT).show();
                } else if (detailEdit.getText().toString().equals("")) {
                    Toast.makeText(CityDgjSendActivity.this, "请填写详情描述", Toast.LENGTH_SHORT).show();
                }
                else if (imageEdit.getText().toString().equals("")) {
                    Toast.makeText(CityDgjSendActivity.this, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
                } else if (addressEdit.getText().toString().equals("")) {
                    Toast.makeText(CityDgjSendActivity.this, "请选择位置", Toast.LENGTH_SHORT).show();
                } else {
                    new SubmitTask().execute();
                }
            }
        });
    }
    /**
     * 表单验证设置
     */
    public void initValidation() {
        // The listener is set through a static call on FormValidator, and its allValid flag
        // decides whether submitButton is enabled for the four watched fields.
        FormValidator.FormWatcher formNoEmptyValidation = new FormValidator.FormWatcher(submitButton);
        formNoEmptyValidation.watch(titleEdit, detailEdit, imageEdit, addressEdit);
        FormValidator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationChanged(boolean allValid) {
                if (allValid) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS:
                if (resultCode == RESULT_OK) {
                    // Defaults of 0 apply if the picker omits the coordinates; the address text
                    // also fills addressEdit so that validation sees the location as set.
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    deptName = data.getStringExtra("deptName");
                    deptId = data.getStringExtra("deptId");
                    address = data.getStringExtra("address");
                    addressEdit.setText(address);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    ArrayList<FileInfo> files = data.getParcelableArrayListExtra("files");
                    if (files != null) {
                        if (attachments == null) {
                            attachments = new ArrayList<>();
                        }
                        // Only image entries are removed before the returned files are added,
                        // because the selector returned the complete image selection; non-image
                        // attachments are kept. For example, two images plus one document, with
                        // three images returned, gives four entries.
                        for (Iterator<FileInfo> iterator = attachments.iterator(); iterator
                                .hasNext();) {
                            FileInfo f = iterator.next();
                            if (MimeUtils.isImage(f.type)) {
                                iterator.remove();
                            }
                        }
                        attachments.addAll(files);
                    }
                    attachText.setText(getString(R.string.add_attach, attachments == null ? 0 : attachments.size()));

                    // imageEdit gets a non-empty marker text only so that FormValidator and the
                    // submit check treat the image requirement as met; its text is never put into
                    // the request.
                    if (attachments.size()>0){
                        imageEdit.setText("guo");
                    }else {
                        imageEdit.setText("");
                    }

                    // When nothing is left, any existing adapter is only refreshed; it shares the
                    // attachments list, so it now shows an empty grid.
                    if (attachments == null || attachments.isEmpty()) {
                        if (attachmentAdapter != null) attachmentAdapter.notifyDataSetChanged();
                        return;
                    }
                    // A new adapter is built on each non-empty result. Its item-click callback
                    // removes the tapped attachment, then refreshes the count text and the image
                    // marker, so the submit button's state follows.
                    attachmentAdapter = new MultiImageAdapter(attachments, this, new MultiImageGridview.OnGridItemClickListener() {
                        @Override
                        public void onGridItemClick(int position) {
                            attachments.remove(position);
                            attachmentAdapter.notifyDataSetChanged();
                            attachText.setText(getString(R.string.add_attach, attachments == null ? 0 : attachments.size()));
                            imageEdit.setText(attachments.isEmpty() ? "" : "guo");
                        }
                    });
                    attachGridView.setAdapter(attachmentAdapter);
                }
                break;
        }
    }

    /**
     * 提交数据的具体实现
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute and dismissed in handleResult before any outcome is reported.
         */
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CityDgjSendActivity.this);
            progressDialog.setMessage("正在提交，请稍候……");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            // Stays null on any exception or on a non-200 HTTP status, and handleResult reports
            // both as a connection failure.
            String json = null;
            try {
                Map<String, String> map = new HashMap<>();
                // userId, realName, userPhone and headerData are inherited from BaseActivity.
                map.put("userId", userId);
                map.put("title", titleEdit.getText().toString());
                map.put("content", detailEdit.getText().toString());
                map.put("address", addressEdit.getText().toString());
                map.put("reportPerson", realName);
                map.put("reportPersonPhone", userPhone);
                map.put("coordLat", String.valueOf(latitude));
                map.put("coordLong", String.valueOf(longitude));
                map.put("downDeptId", deptId);
                map.put("downDeptName", deptName);
                if (publicCheckBox.isChecked()){
                    map.put("isPublic", "0");
                }else{
                    map.put("isPublic", "1");
                }
                // Only a files key with an empty value is added here; the files themselves are
                // uploaded later by AttachmentService2, using the id and fileUuid from the reply.
                if (attachments != null && !attachments.isEmpty()) {
                    map.put("files", "");
                }
                String url = "http://203.0.113.10:1226/cityFind";
                url+="/cityManage/add?";
                //调用加密工具加密
                JSONObject object = new JSONObject(map);
                String encryptedParams= DesEncryptor.encrypt(object.toString());
                com.github.kevinsawicki.http.HttpRequest request = com.github.kevinsawicki.http.HttpRequest.post(url + encryptedParams)
                        .headers(headerData).connectTimeout(5000).form(map);
                if (request.code() == HttpURLConnection.HTTP_OK) {
                    json = request.body();
                }
            } catch (Exception e) {
                Logger.error("服务器异常", e);
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String jsonStr) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (jsonStr == null) {
                Toast.makeText(CityDgjSendActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
            else {
                try {
                    // The body is treated as DesEncryptor ciphertext; a decrypt or Gson failure
                    // falls to the catch below, which leaves the screen open with no toast.
                    String result = DesEncryptor.decrypt(jsonStr);
                    com.lordelia.zhzzclient.android.zhzzclient.log.Logger.errorWithTag("添加结束数据",result.toString());
                    Gson gson=new Gson();
                    CitydjgAddMessage cityResult = gson.fromJson(result,CitydjgAddMessage.class);
                    // The code is compared as a string, so a reply whose code is absent or not
                    // exactly "200" takes the failure branch.
                    if ("200".equals(cityResult.getCode())) {
                        Toast.makeText(CityDgjSendActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        // The upload starts only after a successful add, because the service is
                        // given the id and fileUuid from this reply along with the attachment
                        // list.
                        if (attachments != null && !attachments.isEmpty()) {
                            com.lordelia.zhzzclient.android.zhzzclient.log.Logger.errorWithTag("开始上传文件","开始上传文件");
                            Intent intent = new Intent(CityDgjSendActivity.this, AttachmentService2.class);
                            intent.putExtra("eventId", cityResult.getId());
                            intent.putExtra("fileuuid", cityResult.getFileUuid());
                            intent.putExtra("url", "http://203.0.113.10:1226/cityFind/cityManage/imgAttest");
                            intent.putParcelableArrayListExtra("files", attachments);

                            startService(intent);
                        }
                        // The calling screen receives RESULT_OK, and this activity finishes even
                        // while the upload service may still be running.
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        Toast.makeText(CityDgjSendActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
