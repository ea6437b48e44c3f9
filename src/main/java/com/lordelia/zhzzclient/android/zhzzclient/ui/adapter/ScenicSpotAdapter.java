/*
 * Shows scenic spots in a list, each row holding an image, a name and an address. Rows are
 * inflated once and reused through a holder stored as the view tag. On every call, Picasso loads
 * the image and the two texts are set from the bean at that position.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropdownlistview.BaseListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.ScenicSpotDataBean;

import com.squareup.picasso.Picasso;

public class ScenicSpotAdapter extends BaseListAdapter<ScenicSpotDataBean> {

	ScenicSpotHolder viewHolder;
	private Context context;

	public ScenicSpotAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			viewHolder = new ScenicSpotHolder();
			convertView = inflater.inflate(R.layout.list_item_scenic_spot, parent, false);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_scenic);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ScenicSpotHolder) convertView.getTag();
		}
		
		ScenicSpotDataBean item = getItem(position);
		
		// fit() scales the image to the ImageView's measured size, so the load waits until that
		// view is laid out; a failed load shows R.drawable.imge. Loading on every bind also
		// replaces the image left on a recycled row.
		Picasso.with(context).load(item.getImage()).error(R.drawable.imge).fit().into(viewHolder.imageView);
		viewHolder.nameView.setText(item.getName());
		viewHolder.addressView.setText(item.getAddress());

		return convertView;
	}

	private static class ScenicSpotHolder {
		private ImageView imageView;
		private TextView nameView;
		private TextView addressView;
	}
}
