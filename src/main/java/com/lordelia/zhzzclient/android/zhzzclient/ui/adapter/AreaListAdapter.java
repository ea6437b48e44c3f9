package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.AreaBean;

import java.util.ArrayList;
import java.util.List;

public class AreaListAdapter extends BaseAdapter {
    private Context context;
    private List<AreaBean> data = new ArrayList<>();

    public AreaListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AreaBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AreaBean getItem(int position) {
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
        ((TextView) convertView).setText(getItem(position).getAreaname());
        return convertView;
    }
}
