/*
 * Collects attachments for the caller from four sources: a camera photo, a camera video, an audio
 * recorder or audio file picker, and the custom album chooser. Each source starts with its own
 * request code. onActivityResult appends the resulting FileInfo to selectedFiles, which backs the
 * grid, and a long press offers deletion. For camera captures the output file is fixed before
 * launch and held in pendingFile until the result arrives. On back, the whole list is returned
 * under "files" with RESULT_OK; the list and pendingFile are both saved across recreation.
 */
package com.renronix.android.attachment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.renronix.android.R2;
import com.renronix.android.d.DeleteAttachmentDialog;
import com.lordelia.zhzzclient.android.zhzzclient.util.DateUtils;
import com.renronix.android.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 媒体文件选择器
 *
 */
public class MediaChooserActivity extends AppCompatActivity {
    /**
     * Each request code routes its launched activity's result to the matching case in
     * onActivityResult.
     */
    public static final int REQUEST_PICK_FILES = 2001;
    public static final int REQUEST_IMAGE_CAPTURE = 2002;
    public static final int REQUEST_AUDIO_RECORD = 2003;
    public static final int REQUEST_VIDEO_CAPTURE = 2004;

    /**
     * Backs the AlbumAdapter grid; each change is followed by notifyDataSetChanged so the grid
     * redraws.
     */
    private ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();

    private AlbumAdapter adapter;

    /**
     * Starts as the "files" extra and is replaced by the saved list after recreation.
     */
    ArrayList<FileInfo> files;

    /**
     * Saved in onSaveInstanceState because this activity may be recreated while the camera app is
     * open.
     */
    private FileInfo pendingFile;// 当前已启动拍照或录像，但还没有返回结果的文件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_attachment);

        files = getIntent().getParcelableArrayListExtra("files");
        // After recreation the saved list already holds every file added earlier, so it replaces
        // the intent's list instead of being merged with it; merging would add the files twice.
        if (savedInstanceState != null) {
            files = savedInstanceState.getParcelableArrayList("files");
            pendingFile = savedInstanceState.getParcelable("pendingFile");
        }

        if (files != null && !files.isEmpty()) {
            selectedFiles.addAll(files);
        }

        GridView gridView = (GridView) findViewById(R2.id.gridView);
        adapter = new AlbumAdapter(selectedFiles, this);
        gridView.setAdapter(adapter);

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                FileInfo file = (FileInfo) parent.getItemAtPosition(position);
                DeleteAttachmentDialog.newInstance(file,
                        new DeleteAttachmentDialog.DeleteListener() {

                            @Override
                            public void onDelete(FileInfo file) {
                                // FileInfo does not override equals, so remove drops exactly the
                                // object shown in the tapped cell.
                                selectedFiles.remove(file);
                                adapter.notifyDataSetChanged();
                            }
                        }).show(getSupportFragmentManager(),
                        "DeleteFileDialog");
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        // 点击事件
        final Button btn_record_audio = (Button) findViewById(R2.id.btn_capture_audio);
        final Button btn_capture_picture = (Button) findViewById(R2.id.btn_capture_picture);
        final Button btn_record_video = (Button) findViewById(R2.id.btn_capture_video);
        final Button btn_pick_picture = (Button) findViewById(R2.id.btn_pick_picture);

        btn_record_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordAudio();
            }
        });

        btn_capture_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        btn_record_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordVideo();
            }
        });
        btn_pick_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

    }

    // 拍照
    protected void takePhoto() {
        File dir = FileUtil.getImageDir(this);
        String fileName = "IMG_" + DateUtils.formatDate(new Date(), "") + ".jpg";
        File file = new File(dir, fileName);

        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app the user sees an alert, and neither a request nor a pending file is
        // set up.
        if (captureIntent.resolveActivity(getPackageManager()) == null) {
            de.keyboardsurfer.android.widget.crouton.Crouton.showText(this, "无可用的系统拍照设备", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
            return;
        }
        // The camera app writes to this file URI, so the image result's intent is not read;
        // onActivityResult adds pendingFile instead.
        Uri outUri = Uri.fromFile(file);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);

        pendingFile = new FileInfo(outUri.getPath(),
                fileName, "image/jpeg");
    }

    // 拍视频
    protected void recordVideo() {
        Intent captureIntent = new Intent(
                MediaStore.ACTION_VIDEO_CAPTURE);
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            File dir = FileUtil.getVideoDir(this);
            String fileName = "VIDEO_" + DateUtils.formatDate(new Date(), "")
                    + "";
            File file = new File(dir, fileName);

            Uri outUri = Uri.fromFile(file);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            startActivityForResult(captureIntent, REQUEST_VIDEO_CAPTURE);
            pendingFile = new FileInfo(outUri.getPath(), fileName,
                    "video/mp4");
        } else {
            de.keyboardsurfer.android.widget.crouton.Crouton.showText(this, "无可用的系统录像设备", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
        }
    }

    // 选择图片,自定义相册
    protected void pickImage() {
        Intent intent = new Intent(MediaChooserActivity.this,
                ImgFileListActivity.class);
        startActivityForResult(intent, REQUEST_PICK_FILES);
    }

    // 录音，无系统录音机时改为选择音频文件
    protected void recordAudio() {
        try {
            Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            // If no app handles the record action, this falls back to picking an existing
            // audio/amr file; either way onActivityResult reads the chosen file's URI from the
            // result data.
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/amr");
            }

            startActivityForResult(intent, REQUEST_AUDIO_RECORD);
        } catch (Exception e) {
            // A failure to start either activity shows an alert instead of crashing.
            de.keyboardsurfer.android.widget.crouton.Crouton.showText(this, "无可用的系统录音设备", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_FILES:
                // The album chooser returns its list under "files"; a null data intent, as on
                // cancel, is ignored.
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    ArrayList<FileInfo> arrayList = bundle.getParcelableArrayList("files");
                    for (int i = 0; i < arrayList.size(); i++) {
                        Log.d("MediaChooser", "name======" + arrayList.get(i).name);
                        Log.d("MediaChooser", "path======" + arrayList.get(i).path);
                        Log.d("MediaChooser", "type======" + arrayList.get(i).type);
                    }
                    selectedFiles.addAll(arrayList);
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // Camera results carry no file details here; the pending file prepared before
                    // launch is added.
                    selectedFiles.add(pendingFile);
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_VIDEO_CAPTURE:
                if (resultCode == RESULT_OK) {
                    selectedFiles.add(pendingFile);
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_AUDIO_RECORD:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // MediaHelper.getFileInfo turns the returned URI into the FileInfo that is
                    // appended.
                    FileInfo file = MediaHelper.getFileInfo(this, uri);
                    selectedFiles.add(file);
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                // Request codes not started here are passed to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("files", selectedFiles);
        // pendingFile is saved too, so a capture whose result arrives after recreation can still
        // be added.
        outState.putParcelable("pendingFile", pendingFile);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with the current list, so the caller also sees removals,
        // even when the list is empty.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("files", selectedFiles);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
