/*
 * Binds news beans into a list using three row layouts, chosen by each bean's picture count: text
 * only, one image, or three images. getView first asks getItemViewType for the layout. It then
 * either inflates that layout and caches its child views in a holder set as the view tag, or takes
 * the holder back from a recycled row. Last, it fills the holder from the bean at that position.
 * The three holder fields and picCount are shared adapter state, overwritten on every call, so
 * each getView must set the holder for its own type before binding.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dropdownlistview.BaseListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsListDataBean;

import com.squareup.picasso.Picasso;

/**
 * 新闻列表适配器
 */
public class NewsListAdapter2 extends BaseListAdapter {

	/**
	 * The context is kept for Picasso image loads; the inflater and dataList used below are
	 * inherited from BaseListAdapter.
	 */
	public NewsListAdapter2(Context context) {
		super(context);
		this.context=context;
	}
	/**
	 * 获取新闻item对象 
	 */
	public NewsListDataBean getNewsItem(int position){
		// The cast is needed because the superclass is used as a raw type; a bean of any other
		// class at this position throws ClassCastException.
		return (NewsListDataBean)super.getItem(position);
	}
	TextHolder textHolder;
	SingleImageHolder singleImageHolder;
	TripleImageHolder tripleImageHolder;
	private Context context;
	/**
	 * Holds only the count parsed by the most recent getItemViewType call.
	 */
	private int picCount=0;
	private final int TYPE_TEXT = 1;
	private final int TYPE_SINGLE_IMAGE = 2;
	private final int TYPE_TRIPLE_IMAGE = 3;


	/**
	 *  判断返回的是哪种布局，图片数量为0则返回文本布局，为1或2返回一张图片的布局，为3及以上返回三张图片的布局，其余返回图片数量本身
	 * @return int  类型
	 */
	@Override
	public int getItemViewType(int position) {
		// getPicNum returns a string, so a non-numeric value throws NumberFormatException here;
		// for example "0" gives TYPE_TEXT, "2" gives TYPE_SINGLE_IMAGE and "5" gives
		// TYPE_TRIPLE_IMAGE.
		picCount=Integer.parseInt(((NewsListDataBean) dataList.get(position)).getPicNum());
		if (picCount == 0)
		{
			return TYPE_TEXT;
		}
		else if (picCount == 1 || picCount==2)
		{
			return TYPE_SINGLE_IMAGE;
		}
		else if (picCount >= 3)
		{
			return TYPE_TRIPLE_IMAGE;
		}
		else
		{
			// Only a negative count reaches this branch, and its value is returned unchanged.
			return picCount;
		}
	}

