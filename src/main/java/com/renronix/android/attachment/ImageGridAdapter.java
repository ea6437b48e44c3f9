/*
 * Shows album images as a grid of square, center-cropped thumbnails, each with a CheckBox. The
 * checked state is kept per position in a boolean array, not in the recycled views. Tapping a cell
 * hands its view, position and CheckBox to the listener, which decides whether to toggle it. A
 * toggle writes back into the array through the change listener set in getView.
 */
package com.renronix.android.attachment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.renronix.android.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 相册中的图片，点击图片时把该格的 CheckBox 交给监听器
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> paths;
    private OnItemClickListener listener;
    /**
     * One flag per path, sized when the adapter is built; getView reads and writes it by position.
     */
    private boolean[] checked;
    private int itemSize;

    public ImageGridAdapter(Context context, List<String> paths, OnItemClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
        checked = new boolean[paths.size()];
        // Thumbnail side in pixels, 120 dp: on a 2.0-density screen that is 240.
        itemSize = (int) (120 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        // A recycled CheckBox still carries the listener of its previous position. Clearing it
        // first keeps setChecked from writing this position's state into that other slot.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked[position]);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked[position] = isChecked;
            }
        });
        Picasso.with(context).load(new File(paths.get(position)))
                .placeholder(R.drawable.default_error)
                .error(R.drawable.default_error)
                .resize(itemSize, itemSize)
                .centerCrop()
                .into(image);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, checkBox);
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, CheckBox checkBox);
    }
}
