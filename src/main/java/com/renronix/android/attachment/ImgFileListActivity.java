/*
 * Lists the album folders found by MediaHelper; each row shows a folder name, its image count and
 * a thumbnail of its first image. Tapping a row opens ImgsActivity for that folder. When
 * ImgsActivity returns OK, the chosen FileInfo list is passed on to this activity's caller under
 * "files", and this list closes. Folder data is flattened into string maps for FolderAdapter,
 * while the FileTraversal objects stay in folders so a row position maps back to its folder.
 */
package com.renronix.android.attachment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renronix.android.R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    MediaHelper scanner;
    /**
     * Same order as the adapter rows, so onItemClick can index it by position.
     */
    List<FileTraversal> folders;
    ListView listView;
    FolderAdapter adapter;
    public static final int REQUEST_SELECT_IMAGES = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.imgfilelist);
        listView=(ListView) findViewById(R2.id.listView1);
        scanner=new MediaHelper(this);
        folders=scanner.getAlbums();

        List<HashMap<String,String>> maps = new ArrayList<HashMap<String,String>>();
        // If getAlbums returns null, the adapter gets an empty list and shows no rows.
        if(folders!=null){
            for(int i=0;i<folders.size();i++){
                HashMap<String,String> map=new HashMap<String,String>();
                // The count is stored as text because the row sets it directly with setText.
                map.put("filecount",folders.get(i).paths.size()+"");
                // Both branches yield paths.get(0); the folder's first image path becomes the
                // thumbnail source.
                String path = folders.get(i).paths.get(0)==null?null:folders.get(i).paths.get(0);
                map.put("imgpath", path);
                map.put("filename",folders.get(i).folderName);
                maps.add(map);
            }
        }
        adapter=new FolderAdapter(this, maps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent=new Intent(ImgFileListActivity.this, ImgsActivity.class);
        Bundle bundle=new Bundle();
        // The whole folder, with every path, travels to ImgsActivity as a Parcelable.
        bundle.putParcelable("data", folders.get(position));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_SELECT_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT_IMAGES:
                if (resultCode == RESULT_OK){
                    // ImgsActivity returns its picks under "filespath", but this activity's caller
                    // reads them under "files", so the list is bundled again.
                    ArrayList<FileInfo> filespaths=data.getExtras().getParcelableArrayList("filespath");
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putParcelableArrayList("files", filespaths);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            finish(); 
            }
        return super.onKeyDown(keyCode, event);

    }
    /**
     * Adapter over the flattened folder maps. It keeps its own list of inflated row views and
     * caches each loaded thumbnail by position.
     */
    class FolderAdapter extends BaseAdapter{
        Context context;
        List<HashMap<String,String>> folders;
        MediaHelper scanner;
        String fileCountKey = "filecount",fileNameKey="filename",imagePathKey="imgpath";

        /**
         * One slot per folder, filled when a loadThumbnail callback delivers the bitmap; null
         * means not loaded yet.
         */
        Bitmap[] thumbnails;
        private int selectedPosition = -1;        // 选中的位置
        List<View> views;

        public FolderAdapter(Context context, List<HashMap<String, String>> folders) {
            this.context = context;
            this.folders = folders;
            thumbnails = new Bitmap[folders.size()];
            scanner = new MediaHelper(context);
            views=new ArrayList<View>();
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int i) {
            return folders.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (position != selectedPosition &&  position > selectedPosition) {// 新建条目视图并缓存
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R2.layout.imgfileadapter, null);
                holder.thumbnail = (ImageView) view.findViewById(R2.id.filephoto_imgview);
                holder.countView = (TextView) view.findViewById(R2.id.filecount_textview);
                holder.nameView = (TextView) view.findViewById(R2.id.filename_textview);
                view.setTag(holder);
                views.add(view);
            } else {   // 从缓存中取已创建的视图
                holder = (ViewHolder) views.get(position).getTag();
                view = views.get(position);
            }

            holder.nameView.setText(folders.get(position).get(fileNameKey));
            holder.countView.setText(folders.get(position).get(fileCountKey));

            // A thumbnail is requested only when none is cached yet; the callback stores the
            // bitmap at this position, so a later getView for the row reuses it without loading
            // again.
            if (thumbnails[position]==null) {
                scanner.loadThumbnail(holder.thumbnail, new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
                        thumbnails[position] = bitmap;
                        imageView.setImageBitmap(bitmap);
                    }
                },folders.get(position).get(imagePathKey));
            } else {
                holder.thumbnail.setImageBitmap(thumbnails[position]);
            }

            return view;
        }

        /**
         * Keeps the three views of an inflated row as the row's tag, so getView looks them up only
         * once.
         */
        class ViewHolder{
            public TextView nameView;
            public TextView countView;
            public ImageView thumbnail;
        }
    }


}
