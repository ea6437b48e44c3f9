/*
 * Lists news beans, showing only each title and using the three-image news row layout. A holder
 * caches the row's text views as the view tag. The OnSelectListener passed to the constructor is
 * stored in a field.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dropdownlistview.BaseListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsListDataBean;

public class TitleListAdapter extends BaseListAdapter<NewsListDataBean> {

	TitleHolder holder;
	private Context context;
    private OnSelectListener listener;

	/**
	 * The listener is stored as given, with no null check.
	 */
	public TitleListAdapter(Context context,OnSelectListener l) {
		super(context);
		this.context=context;
        this.listener=l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			holder=new TitleHolder();
			// Inflated against parent for layout params but not attached, because the list adds
			// the row itself.
			convertView=inflater.inflate(R.layout.news_list_item_1,parent,false);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.typeView=(TextView)convertView.findViewById(R.id.tv_type);
			holder.commentView=(TextView)convertView.findViewById(R.id.tv_pl);
			holder.timeView=(TextView)convertView.findViewById(R.id.tv_time);
			holder.cancelView=(TextView)convertView.findViewById(R.id.tv_cancel);

			convertView.setTag(holder);
			
		}else{
			holder=(TitleHolder)convertView.getTag();
		}
		
		NewsListDataBean item=getItem(position);

		// Only the title is bound; the other cached views keep whatever the layout or the recycled
		// row already shows.
		holder.titleView.setText(item.getTitle());
		return convertView;
	}
	private static class TitleHolder{
		public TextView titleView;
		private TextView typeView;
		private TextView commentView;
		private TextView timeView;
		private TextView cancelView;
	}
	/**
	 * 回调接口
	 */
	public interface OnSelectListener{
		/**
		 * Callback carrying a row position and a string flag.
		 */
		public void onSelect(int position,String flag);
	}
}
