/*
 * Backs a list of education links where each row shows a link's picture, loaded by Picasso with a
 * placeholder, and its name. Rows are inflated once from list_education. Their image and text
 * views are cached in a holder stored as the view tag, and the row is reused when the list passes
 * back a recycled view.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.EducationBean;

import java.util.List;

public class EducationAdapter extends BaseAdapter {

    private List<EducationBean> educations;
    private Context context;

    public EducationAdapter(Context context, List<EducationBean> links) {
        super();
        this.context = context;
        educations = links;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return educations == null ? 0 : educations.size();
    }

    @Override
    public Object getItem(int position) {
        return educations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EducationViewHolder holder;
        if (convertView == null) {
            holder = new EducationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_education, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imgView);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the findViewById lookups are not
            // repeated.
            holder = (EducationViewHolder) convertView.getTag();
        }
        EducationBean education = (EducationBean) getItem(position);
        com.squareup.picasso.Picasso.with(context).load(education.getPicurl()).placeholder(R.drawable.zhanwei).into(
                holder.image);
        holder.name.setText(education.getLinkName());
        return convertView;
    }

    private static class EducationViewHolder {
        private ImageView image;
        private TextView name;
    }

}
