/*
 * Shows problem beans in a list, one row per bean, each holding the bean's title. Rows are reused
 * through a holder kept in the view tag, so each row's TextView is looked up only when the row is
 * first inflated.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dropdownlistview.BaseListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.ProblemListDataBean;

public class ProblemListAdapter extends BaseListAdapter<ProblemListDataBean> {

	ProblemHolder viewHolder;
	private Context context;

	public ProblemListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ProblemHolder();
			// Inflated against parent for layout params but not attached, because the list adds
			// the row itself.
			convertView = inflater.inflate(R.layout.list_item_problem, parent, false);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_problem);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ProblemHolder) convertView.getTag();
		}

		// getItem is typed by the superclass's generic parameter, so no cast is needed.
		ProblemListDataBean item = getItem(position);

		viewHolder.titleView.setText(item.getTitle());

		return convertView;
	}


	private static class ProblemHolder {
		private TextView titleView;
	}
}
