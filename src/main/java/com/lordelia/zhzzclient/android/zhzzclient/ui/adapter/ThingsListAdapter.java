package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.ThingsBean;

import java.util.ArrayList;
import java.util.List;

public class ThingsListAdapter extends BaseAdapter {
    private Context context;
    private List<ThingsBean> data = new ArrayList<>();

    public ThingsListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ThingsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ThingsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sp_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getSxzxname());
        return convertView;
    }
}
