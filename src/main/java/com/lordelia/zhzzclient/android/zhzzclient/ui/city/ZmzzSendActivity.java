/*
 * Form screen for publishing an entry with a title, a description and up to three images. Picked
 * images come back from MultiImageSelectorActivity into the attachments list, and imageInput's
 * text is made non-empty whenever that list has items, so the same emptiness checks that cover the
 * text fields also cover the images. Submitting runs SubmitTask, which sends the form to the
 * server. When the decrypted reply's code is "200", it hands any attachments and the returned id
 * to AttachmentService2 for upload, then finishes with RESULT_OK. A FormWatcher enables or
 * disables the submit button from the three inputs, and the click handler repeats the checks with
 * a message for each missing one.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.attachment.AttachmentService2;
import com.renronix.android.attachment.FileInfo;
import com.renronix.android.attachment.FileOpener;
import com.renronix.android.attachment.MimeUtils;
import com.renronix.android.attachment.MultiImageAdapter;
import com.renronix.android.attachment.MultiImageSelectorActivity;
import com.renronix.android.widget.MultiImageGridview;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.log.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.message.ZmzzAddMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.FormValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ZmzzSendActivity extends BaseActivity {

    private EditText titleInput, detailInput;
    private Button submitButton;
    private ImageButton addAttachButton;
    private GridView attachGrid;
    private TextView attachText;
    private MultiImageAdapter attachAdapter;
    /**
     * Holds every chosen file; on each picker result its image entries are replaced as a group,
     * and the grid adapter is built on this list.
     */
    private ArrayList<FileInfo> attachments;
    //判断是否选择了图片
    private EditText imageInput;
    /**
     * Passed to the picker as max_select_count; when the current image count equals it, the camera
     * option is hidden.
     */
    private int maxSelectCount = 3;//最多选择3张图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mlzz_send);
        //初始化控件
        titleInput = (EditText) this.findViewById(R.id.title);
        detailInput = (EditText) this.findViewById(R.id.detail);
        submitButton = (Button) this.findViewById(R.id.btn_submit);
        imageInput = (EditText) findViewById(R.id.bsImage);
        initToolbarData(R.id.toolbar, "我要发布", true);
        //添加附件
        attachGrid = (GridView) this.findViewById(R.id.gridView1);
        attachText = (TextView) this.findViewById(R.id.add_attach_text);
        attachments = new ArrayList<FileInfo>();
        addAttachButton = (ImageButton) findViewById(R.id.add_corritor_add_attach);
        addAttachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ZmzzSendActivity.this, MultiImageSelectorActivity.class);
                // Only image entries are sent as the picker's default_list, so the picker opens
                // with the images chosen before.
                if (null != attachments && !attachments.isEmpty()) {
                    ArrayList<FileInfo> imageList = new ArrayList<FileInfo>();
                    for (int i = 0; i < attachments.size(); i++) {
                        if (MimeUtils.isImage(attachments.get(i).type)) {
                            imageList.add(attachments.get(i));
                        }
                    }
                    //如果选择的图片数量等于最大选择数(maxSelectCount)，那么就不显示相机
                    if (imageList.size() == maxSelectCount) {
                        intent.putExtra("show_camera", false);
                    }
                    intent.putParcelableArrayListExtra("default_list", imageList);
                }
                intent.putExtra("max_select_count", maxSelectCount);
                // Request code 2 is the case matched in onActivityResult.
                startActivityForResult(intent, 2);

                // Set again on each tap of the add button, replacing the previous listener; it
                // opens the tapped file together with the whole attachments list and its position.
                attachGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        FileInfo fileInfo = (FileInfo) parent.getItemAtPosition(position);
                        FileOpener.openFile(ZmzzSendActivity.this, fileInfo, attachments, position);
                    }
                });
            }
        });
        initSubmitButton();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each empty field stops submission with its own message, checked in the order
                // title, description, images; equals("") means text made only of spaces still
                // passes.
                if (titleInput.getText().toString().equals("")) {
                    Toast.makeText(ZmzzSendActivity.this, "请填写标题", Toast.LENGTH_SHORT).show();
                } else if (detailInput.getText().toString().equals("")) {
                    Toast.makeText(ZmzzSendActivity.this, "请填写详情描述", Toast.LENGTH_SHORT).show();
                } else if (imageInput.getText().toString().equals("")) {
                    Toast.makeText(ZmzzSendActivity.this, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
                } else {
                    new SubmitTask().execute();
                }
            }
        });
    }

    //根据输入内容控制提交按钮是否可用
    public void initSubmitButton() {
        // The watcher reports validity for the title, detail and imageInput fields;
        // setValidationListener is called on the FormValidator class rather than on the watcher.
        FormValidator.FormWatcher formWatcher = new FormValidator.FormWatcher(submitButton);
        formWatcher.watch(titleInput, detailInput, imageInput);
        FormValidator.setValidationListener(new FormValidator.ValidationListener() {
            @Override
            public void onValidationChanged(boolean isValid) {
                if (isValid) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // files holds the picker's whole image selection, so all image entries already
                    // in attachments are removed first and replaced by it, while non-image files
                    // stay; e.g. 2 old images and 1 document, followed by picking 3 images, gives
                    // 1 document and 3 images.
                    ArrayList<FileInfo> imageList = data.getParcelableArrayListExtra("files");
                    if (imageList != null) {
                        if (attachments == null) {
                            attachments = new ArrayList<FileInfo>();
                        }
                        Iterator<FileInfo> iterator = attachments.iterator();
                        while (iterator.hasNext()) {
                            FileInfo fileInfo = iterator.next();
                            if (MimeUtils.isImage(fileInfo.type)) {
                                iterator.remove();
                            }
                        }
                        attachments.addAll(imageList);
                    }
                    // The attachment count is formatted into the add_attach string.
                    attachText.setText(getString(R.string.add_attach, attachments == null ? 0 : attachments.size()));
                    if (attachments.size() > 0) {
                        // Any non-empty text here satisfies the image check in the submit handler
                        // and in the FormWatcher; an empty list clears it, so both checks fail.
                        imageInput.setText("guo");
                    } else {
                        imageInput.setText("");
                    }
                    if (attachments != null && !attachments.isEmpty()) {
                        // A new adapter is built on each result; its grid item click removes that
                        // entry, then refreshes the grid, the count text and imageInput.
                        attachAdapter = new MultiImageAdapter(attachments, this,
                                new MultiImageGridview.OnGridItemClickListener() {

                                    @Override
                                    public void onGridItemClick(int position) {
                                        attachments.remove(position);
                                        attachAdapter.notifyDataSetChanged();
                                        attachText.setText(getString(R.string.add_attach, attachments == null ? 0 : attachments.size()));
                                        imageInput.setText(attachments.isEmpty() ? "" : "guo");
                                    }
                                });
                        attachGrid.setAdapter(attachAdapter);
                    } else if (attachAdapter != null) {
                        attachAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    private class SubmitTask extends AsyncTask<Void, Integer, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts, and dismissed in handleResult
            // whatever the outcome.
            progressDialog = new ProgressDialog(ZmzzSendActivity.this);
            progressDialog.setMessage("正在提交，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return sendRequest(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String sendRequest(Void... voids) {
            String result = null;
            try {
                //参数
                Map<String, Object> params = new HashMap<>();
                // The same params map is encrypted into the query string and also posted as form
                // fields.
                params.put("userId", userId);
                params.put("title", titleInput.getText().toString());
                params.put("content", detailInput.getText().toString());
                if (null != attachments && !attachments.isEmpty()) {
                    params.put("files", "");
                }

                String paramsUrl = "http://203.0.113.10:1226/cityFind/beautifulPictures/add?";
                paramsUrl += DesEncryptor.encrypt(new JSONObject(params).toString());
                // connectTimeout of 5000 ms covers only the connection; the body is read raw and
                // decrypted later in handleResult.
                final HttpRequest request = HttpRequest.post(paramsUrl)
                        .headers(headerData)
                        .connectTimeout(5000)
                        .form(params);
                // A non-200 status or any exception leaves result null, which handleResult reports
                // as a connection failure.
                if (request.code() == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                com.renronix.android.util.Logger.error("服务器异常", e);
            }
            return result;
        }

        protected void handleResult(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result == null) {
                Toast.makeText(ZmzzSendActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {

                try {
                    // Decryption or parse errors are caught below and only printed, so the
                    // progress dialog closes but no message is shown.
                    String json = DesEncryptor.decrypt(result);
                    Logger.errorWithTag("添加结束数据", json.toString());
                    final ZmzzAddMessage messageInfo = new Gson().fromJson(json, ZmzzAddMessage.class);
                    // Success is judged by the code field inside the decrypted JSON, not by the
                    // HTTP status alone; any other code shows the connection message and keeps the
                    // screen open.
                    if ("200".equals(messageInfo.getCode())) {
                        Toast.makeText(ZmzzSendActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        if (null != attachments && !attachments.isEmpty()) {
                            Logger.errorWithTag("开始上传文件", "开始上传文件");
                            // The upload runs in AttachmentService2 after this activity finishes,
                            // tied to the id the server returned for the new entry.
                            Intent intent = new Intent(ZmzzSendActivity.this, AttachmentService2.class);
                            intent.putExtra("eventId", messageInfo.getId());
                            intent.putExtra("url", "http://203.0.113.10:1226/cityFind/beautifulPictures/imgAttest");
                            intent.putParcelableArrayListExtra("files", attachments);
                            startService(intent);
                        }
                        // RESULT_OK tells the calling screen that an entry was added.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(ZmzzSendActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