	@Override
	public int getViewTypeCount() {
		// 类型值为1~3，数量需覆盖0~3
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return getNewsItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This one type value drives inflation, holder lookup and binding, so the three switches
		// below must stay in step.
		int type = getItemViewType(position);// 获取需要展现的布局是哪一种布局


		// A null convertView means there is no recycled row, so the layout is inflated with parent
		// for its layout params but not attached, because the list attaches the row itself.
		if (convertView == null)
		{
			switch (type)
			{
			case TYPE_TEXT:
				textHolder = new TextHolder();
				convertView = inflater.inflate(R.layout.news_list_item_2, parent, false);
				textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				textHolder.typeView=(TextView)convertView.findViewById(R.id.tv_type);
				textHolder.commentView=(TextView)convertView.findViewById(R.id.tv_pl);
				textHolder.timeView=(TextView)convertView.findViewById(R.id.tv_time);
				textHolder.cancelView=(TextView)convertView.findViewById(R.id.tv_cancel);
				// Storing the holder on the row lets a later reuse of this row skip the
				// findViewById calls.
				convertView.setTag(textHolder);
				break;
			case TYPE_SINGLE_IMAGE:
				singleImageHolder = new SingleImageHolder();
				convertView = inflater.inflate(R.layout.news_list_item_3, parent, false);
				singleImageHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				singleImageHolder.typeView=(TextView)convertView.findViewById(R.id.tv_type);
				singleImageHolder.commentView=(TextView)convertView.findViewById(R.id.tv_pl);
				singleImageHolder.timeView=(TextView)convertView.findViewById(R.id.tv_time);
				singleImageHolder.cancelView=(TextView)convertView.findViewById(R.id.tv_cancel);
				singleImageHolder.imageView1=(ImageView)convertView.findViewById(R.id.iv_image1);
				convertView.setTag(singleImageHolder);
				break;
			case TYPE_TRIPLE_IMAGE:
				tripleImageHolder = new TripleImageHolder();
				convertView = inflater.inflate(R.layout.news_list_item_1, parent, false);
				tripleImageHolder.imageContainer=(LinearLayout)convertView.findViewById(R.id.ll_image);
				tripleImageHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				tripleImageHolder.typeView=(TextView)convertView.findViewById(R.id.tv_type);
				tripleImageHolder.commentView=(TextView)convertView.findViewById(R.id.tv_pl);
				tripleImageHolder.timeView=(TextView)convertView.findViewById(R.id.tv_time);
				tripleImageHolder.cancelView=(TextView)convertView.findViewById(R.id.tv_cancel);
				tripleImageHolder.imageView1=(ImageView)convertView.findViewById(R.id.iv_image1);
				tripleImageHolder.imageView2=(ImageView)convertView.findViewById(R.id.iv_image2);
				tripleImageHolder.imageView3=(ImageView)convertView.findViewById(R.id.iv_image3);
				convertView.setTag(tripleImageHolder);
				break;
			default:
				break;
			}
		}
		else
		{
			// ListView only passes back a row built for the same view type, so the cast matches
			// the holder stored when that row was inflated.
			switch (type)
			{
			case TYPE_TEXT:
				textHolder = (TextHolder) convertView.getTag();
				break;
			case TYPE_SINGLE_IMAGE:
				singleImageHolder = (SingleImageHolder) convertView.getTag();
				singleImageHolder.imageView1=(ImageView)convertView.findViewById(R.id.iv_image1);
				break;
			case TYPE_TRIPLE_IMAGE:
				tripleImageHolder = (TripleImageHolder) convertView.getTag();
				tripleImageHolder.imageView1=(ImageView)convertView.findViewById(R.id.iv_image1);
				tripleImageHolder.imageView2=(ImageView)convertView.findViewById(R.id.iv_image2);
				tripleImageHolder.imageView3=(ImageView)convertView.findViewById(R.id.iv_image3);
				break;
			default:
				break;
			}
		}

		// The bean is read only after the holder for this type has been set, because binding
		// writes through that holder.
		NewsListDataBean item = getNewsItem(position);

		switch (type) {
		case TYPE_TEXT:
			textHolder.titleView.setText(item.getTitle());
			// The type view shows the bean's url and the time view its credate; commentView and
			// cancelView keep what the layout or recycled row already shows.
			textHolder.typeView.setText(item.getUrl());
			textHolder.timeView.setText(item.getCredate());
			break;
		case TYPE_SINGLE_IMAGE:
			singleImageHolder.titleView.setText(item.getTitle());
			singleImageHolder.typeView.setText(item.getUrl());
			singleImageHolder.timeView.setText(item.getCredate());
			// Only the first picture is shown, even when the count is 2; a null first entry skips
			// the load, and a failed load shows R.drawable.imge.
			if(item.getPicArry().get(0)!=null){
				Picasso.with(NewsListAdapter2.this.context).load(item.getPicArry().get(0)).error(R.drawable.imge).into(singleImageHolder.imageView1);
			}

			break;
		case TYPE_TRIPLE_IMAGE:
			tripleImageHolder.titleView.setText(item.getTitle());
			tripleImageHolder.typeView.setText(item.getUrl());
			tripleImageHolder.timeView.setText(item.getCredate());
			// Entries 0 to 2 are read, so picArry must hold at least three elements whenever the
			// parsed count is 3 or more, or get throws IndexOutOfBoundsException.
			if(item.getPicArry().get(0)!=null){
				Picasso.with(NewsListAdapter2.this.context).load(item.getPicArry().get(0)).error(R.drawable.imge).into(tripleImageHolder.imageView1);
			}
			if(item.getPicArry().get(1)!=null){
				Picasso.with(NewsListAdapter2.this.context).load(item.getPicArry().get(1)).error(R.drawable.imge).into(tripleImageHolder.imageView2);
			}
			if(item.getPicArry().get(2)!=null){
				Picasso.with(NewsListAdapter2.this.context).load(item.getPicArry().get(2)).error(R.drawable.imge).into(tripleImageHolder.imageView3);
			}
			break;
		default:
			break;
		}
		return convertView;
	}


	/**
	 * Each holder caches one row's child views; only the fields that getView fills for its type
	 * are set, and the rest stay null.
	 */
	private static final class TextHolder
	{
		private TextView typeView;
		private TextView commentView;
		private TextView titleView;
		private TextView timeView;
		private TextView cancelView;
		private LinearLayout imageContainer;
		private ImageView imageView1;
		private ImageView imageView2;
		private ImageView imageView3;
	}
	private static final class SingleImageHolder
	{
		private TextView typeView;
		private TextView commentView;
		private TextView titleView;
		private TextView timeView;
		private TextView cancelView;
		private LinearLayout imageContainer;
		private ImageView imageView1;
		private ImageView imageView2;
		private ImageView imageView3;
	}
	private static final class TripleImageHolder
	{
		private TextView typeView;
		private TextView commentView;
		private TextView titleView;
		private TextView timeView;
		private TextView cancelView;
		private LinearLayout imageContainer;
		private ImageView imageView1;
		private ImageView imageView2;
		private ImageView imageView3;
	}
}
