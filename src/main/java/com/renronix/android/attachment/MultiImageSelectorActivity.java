/*
 * Lets the user pick up to a set number of device images, or take a photo, and returns the choice
 * as a FileInfo list under the "files" extra. onCreate loads all images from MediaStore and merges
 * in any preselected files from the intent. Picks are kept in selectedImages and mirrored into the
 * adapter's selection through toggleSelection. A camera shot is added to the picks and returned at
 * once, and its target file is kept across recreation through the saved instance state.
 */
package com.renronix.android.attachment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.util.DateUtils;
import com.renronix.android.R;
import com.renronix.android.adapter.ImageSelectAdapter;
import com.renronix.android.attachment.a.AttachmentFile;
import com.renronix.android.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 多图选择器
 */
public class MultiImageSelectorActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 100;
    private static final String cameraFileKey = "camera_file";

    private ImageSelectAdapter adapter;
    private List<AttachmentFile> selectedImages = new ArrayList<AttachmentFile>();
    private int maxSelectCount;
    /**
     * Where the camera app is asked to write; set in takePhoto and read back in onActivityResult.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);

        Intent intent = getIntent();
        // Caller options: up to 3 picks and showCamera true unless the intent says otherwise.
        maxSelectCount = intent.getIntExtra("max_select_count", 3);
        boolean showCamera = intent.getBooleanExtra("show_camera", true);
        ArrayList<FileInfo> defaultList = intent.getParcelableArrayListExtra("default_list");

        List<AttachmentFile> images = queryImages();
        ArrayList<String> selectedPaths = new ArrayList<String>();
        if (defaultList != null) {
            for (FileInfo file : defaultList) {
                // A preselected file that matches a queried image, by AttachmentFile equality,
                // reuses that entry. Otherwise it is put at the front of the grid's list.
                AttachmentFile image = new AttachmentFile(file.path, file.name, new File(file.path).length(), file.type);
                int index = images.indexOf(image);
                if (index < 0) {
                    images.add(0, image);
                } else {
                    image = images.get(index);
                }
                selectedImages.add(image);
                selectedPaths.add(file.path);
            }
        }

        adapter = new ImageSelectAdapter(this, showCamera, 3);
        adapter.setImages(images);
        // Preselected paths are marked in the adapter, and selectedImages holds the same entries,
        // so the first tap on one of them deselects it.
        adapter.selectPaths(selectedPaths);

        GridView gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachmentFile image = adapter.getImage(position);
                // Order matters. A selected image is removed even when the limit is reached. With
                // the limit reached, the camera cell only shows the toast, because the null check
                // comes after the limit check.
                if (selectedImages.contains(image)) {
                    selectedImages.remove(image);
                    adapter.toggleSelection(image);
                } else if (selectedImages.size() >= maxSelectCount) {
                    Toast.makeText(MultiImageSelectorActivity.this, "最多只能选择" + maxSelectCount + "张图片", Toast.LENGTH_SHORT).show();
                } else if (image == null) {
                    takePhoto();
                } else {
                    selectedImages.add(image);
                    adapter.toggleSelection(image);
                }
            }
        });

        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        // Restores the camera target after recreation, for instance when the process is killed
        // while the camera app is in front, so onActivityResult can still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString(cameraFileKey) != null) {
            cameraFile = new File(savedInstanceState.getString(cameraFileKey));
        }
    }

    // 手机中的全部图片，最新的在前
    private List<AttachmentFile> queryImages() {
        // Newest-added first. Rows without a path are skipped, and any MIME type not starting with
        // image/, null included, is stored as image/jpeg.
        List<AttachmentFile> images = new ArrayList<AttachmentFile>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null) {
                        continue;
                    }
                    String type = cursor.getString(2);
                    if (!MimeUtils.isImage(type)) {
                        type = "image/jpeg";
                    }
                    images.add(new AttachmentFile(path, new File(path).getName(), cursor.getLong(1), type));
                }
            } finally {
                cursor.close();
            }
        }
        return images;
    }

    // 拍照
    private void takePhoto() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles the capture intent, startActivityForResult would throw, so
        // the user gets a toast instead.
        if (captureIntent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无可用的系统相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // Named from the current time to the second, as IMG_ followed by 14 digits and .jpg, in
        // the app's image directory.
        cameraFile = new File(FileUtil.getImageDir(this),
                "IMG_" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".jpg");
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(captureIntent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            // A successful capture appends the photo and returns at once with every pick; a
            // cancelled one leaves the screen as it was.
            if (resultCode == RESULT_OK && cameraFile != null) {
                selectedImages.add(new AttachmentFile(cameraFile.getPath(), cameraFile.getName(),
                        cameraFile.length(), "image/jpeg"));
                finishWithResult();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(cameraFileKey, cameraFile.getPath());
        }
    }

    /**
     * Copies each pick, in the order chosen, into a Parcelable FileInfo list for the caller.
     */
    private void finishWithResult() {
        ArrayList<FileInfo> files = new ArrayList<FileInfo>();
        for (AttachmentFile image : selectedImages) {
            files.add(new FileInfo(image.path, image.name, image.type));
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("files", files);
        setResult(RESULT_OK, intent);
        finish();
    }
}
