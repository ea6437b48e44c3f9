/*
 * List adapter that shows each ThingsBean's getSxzxname() value as a single text row inflated from
 * sp_item.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dropdownlistview.BaseListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.ThingsBean;

import java.util.List;

public class ThingsListAdapter extends BaseListAdapter<ThingsBean> {

    public ThingsListAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the backing list with the caller's list object itself, then asks attached views to
     * redraw from it.
     */
    public void setData(List<ThingsBean> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. The cast below relies on sp_item's root view
        // being a TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sp_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getSxzxname());
        return convertView;
    }
}
