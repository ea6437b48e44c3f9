/*
 * Lists the files already chosen as square 80 dp thumbnails, loaded by Picasso from each
 * FileInfo's path. A tap on a cell's delete view is reported to the listener with that cell's
 * position.
 */
package com.renronix.android.attachment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renronix.android.R;
import com.renronix.android.widget.MultiImageGridview;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 已选图片，每张图片右上角的删除按钮回调 onGridItemClick(position)
 */
public class MultiImageAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied; the adapter reads it on every getCount and getView.
     */
    private ArrayList<FileInfo> files;
    private Context context;
    private MultiImageGridview.OnGridItemClickListener listener;
    private int itemSize;

    public MultiImageAdapter(ArrayList<FileInfo> files, Context context, MultiImageGridview.OnGridItemClickListener listener) {
        this.files = files;
        this.context = context;
        this.listener = listener;
        itemSize = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_multi_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        View delete = convertView.findViewById(R.id.delete);
        Picasso.with(context).load(new File(getItem(position).path))
                .placeholder(R.drawable.default_error)
                .error(R.drawable.default_error)
                .resize(itemSize, itemSize)
                .centerCrop()
                .into(image);
        // A new listener per bind captures the current position, so a recycled view reports the
        // position it now shows.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGridItemClick(position);
            }
        });
        return convertView;
    }
}
