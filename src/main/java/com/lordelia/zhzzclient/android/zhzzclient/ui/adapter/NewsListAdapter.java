/*
 * Supplies a ListView with news rows in three layouts chosen by each item's picture count: text
 * only, one image, or three images. getView reuses a row's holder, stored as the view's tag, when
 * the list hands back a recycled view of the same type, then fills title, source text and date and
 * loads up to three pictures with Picasso. The item list is held by reference, and setNewsList
 * swaps it without notifying, so the caller must call notifyDataSetChanged afterwards.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsListDataBean;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    private List<NewsListDataBean> newsList;
    private final int TYPE_TEXT = 1;
    private final int TYPE_SINGLE_IMAGE = 2;
    private final int TYPE_MULTI_IMAGE = 3;
    /**
     * Scratch value overwritten by every getItemViewType call; nothing else reads it.
     */
    private int picCount = 0;
    /**
     * Holders for the row being built in the current getView; they are reassigned on each call, so
     * they are valid only within it.
     */
    TextHolder textHolder;
    SingleImageHolder singleImageHolder;
    MultiImageHolder multiImageHolder;

    private Context context;

    public NewsListAdapter(Context context, List<NewsListDataBean> lists) {
        this.context = context;
        this.newsList = lists;
    }

    /**
     * Replaces the reference only and does not notify the list.
     */
    public void setNewsList(List<NewsListDataBean> lists) {
        this.newsList = lists;
    }

    @Override
    public int getItemViewType(int position) {
        // picNum is a string parsed on every call; e.g. "0" gives text, "2" gives single image and
        // "5" gives multi image.
        picCount = Integer.parseInt(newsList.get(position).getPicNum());
        if (picCount == 0) {
            return TYPE_TEXT;
        } else if (picCount == 1 || picCount == 2) {
            return TYPE_SINGLE_IMAGE;
        } else if (picCount >= 3) {
            return TYPE_MULTI_IMAGE;
        }
        return picCount;
    }

    // 视图类型取值为 1~3
    @Override
    public int getViewTypeCount() {
        // ListView requires every type to be below this count; the largest type is 3, so 4 is
        // needed even though type 0 is never produced.
        return 4;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int posistion) {
        return newsList.get(posistion);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int posistion, View convertView, ViewGroup parent) {
        final int type = getItemViewType(posistion);
        // ListView passes back only a view made for the same type, so the tag cast in the reuse
        // branch matches the layout.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            switch (type) {
                case TYPE_TEXT:
                    textHolder = new TextHolder();
                    convertView = layoutInflater.inflate(R.layout.news_list_item_2, parent, false);
                    textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    textHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                    textHolder.commentView = (TextView) convertView.findViewById(R.id.tv_pl);
                    textHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    textHolder.cancelView = (TextView) convertView.findViewById(R.id.tv_cancel);
                    convertView.setTag(textHolder);

                    break;
                case TYPE_SINGLE_IMAGE:
                    singleImageHolder = new SingleImageHolder();
                    convertView = layoutInflater.inflate(R.layout.news_list_item_3, parent, false);
                    singleImageHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    singleImageHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                    singleImageHolder.commentView = (TextView) convertView.findViewById(R.id.tv_pl);
                    singleImageHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    singleImageHolder.cancelView = (TextView) convertView.findViewById(R.id.tv_cancel);
                    singleImageHolder.image1View = (ImageView) convertView.findViewById(R.id.iv_image1);
                    convertView.setTag(singleImageHolder);
                    break;
                case TYPE_MULTI_IMAGE:
                    multiImageHolder = new MultiImageHolder();
                    convertView = layoutInflater.inflate(R.layout.news_list_item_1, parent, false);
                    multiImageHolder.imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_image);
                    multiImageHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    multiImageHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                    multiImageHolder.commentView = (TextView) convertView.findViewById(R.id.tv_pl);
                    multiImageHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    multiImageHolder.cancelView = (TextView) convertView.findViewById(R.id.tv_cancel);
                    multiImageHolder.image1View = (ImageView) convertView.findViewById(R.id.iv_image1);
                    multiImageHolder.image2View = (ImageView) convertView.findViewById(R.id.iv_image2);
                    multiImageHolder.image3View = (ImageView) convertView.findViewById(R.id.iv_image3);
                    convertView.setTag(multiImageHolder);
                    break;
            }
        } else {
            // A reused row takes its holder from the tag that was set when the row was first
            // inflated.
            switch (type) {
                case TYPE_TEXT:
                    textHolder = (TextHolder) convertView.getTag();
                    break;
                case TYPE_SINGLE_IMAGE:
                    singleImageHolder = (SingleImageHolder) convertView.getTag();
                    singleImageHolder .image1View=(ImageView) convertView.findViewById(R.id.iv_image1);
                    break;
                case TYPE_MULTI_IMAGE:
                    multiImageHolder = (MultiImageHolder) convertView.getTag();
                    multiImageHolder.image1View = (ImageView) convertView.findViewById(R.id.iv_image1);
                    multiImageHolder.image2View = (ImageView) convertView.findViewById(R.id.iv_image2);
                    multiImageHolder.image3View = (ImageView) convertView.findViewById(R.id.iv_image3);
                    break;
            }
        }
        NewsListDataBean data = (NewsListDataBean) getItem(posistion);
        switch (type) {
            case TYPE_TEXT:
                textHolder.titleView.setText(data.getTitle());
                // The type label shows the item's url field.
                textHolder.typeView.setText(data.getUrl());
                textHolder.timeView.setText(data.getCredate());
                break;
            case TYPE_SINGLE_IMAGE:
                singleImageHolder.titleView.setText(data.getTitle());
                singleImageHolder.typeView.setText(data.getUrl());
                singleImageHolder.timeView.setText(data.getCredate());
                // One or two pictures both show only the first; a null entry skips the load.
                if (data.getPicArry().get(0) != null) {
                    Picasso.with(context).load(data.getPicArry().get(0)).error(R.drawable.imge).into(singleImageHolder.image1View);
                }
                break;
            case TYPE_MULTI_IMAGE:
                multiImageHolder.titleView.setText(data.getTitle());
                multiImageHolder.typeView.setText(data.getUrl());
                multiImageHolder.timeView.setText(data.getCredate());
                // Three or more pictures show the first three, each skipped when null.
                if (data.getPicArry().get(0) != null) {
                    Picasso.with(context).load(data.getPicArry().get(0)).error(R.drawable.imge).into(multiImageHolder.image1View);
                }
                if (data.getPicArry().get(1) != null) {
                    Picasso.with(context).load(data.getPicArry().get(1)).error(R.drawable.imge).into(multiImageHolder.image2View);
                }
                if (data.getPicArry().get(2) != null) {
                    Picasso.with(context).load(data.getPicArry().get(2)).error(R.drawable.imge).into(multiImageHolder.image3View);
                }
                break;
        }
        return convertView;
    }

    /**
     * All three holder classes share one field set, and each layout fills only the views it has.
     */
    private final class TextHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView commentView;
        private TextView timeView;
        private TextView cancelView;
        private LinearLayout imageContainer;
        private ImageView image1View;
        private ImageView image2View;
        private ImageView image3View;
    }

    private final class SingleImageHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView commentView;
        private TextView timeView;
        private TextView cancelView;
        private LinearLayout imageContainer;
        private ImageView image1View;
        private ImageView image2View;
        private ImageView image3View;
    }

    private final class MultiImageHolder {
        private TextView titleView;
        private TextView typeView;
        private TextView commentView;
        private TextView timeView;
        private TextView cancelView;
        private LinearLayout imageContainer;
        private ImageView image1View;
        private ImageView image2View;
        private ImageView image3View;
    }

}
