/*
 * Backs a RecyclerView of news items, with one extra row at the end that shows load-more status.
 * getItemViewType picks the footer for the last position; for other positions it picks a text,
 * single-image or triple-image layout from the size of the bean's picture list. onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it. The adapter owns the items list,
 * which changes through setItems and appendItems, while loadState from setLoadState decides the
 * footer's look; each of these calls notifyDataSetChanged, so every row rebinds.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsListDataBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表适配器
 */
public class NewsRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * 分组类型
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SINGLE_IMAGE = 1;
    public static final int TYPE_TRIPLE_IMAGE = 2;
    /**
     * The footer type is kept well apart from 0 to 2 so it never clashes with an item type.
     */
    public static final int TYPE_FOOTER = 100;

    /**
     * 加载状态
     */
    public static final int STATE_IDLE = 1000;
    public static final int STATE_LOADING = 2000;
    public static final int STATE_END = 3000;

    /**
     * The adapter starts idle, which keeps the footer hidden until a load begins.
     */
    private int loadState = STATE_IDLE;
    private Context context;
    /**
     * Never null; it is created here and only filled by copying, so the adapter never holds a
     * caller's list.
     */
    private List<NewsListDataBean> items;

    public NewsRecyclerAdapter(Context c) {
        this.context = c;
        this.items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_load_more, parent, false);
            vh = new FooterHolder(view);
        } else {
            if (viewType == TYPE_TRIPLE_IMAGE) {
                View inflate = View.inflate(parent.getContext(), R.layout.news_list_item_1, null);
                vh = new TripleImageHolder(inflate);
            } else if (viewType == TYPE_SINGLE_IMAGE) {
                View inflate = View.inflate(parent.getContext(), R.layout.news_list_item_3, null);
                vh = new SingleImageHolder(inflate);
            } else {
                View inflate = View.inflate(parent.getContext(), R.layout.news_list_item_2, null);
                vh = new TextHolder(inflate);
            }
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);// 获取需要展现的布局是哪一种布局
        if (type == TYPE_FOOTER) {
            /* 底部加载状态 */
            FooterHolder footerHolder = (FooterHolder) holder;
            // STATE_IDLE hides the whole footer, STATE_LOADING shows the spinner with loading
            // text, and STATE_END shows the end-of-list text without the spinner. There is no
            // default case, so any other value leaves the views as last bound.
            switch (loadState) {
                case STATE_IDLE:
                    footerHolder.rootView.setVisibility(View.GONE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.footerText.setText("上拉加载更多");
                    break;
                case STATE_LOADING:
                    footerHolder.rootView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.footerText.setText("正在加载更多数据...");
                    break;
                case STATE_END:
                    footerHolder.rootView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.footerText.setText("--我是底线--");
                    break;
            }
        } else {
            // The index is valid because every non-footer position is below items.size().
            NewsListDataBean item = items.get(position);

            // A new listener is set on each bind because holders are reused for other positions;
            // it reports the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewsRecyclerAdapter.this.listener != null) {
                        NewsRecyclerAdapter.this.listener.onItemClick(position);
                    }
                }
            });

            switch (type) {
                case TYPE_TEXT:
                    TextHolder textHolder = (TextHolder) holder;
                    textHolder.titleView.setText(item.getTitle());
                    // Both branches set visibility because a recycled holder may have had typeView
                    // hidden by an earlier item with an empty url.
                    if (TextUtils.isEmpty(item.getUrl())) {
                        textHolder.typeView.setVisibility(View.GONE);
                    } else {
                        textHolder.typeView.setVisibility(View.VISIBLE);
                        textHolder.typeView.setText(item.getUrl());
                    }
                    textHolder.timeView.setText(item.getCredate());
                    break;
                case TYPE_SINGLE_IMAGE:
                    SingleImageHolder singleImageHolder = (SingleImageHolder) holder;
                    singleImageHolder.titleView.setText(item.getTitle());
                    if (TextUtils.isEmpty(item.getUrl())) {
                        singleImageHolder.typeView.setVisibility(View.GONE);
                    } else {
                        singleImageHolder.typeView.setVisibility(View.VISIBLE);
                        singleImageHolder.typeView.setText(item.getUrl());
                    }
                    singleImageHolder.timeView.setText(item.getCredate());
                    // picArry has at least one entry here because getItemViewType chose this type
                    // from its size. An empty or null string skips the load, and a failed load
                    // shows R.drawable.imge.
                    if (!TextUtils.isEmpty((item.getPicArry().get(0)))) {
                        Picasso.with(NewsRecyclerAdapter.this.context).load(item.getPicArry().get(0)).error(R.drawable.imge).into(singleImageHolder.imageView);
                    }
                    break;
                case TYPE_TRIPLE_IMAGE:
                    TripleImageHolder tripleImageHolder = (TripleImageHolder) holder;
                    tripleImageHolder.titleView.setText(item.getTitle());
                    if (TextUtils.isEmpty(item.getUrl())) {
                        tripleImageHolder.typeView.setVisibility(View.GONE);
                    } else {
                        tripleImageHolder.typeView.setVisibility(View.VISIBLE);
                        tripleImageHolder.typeView.setText(item.getUrl());
                    }
                    tripleImageHolder.timeView.setText(item.getCredate());
                    // At least three entries exist for this type; a list of 4 pictures shows only
                    // the first three.
                    if (!TextUtils.isEmpty((item.getPicArry().get(0)))) {
                        Picasso.with(NewsRecyclerAdapter.this.context).load(item.getPicArry().get(0)).error(R.drawable.imge).into(tripleImageHolder.imageView1);
                    }
                    if (!TextUtils.isEmpty((item.getPicArry().get(1)))) {
                        Picasso.with(NewsRecyclerAdapter.this.context).load(item.getPicArry().get(1)).error(R.drawable.imge).into(tripleImageHolder.imageView2);
                    }
                    if (!TextUtils.isEmpty((item.getPicArry().get(2)))) {
                        Picasso.with(NewsRecyclerAdapter.this.context).load(item.getPicArry().get(2)).error(R.drawable.imge).into(tripleImageHolder.imageView3);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the item count to make room for the footer, so an empty list still has one
        // row: the footer at position 0.
        return items.size() + 1;
    }

    /**
     * 判断返回的是哪种布局，最后一项为底部加载布局；图片数量为0则返回文本布局，大于等于1返回一张图片的布局，大于等于3返回三张图片的布局
     *
     * @return int  类型
     */
    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; with 10 items, position 10 is the footer and
        // positions 0 to 9 are news.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        // Uses the actual list size, not a stored count; for example 2 pictures gives
        // TYPE_SINGLE_IMAGE and 0 gives TYPE_TEXT.
        int picNum = items.get(position).getPicArry().size();
        if (picNum >= 3) {
            return TYPE_TRIPLE_IMAGE;
        } else if (picNum >= 1) {
            return TYPE_SINGLE_IMAGE;
        } else {
            return TYPE_TEXT;
        }
    }

    /**
     * 获取条目列表
     */
    public List<NewsListDataBean> getItems() {
        // Returns the adapter's live list, so changes made through it reach the view only after a
        // notify call.
        return items;
    }

    /**
     * 设置新闻条目列表
     */
    public void setItems(List<NewsListDataBean> items) {
        // Copies the entries into the adapter's own list rather than keeping the caller's list; a
        // null argument throws in addAll.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 追加新闻条目列表
     */
    public void appendItems(List<NewsListDataBean> items) {
        // New items go after the existing ones, and the footer moves to the new last position.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 设置加载状态
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinding every row is what makes the footer show the new state.
        notifyDataSetChanged();
    }


    /**
     * Each holder finds its child views once, at creation; rootView is the row itself.
     */
    private class TextHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView typeView;
        private TextView timeView;

        public TextHolder(View v) {
            super(v);
            this.rootView = v;
            titleView = (TextView) v.findViewById(R.id.tv_title);
            typeView = (TextView) v.findViewById(R.id.tv_type);
            timeView = (TextView) v.findViewById(R.id.tv_time);
        }
    }

    private class SingleImageHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView imageView;
        private TextView titleView;
        private TextView typeView;
        private TextView timeView;

        public SingleImageHolder(View v) {
            super(v);
            this.rootView = v;
            titleView = (TextView) v.findViewById(R.id.tv_title);
            typeView = (TextView) v.findViewById(R.id.tv_type);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            imageView = (ImageView) v.findViewById(R.id.iv_image1);
        }
    }

    private class TripleImageHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;
        private TextView titleView;
        private TextView typeView;
        private TextView timeView;

        public TripleImageHolder(View v) {
            super(v);
            this.rootView = v;
            titleView = (TextView) v.findViewById(R.id.tv_title);
            typeView = (TextView) v.findViewById(R.id.tv_type);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            imageView1 = (ImageView) v.findViewById(R.id.iv_image1);
            imageView2 = (ImageView) v.findViewById(R.id.iv_image2);
            imageView3 = (ImageView) v.findViewById(R.id.iv_image3);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ProgressBar progressBar;
        private TextView footerText;

        public FooterHolder(View v) {
            super(v);
            this.rootView = v;
            progressBar = (ProgressBar) v.findViewById(R.id.foot_view_item_progressbar);
            footerText = (TextView) v.findViewById(R.id.foot_view_item_tv);
        }
    }

    /**
     * 事件监听
     */
    private OnItemClickListener listener;

    /**
     * The listener is null until set, and clicks are ignored while it is null.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    /**
     * Receives the adapter position of the clicked news row, never the footer's position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
