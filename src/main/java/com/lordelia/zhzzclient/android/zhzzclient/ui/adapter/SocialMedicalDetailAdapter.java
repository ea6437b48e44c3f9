/*
 * Binds a list of SocialMedicalDetailBean.XflistBean records to rows of the
 * list_socail_card_medical_detail layout, each row showing an amount with 元 appended, a time and a
 * place name. Row views are reused through a holder kept in the view tag, so id lookups happen
 * only when a row is first inflated.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialMedicalDetailBean;

import java.util.List;

public class SocialMedicalDetailAdapter extends BaseAdapter {

	private Context context;
	private List<SocialMedicalDetailBean.XflistBean> items;

	public SocialMedicalDetailAdapter(Context context,
			List<SocialMedicalDetailBean.XflistBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty rather than failing; getItem still assumes a non-null
		// list, so it is only reached while the count is positive.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SocialMedicalViewHolder holder = null;
		if (convertView == null) {
			holder = new SocialMedicalViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_socail_card_medical_detail,
                    null);

			holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
			// The holder is stored on the row so that a recycled convertView can skip the
			// findViewById calls in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (SocialMedicalViewHolder) convertView.getTag();
		}
		SocialMedicalDetailBean.XflistBean item = (SocialMedicalDetailBean.XflistBean) getItem(position);

		holder.moneyText.setText(item.getXFJE() + "元");
		holder.timeText.setText(item.getXFDATE());
		holder.addressText.setText(item.getDDMC());

		return convertView;
	}

	private class SocialMedicalViewHolder {
		private TextView moneyText;
		private TextView timeText;
		private TextView addressText;
	}
}
