/*
 * Lists opinion collection entries using a row with two texts, reusing recycled rows through a
 * holder stored as the view tag. getView shows each bean's title in the theme view and the bean's
 * content in the title view.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dropdownlistview.BaseListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.OpinionCollectionListDataBean;

public class OpinionListAdapter extends BaseListAdapter<OpinionCollectionListDataBean> {

	/**
	 * A single holder field, overwritten on every getView before it is used.
	 */
	OpinionHolder viewHolder;
	private Context context;

	public OpinionListAdapter(Context c) {
		super(c);
		this.context = c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new OpinionHolder();
			convertView = inflater.inflate(R.layout.list_item_opinion_collection, parent, false);
			viewHolder.themeView = (TextView) convertView.findViewById(R.id.tv_theme);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder made when it was first inflated, so no
			// lookup is repeated.
			viewHolder = (OpinionHolder) convertView.getTag();
		}

		OpinionCollectionListDataBean item = getItem(position);
		viewHolder.themeView.setText(item.getTitle());
		viewHolder.titleView.setText(item.getContent());
		return convertView;
	}


	private static class OpinionHolder {
		private TextView themeView;
		private TextView titleView;
	}
}
