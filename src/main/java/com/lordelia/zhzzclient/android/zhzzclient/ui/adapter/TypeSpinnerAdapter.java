/*
 * Supplies problem types to a spinner, with one text row per type showing its type name. The list
 * given to the constructor is kept as is, so its size and order define the entries, and each
 * item's id is its position.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.ProblemTypeDataBean;

import java.util.List;

public class TypeSpinnerAdapter extends BaseAdapter {
	private Context context;
	private List<ProblemTypeDataBean> types;

	public TypeSpinnerAdapter(Context context, List<ProblemTypeDataBean> types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, ignoring convertView; the layout's root must be
		// a TextView, or the cast below throws ClassCastException.
		View view = View.inflate(context, R.layout.sp_item, null);
		((TextView)view).setText(types.get(position).getTypename());
		// The tag carries the type bean, so code that has only the view can read the type.
		view.setTag(types.get(position));
		return view;
	}
}
