/*
 * Collects a city-management report (title, description, map-picked location, phone number and up
 * to three images) and submits it to the server. A form watcher enables the submit button only
 * while the title, detail, image and location fields are non-empty. onActivityResult sets the
 * image field to a non-empty marker whenever attachments exist. Results from the address picker
 * (request 0) and the image selector (request 2) fill in the location, department and attachment
 * state. SubmitTask posts the form, and when the decrypted reply carries a success code it hands
 * the attachments and the returned record id to AttachmentService2, then finishes.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.renronix.android.attachment.FileOpener;
import com.renronix.android.attachment.MimeUtils;
import com.renronix.android.attachment.MultiImageAdapter;
import com.renronix.android.attachment.MultiImageSelectorActivity;
import com.renronix.android.util.Logger;
import com.renronix.android.widget.MultiImageGridview;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.message.ZmzzAddMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.FormValidator;
import com.lordelia.zhzzclient.android.zhzzclient.util.PhoneValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CityDgjSendActivity2 extends BaseActivity {

    /**
     * Request code for SelectAdressActivity. The image selector uses the literal 2, so the two
     * values must stay distinct for the switch in onActivityResult.
     */
    private static final int REQUEST_SELECT_ADDRESS = 0;

    /***
     * 附件和图片
     */
    private int maxSelectCount = 3;
    /**
     * Holds the selected images and any other attachments. Each selector result replaces the image
     * entries and keeps the non-image ones, and SubmitTask later hands the whole list to
     * AttachmentService2.
     */
    private ArrayList<FileInfo> attachments;
    private GridView attachGrid;
    private MultiImageAdapter attachAdapter;
    private ImageButton attachButton;
    private TextView attachCountText;
    private TextView sendCodeText;
    private EditText titleEdit, detailEdit, imageEdit, locationEdit, userEdit;
    /**
     * Coordinates from the address picker, 0 until a result arrives. They are sent as strings with
     * the form.
     */
    private double longitude, latitude;
    private Button submitButton;
    /**
     * Drives the label of the code-sending text; it is created at the end of onCreate, before any
     * click can reach it.
     */
    private CityDgjSendActivity2.SendCountdownTimer countdownTimer;
    private long startTime, sendEndTime;
    /**
     * Department chosen together with the address. It stays empty until a picker result arrives
     * and is sent as downDeptName and downDeptId.
     */
    private String deptName = "";
    private String deptId = "";
    private LinearLayout hintLayout;
    private ImageView closeImage;
    private ImageView selectLocationImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgjsenf2);
        sendCodeText = (TextView) findViewById(R.id.tv_code);
        titleEdit = (EditText) findViewById(R.id.title);
        detailEdit = (EditText) findViewById(R.id.detail);
        submitButton = (Button) findViewById(R.id.btn_submit);
        imageEdit = (EditText) findViewById(R.id.bsImage);
        locationEdit = (EditText) findViewById(R.id.weizhi);
        hintLayout = (LinearLayout) findViewById(R.id.tixing);
        closeImage = (ImageView) findViewById(R.id.close);
        selectLocationImage = (ImageView) findViewById(R.id.select_wz);
        userEdit = (EditText) findViewById(R.id.login_user_edit);

        /***验证码发送**/
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String validPhone = userEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(validPhone)) {
                    if (!PhoneValidator.isValid(validPhone)) {
                        userEdit.setError("不合法");
                    } else {
                        // Only starts the countdown here. While it runs, onTick makes the label
                        // unclickable, which blocks repeated sends.
                        startTime = System.currentTimeMillis();
                        countdownTimer.start();
                    }
                } else {
                    userEdit.setError("不能为空");
                }
            }
        });

        /***地图选择**/
        selectLocationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CityDgjSendActivity2.this, SelectAdressActivity.class), REQUEST_SELECT_ADDRESS);
            }
        });
        /****有奖上报必知****/
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintLayout.setVisibility(View.GONE);
            }
        });

        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent needKown = new Intent(CityDgjSendActivity2.this, NeedKnowActivity.class);
                startActivity(needKown);
            }
        });

        initToolbarData(R.id.toolbar, "我要发布", true);
        attachGrid = (GridView) findViewById(R.id.gridView1);
        attachCountText = (TextView) findViewById(R.id.add_attach_text);
        attachments = new ArrayList<>();
        attachButton = (ImageButton) findViewById(R.id.add_corritor_add_attach);
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CityDgjSendActivity2.this, MultiImageSelectorActivity.class);
                // Pre-select the current images so the picker opens with them. When all
                // maxSelectCount slots are already used, the camera entry is hidden.
                if (attachments != null && !attachments.isEmpty()) {
                    ArrayList<FileInfo> selImages = new ArrayList<>();
                    for (int i = 0; i < attachments.size(); i++) {
                        if (MimeUtils.isImage(attachments.get(i).type)) {
                            selImages.add(attachments.get(i));
                        }
                    }
                    if (selImages.size() == maxSelectCount) {
                        intent.putExtra("show_camera", false);
                    }
                    intent.putParcelableArrayListExtra("default_list", selImages);
                }
                intent.putExtra("max_select_count", maxSelectCount);
                startActivityForResult(intent, 2);
                // The grid's item listener is attached here, on each attach click. It opens the
                // tapped attachment along with the full list and its position.
                attachGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        FileInfo attachInfo = (FileInfo) parent.getItemAtPosition(position);
                        FileOpener.openFile(CityDgjSendActivity2.this, attachInfo, attachments, position);
                    }
                });

            }
        });
        // Must run after the views are looked up, because the watcher binds submitButton and the
        // four EditTexts.
        bindSubmitValidation();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleEdit.getText().equals("")) {
                    Toast.makeText(CityDgjSendActivity2.this, "请填写标题", Toast.LENGTH_SHORT).show();
                } else if (detailEdit.getText().equals("")) {
                    Toast.makeText(CityDgjSendActivity2.this, "请填写详情描述", Toast.LENGTH_SHORT).show();
                } else if (imageEdit.getText().equals("")) {
                    Toast.makeText(CityDgjSendActivity2.this, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
                } else if (locationEdit.getText().equals("")) {
                    Toast.makeText(CityDgjSendActivity2.this, "请选择位置", Toast.LENGTH_SHORT).show();
                } else {
                    // 提交事件上报信息
                    new SubmitTask().execute();
                }
            }
        });
        // 60000 ms total with 1000 ms ticks, so the label counts down roughly once a second for a
        // minute.
        countdownTimer = new SendCountdownTimer(60000, 1000);
    }

    /**
     * 绑定按钮可提交验证
     */
    public void bindSubmitValidation() {
        // Watching imageEdit ties the submit button to the attachment state, since that field only
        // gets text from onActivityResult.
        FormValidator.FormWatcher formWatcher = new FormValidator.FormWatcher(submitButton);
        formWatcher.watch(titleEdit, detailEdit, imageEdit, locationEdit);
        FormValidator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationChanged(boolean successful) {
                if (successful) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * 验证码
     */
    private class SendCountdownTimer extends CountDownTimer {
        public SendCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts the remaining milliseconds to whole seconds and subtracts one. For example,
            // 59980 ms rounds to 60 and shows 正在发送(59s), and about 1000 ms left shows 0.
            int sendTime = (int) (Math.round((millisUntilFinished / 1000.0)) - 1);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("正在发送(");
            builder.append(String.valueOf(sendTime));
            builder.append("s)");
            sendCodeText.setText(builder);
            sendCodeText.setClickable(false);
            sendCodeText.setTextSize(16);
            sendCodeText.setTextColor(Color.parseColor("#aeaeae"));
        }

        @Override
        public void onFinish() {
            // Restores the clickable look and the resend text once the minute has run out.
            sendCodeText.setTextColor(android.support.v4.content.ContextCompat.getColor(CityDgjSendActivity2.this, R.color.item_background_pressed));
            sendCodeText.setTextSize(16);
            sendCodeText.setText("重新发送");
            sendCodeText.setClickable(true);
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_SELECT_ADDRESS: {
                if (resultCode == RESULT_OK) {
                    // If the picker omits the coordinates, the defaults of 0 are used.
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    deptName = data.getStringExtra("deptName");
                    deptId = data.getStringExtra("deptId");
                    locationEdit.setText(data.getStringExtra("address"));
                }
                break;
            }
            case 2: {
                if (resultCode == RESULT_OK) {
                    ArrayList<FileInfo> attachs = data.getParcelableArrayListExtra("files");
                    if (attachs != null) {
                        if (attachments == null) {
                            attachments = new ArrayList<>();
                        }
                        // Remove the existing images but keep non-image attachments, because the
                        // selector returns the full image selection it was given as default_list.
                        // Example: [image A, document B] plus a returned [A, C] becomes [B, A, C].
                        Iterator<FileInfo> iterator = attachments.iterator();
                        while (iterator.hasNext()) {
                            FileInfo fileInfo = iterator.next();
                            if (MimeUtils.isImage(fileInfo.type)) {
                                iterator.remove();
                            }
                        }
                        attachments.addAll(attachs);
                    }
                    attachCountText.setText(getString(R.string.add_attach, attachments == null ? 0 : attachments.size()));
                    if (attachments.size() > 0) {
                        // Any non-empty text marks the image field as filled for the form watcher,
                        // and that is what lets submit become enabled.
                        imageEdit.setText("guo");
                    } else {
                        imageEdit.setText("");
                    }
                    //附件和图片
                    if (attachments != null && !attachments.isEmpty()) {
                        // A new adapter is built on each result. Its callback removes the tapped
                        // entry and refreshes the count and the image marker, so submit turns off
                        // when the list empties.
                        attachAdapter = new MultiImageAdapter(attachments, CityDgjSendActivity2.this, new MultiImageGridview.OnGridItemClickListener() {
                            @Override
                            public void onGridItemClick(int position) {
                                attachments.remove(position);
                                attachAdapter.notifyDataSetChanged();
                                attachCountText.setText(getString(R.string.add_attach, attachments == null ? 0 : attachments.size()));
                                imageEdit.setText(attachments.isEmpty() ? "" : "guo");
                            }
                        });
                        attachGrid.setAdapter(attachAdapter);
                    } else if (attachAdapter != null) {
                        attachAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private class SubmitTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CityDgjSendActivity2.this);
            progressDialog.setMessage("正在提交，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null on a non-200 HTTP status or on any exception, and onPostExecute reports
            // that as a connection failure.
            String result = null;
            try {
                Map<String, Object> data = new HashMap<>();
                data.put("userId", userId);
                data.put("title", titleEdit.getText().toString());
                data.put("content", detailEdit.getText().toString());
                data.put("address", locationEdit.getText().toString());
                data.put("coordLat", String.valueOf(latitude));
                data.put("coordLong", String.valueOf(longitude));
                data.put("downDeptId", deptId);
                data.put("downDeptName", deptName);
                if (attachments != null && !attachments.isEmpty()) {
                    // Only flags that files exist. The files themselves go to AttachmentService2
                    // after the record has been created.
                    data.put("files", "");
                }
                // The same map is sent twice: as DES-encrypted JSON in the query string and as
                // form fields. The connect timeout is 5 s.
                com.github.kevinsawicki.http.HttpRequest request = com.github.kevinsawicki.http.HttpRequest.post("http://203.0.113.10:1226/cityFind/cityManage/add?" + DesEncryptor.encrypt(new JSONObject(data).toString()))
                        .headers(headerData)
                        .connectTimeout(5000)
                        .form(data);
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                Logger.error("服务器异常", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (s == null) {
                Toast.makeText(CityDgjSendActivity2.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The body is decrypted before Gson parses it. Any failure here is only
                    // printed, which leaves the dialog dismissed and the form still open.
                    String result = DesEncryptor.decrypt(s);
                    com.lordelia.zhzzclient.android.zhzzclient.log.Logger.errorWithTag("添加结束数据", result.toString());
                    ZmzzAddMessage addMessage = new Gson().fromJson(
                            result, ZmzzAddMessage.class);
                    // Success is judged by the code inside the decrypted message, separately from
                    // the HTTP 200 checked in doInBackground.
                    if ("200".equals(addMessage.getCode())) {
                        Toast.makeText(CityDgjSendActivity2.this, "添加成功", Toast.LENGTH_SHORT).show();
                        if (attachments != null && !attachments.isEmpty()) {
                            //启动服务
                            com.lordelia.zhzzclient.android.zhzzclient.log.Logger.errorWithTag("开始上传文件", "开始上传文件");
                            Intent serviceIntent = new Intent(CityDgjSendActivity2.this, AttachmentService2.class);
                            // The id returned for the new record links the uploaded files to it.
                            serviceIntent.putExtra("eventId", addMessage.getId());
                            serviceIntent.putExtra("url", "http://203.0.113.10:1226/cityFind/cityManage/imgAttest");
                            serviceIntent.putParcelableArrayListExtra("files", attachments);
                            startService(serviceIntent);
                        }
                        // Reports success to the activity that started this form and closes the
                        // form.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(CityDgjSendActivity2.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
