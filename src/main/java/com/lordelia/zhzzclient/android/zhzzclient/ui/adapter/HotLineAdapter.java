/*
 * Binds hotline entries to rows showing an image passed through CircleTransform, the unit name and
 * its hotline phone number. It relies on BaseListAdapter for the inflater and the typed getItem,
 * and caches each row's views in a holder kept as the row tag.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropdownlistview.BaseListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.HotLineDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.util.CircleTransform;

public class HotLineAdapter extends BaseListAdapter<HotLineDataBean> {

    /**
     * Held as a field rather than a local, it is overwritten on every getView call and points at
     * the row being bound only during that call.
     */
    HotLineViewHolder holder;
    private Context context;

    public HotLineAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new HotLineViewHolder();
            // Passing parent with false applies the parent's layout params without attaching the
            // row, which the list does itself.
            convertView = inflater.inflate(R.layout.list_item_hot_line, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (HotLineViewHolder) convertView.getTag();
        }
        HotLineDataBean hotline = getItem(position);
        // default_error replaces the image if it fails to load.
        com.squareup.picasso.Picasso.with(context).load(hotline.getImage()).error(R.drawable.default_error).transform(new CircleTransform()).into(holder.image);
        holder.unit.setText(hotline.getName());
        holder.phone.setText(hotline.getHotlinePhone());
        return convertView;
    }

    private static class HotLineViewHolder {
        private ImageView image;
        private TextView unit,phone;
    }
}
