/*
 * Shows one folder's images in a grid and lets the user tick any number of them. The folder
 * arrives as the "data" Parcelable from ImgFileListActivity. ImageGridAdapter reports taps to
 * checkListener, which flips the checkbox and keeps selectedFiles in step with it. sendfiles
 * returns the ticked files under "filespath" with RESULT_OK; back and tobreak finish without a
 * result.
 */
package com.renronix.android.attachment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.renronix.android.R2;

import java.util.ArrayList;

public class ImgsActivity extends Activity {
    FileTraversal folder;
    Bundle extras;
    GridView gridView;
    ImageGridAdapter adapter;
    MediaHelper scanner;
    ArrayList<String> paths;
    /**
     * Holds files in the order they were ticked; sendfiles returns this list.
     */
    ArrayList<FileInfo> selectedFiles = new ArrayList<>();

    ImageGridAdapter.OnItemClickListener checkListener = new ImageGridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, CheckBox checkBox) {
            String filePath = folder.paths.get(position);
            // Unticking clears the box and drops the entries whose path matches the tapped image.
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                for (int i = 0; i < selectedFiles.size(); i++) {
                    if (filePath.equals(selectedFiles.get(i).path)) {
                        selectedFiles.remove(selectedFiles.get(i));
                    }
                }
            } else {
                checkBox.setChecked(true);
                // The name comes from MediaHelper.getFileName on the path, and the MIME type is
                // the folder's type, shared by all its images.
                FileInfo fileInfo = new FileInfo(folder.paths.get(position), scanner.getFileName(folder.paths.get(position)), folder.type);
                selectedFiles.add(fileInfo);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.photogrally);
        gridView=(GridView) findViewById(R2.id.gridView1);
        extras=getIntent().getExtras();
        folder=(FileTraversal) extras.getParcelable("data");
        gridView.setAdapter(adapter=new ImageGridAdapter(this, folder.paths, checkListener));
        paths=new ArrayList<String>();
        scanner=new MediaHelper(this);

    }
    public void tobreak(View view){
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish(); 
            }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns RESULT_OK even when nothing is ticked, giving the caller an empty list.
     */
    public void sendfiles(View view){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("filespath", selectedFiles);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

}
