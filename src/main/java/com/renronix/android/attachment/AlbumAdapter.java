/*
 * Grid adapter over FileInfo entries. Image types get a Picasso thumbnail of the local file, cut
 * to a 120 dp square, with the name hidden. Other files show their name with the image cleared.
 * Row views are reused through convertView, so each branch resets what the other sets.
 */
package com.renronix.android.attachment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronix.android.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 附件网格：图片显示缩略图，其他文件显示文件名
 */
public class AlbumAdapter extends BaseAdapter {
    private ArrayList<FileInfo> files;
    private Context context;
    private int itemSize;

    public AlbumAdapter(ArrayList<FileInfo> files, Context context) {
        this.files = files;
        this.context = context;
        // 120 dp in pixels, e.g. 360 at density 3; resize and centerCrop use it so each thumbnail
        // decodes at cell size.
        itemSize = (int) (120 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return files == null ? 0 : files.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent but not attached, so the grid's layout params apply to
            // the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        FileInfo file = getItem(position);
        // The type field decides the branch; the path is only read for images.
        if (MimeUtils.isImage(file.type)) {
            name.setVisibility(View.GONE);
            Picasso.with(context).load(new File(file.path))
                    .placeholder(R.drawable.default_error)
                    .error(R.drawable.default_error)
                    .resize(itemSize, itemSize)
                    .centerCrop()
                    .into(image);
        } else {
            // A recycled row may still have a Picasso load in flight from an earlier image;
            // cancelling keeps it from landing in this name-only row.
            Picasso.with(context).cancelRequest(image);
            image.setImageDrawable(null);
            name.setVisibility(View.VISIBLE);
            name.setText(file.name);
        }
        return convertView;
    }
}
