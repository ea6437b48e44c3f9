/*
 * Binds SocialUnemploymentDetailBean.JflistBean records to rows of the
 * list_social_card_unemployment layout: one month line, four amounts suffixed with 元, and a
 * payment type and a paid status looked up in label arrays. The constructor caches both string
 * arrays from resources. getView reuses row views through a holder kept in the view tag and
 * converts each record's code strings into array indexes, so codes outside the arrays' ranges
 * throw during binding.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialUnemploymentDetailBean;

import java.util.List;

public class SocialUnemploymentDetailAdapter extends BaseAdapter {

	private Context context;
	private List<SocialUnemploymentDetailBean.JflistBean> items;
	private String[] whetherPaidNames;
	private String[] paidTypeNames;

	public SocialUnemploymentDetailAdapter(Context context,
										   List<SocialUnemploymentDetailBean.JflistBean> items) {
		this.context = context;
		this.items = items;
		// Loaded once per adapter, so scrolling only does array lookups.
		whetherPaidNames = context.getResources().getStringArray(
				R.array.socail_whetherPaid);
		paidTypeNames = context.getResources().getStringArray(
				R.array.socail_paidType);
	}

	@Override
	public int getCount() {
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
		SocialUnemploymentViewHolder holder = null;
		if (convertView == null) {
			holder = new SocialUnemploymentViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_social_card_unemployment, null);
			holder.monthsText = (TextView) convertView
					.findViewById(R.id.tv_item_months);
			holder.personalText = (TextView) convertView
					.findViewById(R.id.tv_item_personal);
			holder.departText = (TextView) convertView
					.findViewById(R.id.tv_item_depart);
			holder.paidSumText = (TextView) convertView
					.findViewById(R.id.tv_item_paid_sum);
			holder.paidBaseText = (TextView) convertView
					.findViewById(R.id.tv_item_paid_base);
			holder.paidTypeText = (TextView) convertView
					.findViewById(R.id.tv_item_paid_type);
			holder.whetherPaidText = (TextView) convertView
					.findViewById(R.id.tv_item_whether_paid);
			// Tagging the holder lets recycled rows skip all seven findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (SocialUnemploymentViewHolder) convertView.getTag();
		}
		SocialUnemploymentDetailBean.JflistBean item = (SocialUnemploymentDetailBean.JflistBean) getItem(position);
		
		String zjyf = item.getZjyf();
		// The value is split after the fourth character, so "201912" gives "2019年12月"; values
		// shorter than four characters throw StringIndexOutOfBoundsException.
		String months = zjyf.substring(0, 4) + "年" + zjyf.substring(4) + "月";
		holder.monthsText.setText(months);
		holder.personalText.setText(item.getGrjf() + "元");
		holder.departText.setText(item.getDwjf() +"元");
		holder.paidSumText.setText(item.getHj() + "元");
		holder.paidBaseText.setText(item.getJfjs() + "元");
		String paidType = item.getJflx();
		// Only a single leading zero is removed before parsing, and then 1 is subtracted, so "01"
		// gives index 0 and "10" gives index 9; "0" becomes an empty string and fails to parse.
		int paidTypeIndex = Integer.parseInt((paidType.startsWith("0") ? paidType
				.substring(1) : paidType)) - 1;
		holder.paidTypeText.setText(paidTypeNames[paidTypeIndex]);
		String whetherPaid = item.getJfbz();
		// This status code indexes the label array with no offset, so "1" picks the second label.
		int whetherPaidIndex = Integer.parseInt(whetherPaid);
		holder.whetherPaidText.setText(whetherPaidNames[whetherPaidIndex]);

		return convertView;
	}

	private class SocialUnemploymentViewHolder {
		private TextView monthsText;
		private TextView personalText;
		private TextView departText;
		private TextView paidSumText;
		private TextView paidBaseText;
		private TextView paidTypeText;
		private TextView whetherPaidText;
	}
}
