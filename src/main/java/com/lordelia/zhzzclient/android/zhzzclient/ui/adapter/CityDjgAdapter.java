/*
 * Binds a list of CityDjgDean records into a RecyclerView as one row per record plus a trailing
 * load-more footer. getItemViewType picks a row layout from the size of each record's image list,
 * and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then fills in
 * the title, name and date, loads images through Picasso, and colors a four-step progress strip
 * according to the record's status text. The footer's look comes from footerState, which callers
 * switch through setFooterState while paging. setItems replaces the list and appendItems extends
 * it, each followed by a full refresh, and row clicks are reported by position to an optional
 * OnItemClickListener.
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
import com.lordelia.zhzzclient.android.zhzzclient.bean.CityDjgDean;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the base ViewHolder type because several holder classes share this adapter;
 * onBindViewHolder casts according to the view type.
 */
public class CityDjgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the footer's 100 is kept apart from the row codes 0 to 3.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_SINGLE_IMAGE = 1;
    public static final int TYPE_TRIPLE_IMAGE = 2;
    public static final int TYPE_DOUBLE_IMAGE = 3;
    public static final int TYPE_FOOTER = 100;

    /**
     * Footer states accepted by setFooterState; a value outside these three matches no case in
     * onBindViewHolder, so the footer keeps what it last showed.
     */
    public static final int FOOTER_STATE_IDLE = 1000;
    public static final int FOOTER_STATE_LOADING = 2000;
    public static final int FOOTER_STATE_NO_MORE = 3000;

    /**
     * Starts idle, which hides the footer until a caller switches it to loading or no-more.
     */
    private int footerState = FOOTER_STATE_IDLE;


    private Context context;
    /**
     * Owned list: setItems and appendItems copy records into it instead of keeping the caller's
     * list.
     */
    private List<CityDjgDean> items;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnItemClickListener listener;

    /**
     * Starts with an empty list, so the first layout shows only the footer, which the idle state
     * hides.
     */
    public CityDjgAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }


    /**
     * The footer inflates against parent without attaching. Row layouts are inflated with a null
     * root, so layout parameters on their root element are not taken from the XML.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(com.lordelia.zhzzclient.android.zhzzclient.R.layout.recycler_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }else if (viewType==TYPE_TRIPLE_IMAGE){
            // Layout choice: dgj_item_2 for three images, dgj_item_1 for one or none, and
            // dgj_item_3 for the double type.
            View layout = View.inflate(parent.getContext(), R.layout.dgj_item_2, null);
            holder = new TripleImageViewHolder(layout);
        }else if (viewType==TYPE_SINGLE_IMAGE){
            View layout = View.inflate(parent.getContext(), R.layout.dgj_item_1, null);
            holder = new SingleImageViewHolder(layout);
        }else if (viewType==TYPE_DOUBLE_IMAGE){
            View layout=View.inflate(parent.getContext(),R.layout.dgj_item_3,null);
            holder=new DoubleImageViewHolder(layout);
        }else {
            // Any other type, TYPE_TITLE included, gets a TitleViewHolder built on the
            // single-image layout.
            View layout = View.inflate(parent.getContext(), R.layout.dgj_item_1, null);
            holder = new TitleViewHolder(layout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Recomputes the type from position so that each cast below matches the holder
        // onCreateViewHolder built for it.
        int listType = getItemViewType(position);
        if (listType == TYPE_FOOTER) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Idle hides the whole footer. Loading shows the spinner and the loading text. No-more
            // shows the footer with the spinner hidden and an empty label.
            switch (footerState) {
                case FOOTER_STATE_IDLE:
                    // rootView is the item view itself, so GONE collapses the entire footer row.
                    footerHolder.rootView.setVisibility(View.GONE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.loadingTextView.setText("上拉加载更多");
                    break;
                case FOOTER_STATE_LOADING:
                    footerHolder.rootView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.loadingTextView.setText("正在加载更多数据...");
                    break;
                case FOOTER_STATE_NO_MORE:
                    footerHolder.rootView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.loadingTextView.setText("");
                    break;
            }
        }else{
            // The footer position was handled above, so position here indexes a real record.
            CityDjgDean dean = items.get(position);
            // A new listener is set on every bind because holders are recycled; it captures the
            // position at bind time, and that is what onItemClick receives.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            switch (listType) {
                case TYPE_TITLE:
                    TitleViewHolder titleHolder = (TitleViewHolder) holder;
                    titleHolder.titleView.setText(dean.getTitle());
                    break;
                case TYPE_SINGLE_IMAGE:
                    SingleImageViewHolder singleImageHolder = (SingleImageViewHolder) holder;
                    singleImageHolder.titleView.setText(dean.getTitle());
                    singleImageHolder.nameView.setText(dean.getRealname());
                    singleImageHolder.timeView.setText(dean.getCreateDate());
                    //判断是否有图片
                    if(!"0".equals(dean.getPicNum())&&!TextUtils.isEmpty(dean.getImages().get(0))){
                        // Loads the first image only when the picture count is not "0" and the
                        // first URL is non-empty; a failed load shows R.drawable.imge.
                        com.squareup.picasso.Picasso.with(context).load(dean.getImages().get(0)).error( R.drawable.imge).into(singleImageHolder.imageView);
                    }else {
                        // The holder may be recycled from a row that had an image, so any pending
                        // Picasso load is cancelled before clearing; otherwise that load could
                        // still land in this row.
                        com.squareup.picasso.Picasso.with(context).cancelRequest(singleImageHolder.imageView);
                        singleImageHolder.imageView.setImageDrawable(null);
                    }
                    // Status sets how many steps are lit: "已上报" lights none of steps 2 to 4, "已受理"
                    // one, "处理中" two, "已结案" all three. Lit parts use orange 0xffff5501 and the
                    // duihao icon. Unlit lines use 0xffd9d9d9, unlit step text uses 0xff666666,
                    // and unlit icons use yuanyuanyuan.
                    if (dean.getStatus().equals("已上报")){
                        singleImageHolder.lineView1.setBackgroundColor(0xffd9d9d9);
                        singleImageHolder.lineView2.setBackgroundColor(0xffd9d9d9);
                        singleImageHolder.lineView3.setBackgroundColor(0xffd9d9d9);

                        singleImageHolder.checkIcon2.setImageResource(R.drawable.yuanyuanyuan);
                        singleImageHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        singleImageHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        singleImageHolder.stepView2.setTextColor(0xff666666);
                        singleImageHolder.stepView3.setTextColor(0xff666666);
                        singleImageHolder.stepView4.setTextColor(0xff666666);
                    }else if (dean.getStatus().equals("已受理")){
                        singleImageHolder.lineView1.setBackgroundColor(0xffff5501);
                        singleImageHolder.lineView2.setBackgroundColor(0xffd9d9d9);
                        singleImageHolder.lineView3.setBackgroundColor(0xffd9d9d9);
                        singleImageHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        singleImageHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        singleImageHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        singleImageHolder.stepView2.setTextColor(0xffff5501);
                        singleImageHolder.stepView3.setTextColor(0xff666666);
                        singleImageHolder.stepView4.setTextColor(0xff666666);
                    }else if (dean.getStatus().equals("处理中")){
                        singleImageHolder.lineView1.setBackgroundColor(0xffff5501);
                        singleImageHolder.lineView2.setBackgroundColor(0xffff5501);
                        singleImageHolder.lineView3.setBackgroundColor(0xffd9d9d9);

                        singleImageHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        singleImageHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        singleImageHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        singleImageHolder.stepView2.setTextColor(0xffff5501);
                        singleImageHolder.stepView3.setTextColor(0xffff5501);
                        singleImageHolder.stepView4.setTextColor(0xff666666);
                    }else if (dean.getStatus().equals("已结案")){
                        // "已结案" lights every line and steps 2 to 4. A status that matches none of
                        // the four branches leaves the strip as the recycled holder last showed
                        // it.
                        singleImageHolder.lineView1.setBackgroundColor(0xffff5501);
                        singleImageHolder.lineView2.setBackgroundColor(0xffff5501);
                        singleImageHolder.lineView3.setBackgroundColor(0xffff5501);

                        singleImageHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        singleImageHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        singleImageHolder.checkIcon4.setImageResource(R.drawable.duihao);
                        singleImageHolder.stepView2.setTextColor(0xffff5501);
                        singleImageHolder.stepView3.setTextColor(0xffff5501);
                        singleImageHolder.stepView4.setTextColor(0xffff5501);
                    }
                    break;
                case TYPE_TRIPLE_IMAGE:
                    // Reached only for records with exactly three images; each of the three URLs
                    // is loaded only when it is non-empty.
                    TripleImageViewHolder tripleImageViewHolder=(TripleImageViewHolder)holder;
                    tripleImageViewHolder.titleView.setText(dean.getTitle());
                    tripleImageViewHolder.nameView.setText(dean.getRealname());
                    tripleImageViewHolder.timeView.setText(dean.getCreateDate());
                    //判断是否有图片;
                    if(!TextUtils.isEmpty(dean.getImages().get(0))){
                        com.squareup.picasso.Picasso.with(context).load(dean.getImages().get(0)).error( R.drawable.imge).into(tripleImageViewHolder.imageView1);
                    }
                    if(!TextUtils.isEmpty(dean.getImages().get(1))){
                        com.squareup.picasso.Picasso.with(context).load(dean.getImages().get(1)).error( R.drawable.imge).into(tripleImageViewHolder.imageView2);
                    }
                    if(!TextUtils.isEmpty(dean.getImages().get(2))){
                        com.squareup.picasso.Picasso.with(context).load(dean.getImages().get(2)).error( R.drawable.imge).into(tripleImageViewHolder.imageView3);
                    }
                    // Same status-to-color mapping as the single-image branch, applied to this
                    // holder's views.
                    if (dean.getStatus().equals("已上报")){
                        tripleImageViewHolder.lineView1.setBackgroundColor(0xffd9d9d9);
                        tripleImageViewHolder.lineView2.setBackgroundColor(0xffd9d9d9);
                        tripleImageViewHolder.lineView3.setBackgroundColor(0xffd9d9d9);

                        tripleImageViewHolder.checkIcon2.setImageResource(R.drawable.yuanyuanyuan);
                        tripleImageViewHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        tripleImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        tripleImageViewHolder.stepView2.setTextColor(0xff666666);
                        tripleImageViewHolder.stepView3.setTextColor(0xff666666);
                        tripleImageViewHolder.stepView4.setTextColor(0xff666666);
                    }else if (dean.getStatus().equals("已受理")){
                        tripleImageViewHolder.lineView1.setBackgroundColor(0xffff5501);
                        tripleImageViewHolder.lineView2.setBackgroundColor(0xffd9d9d9);
                        tripleImageViewHolder.lineView3.setBackgroundColor(0xffd9d9d9);
                        tripleImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        tripleImageViewHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        tripleImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        tripleImageViewHolder.stepView2.setTextColor(0xffff5501);
                        tripleImageViewHolder.stepView3.setTextColor(0xff666666);
                        tripleImageViewHolder.stepView4.setTextColor(0xff666666);
                    }else if (dean.getStatus().equals("处理中")){
                        tripleImageViewHolder.lineView1.setBackgroundColor(0xffff5501);
                        tripleImageViewHolder.lineView2.setBackgroundColor(0xffff5501);
                        tripleImageViewHolder.lineView3.setBackgroundColor(0xffd9d9d9);

                        tripleImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        tripleImageViewHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        tripleImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        tripleImageViewHolder.stepView2.setTextColor(0xffff5501);
                        tripleImageViewHolder.stepView3.setTextColor(0xffff5501);
                        tripleImageViewHolder.stepView4.setTextColor(0xff666666);
                    }else if (dean.getStatus().equals("已结案")){
                        tripleImageViewHolder.lineView1.setBackgroundColor(0xffff5501);
                        tripleImageViewHolder.lineView2.setBackgroundColor(0xffff5501);
                        tripleImageViewHolder.lineView3.setBackgroundColor(0xffff5501);

                        tripleImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        tripleImageViewHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        tripleImageViewHolder.checkIcon4.setImageResource(R.drawable.duihao);
                        tripleImageViewHolder.stepView2.setTextColor(0xffff5501);
                        tripleImageViewHolder.stepView3.setTextColor(0xffff5501);
                        tripleImageViewHolder.stepView4.setTextColor(0xffff5501);
                    }
                    break;
                case TYPE_DOUBLE_IMAGE:
                    // Reached for two images or for more than three; only the first two URLs are
                    // shown, so a four-image record's third and fourth images do not appear.
                    DoubleImageViewHolder doubleImageViewHolder=(DoubleImageViewHolder)holder;
                    doubleImageViewHolder.titleView.setText(dean.getTitle());
                    doubleImageViewHolder.nameView.setText(dean.getRealname());
                    doubleImageViewHolder.timeView.setText(dean.getCreateDate());
                    //判断是否有图片;
                    if(!TextUtils.isEmpty(dean.getImages().get(0))){
                        com.squareup.picasso.Picasso.with(context).load(dean.getImages().get(0)).error( R.drawable.imge).into(doubleImageViewHolder.imageView1);
                    }
                    if(!TextUtils.isEmpty(dean.getImages().get(1))){
                        com.squareup.picasso.Picasso.with(context).load(dean.getImages().get(1)).error( R.drawable.imge).into(doubleImageViewHolder.imageView2);
                    }
                    // Same status-to-color mapping as the other image branches.
                    if (dean.getStatus().equals("已上报")){
                        doubleImageViewHolder.lineView1.setBackgroundColor(0xffd9d9d9);
                        doubleImageViewHolder.lineView2.setBackgroundColor(0xffd9d9d9);
                        doubleImageViewHolder.lineView3.setBackgroundColor(0xffd9d9d9);

                        doubleImageViewHolder.checkIcon2.setImageResource(R.drawable.yuanyuanyuan);
                        doubleImageViewHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        doubleImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        doubleImageViewHolder.stepView2.setTextColor(0xff666666);
                        doubleImageViewHolder.stepView3.setTextColor(0xff666666);
                        doubleImageViewHolder.stepView4.setTextColor(0xff666666);
                    }else if (dean.getStatus().equals("已受理")){
                        doubleImageViewHolder.lineView1.setBackgroundColor(0xffff5501);
                        doubleImageViewHolder.lineView2.setBackgroundColor(0xffd9d9d9);
                        doubleImageViewHolder.lineView3.setBackgroundColor(0xffd9d9d9);
                        doubleImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        doubleImageViewHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        doubleImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        doubleImageViewHolder.stepView2.setTextColor(0xffff5501);
                        doubleImageViewHolder.stepView3.setTextColor(0xff666666);
                        doubleImageViewHolder.stepView4.setTextColor(0xff666666);
                    }else if (dean.getStatus().equals("处理中")){
                        doubleImageViewHolder.lineView1.setBackgroundColor(0xffff5501);
                        doubleImageViewHolder.lineView2.setBackgroundColor(0xffff5501);
                        doubleImageViewHolder.lineView3.setBackgroundColor(0xffd9d9d9);

                        doubleImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        doubleImageViewHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        doubleImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        doubleImageViewHolder.stepView2.setTextColor(0xffff5501);
                        doubleImageViewHolder.stepView3.setTextColor(0xffff5501);
                        doubleImageViewHolder.stepView4.setTextColor(0xff666666);
                    }else if (dean.getStatus().equals("已结案")){
                        doubleImageViewHolder.lineView1.setBackgroundColor(0xffff5501);
                        doubleImageViewHolder.lineView2.setBackgroundColor(0xffff5501);
                        doubleImageViewHolder.lineView3.setBackgroundColor(0xffff5501);

                        doubleImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        doubleImageViewHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        doubleImageViewHolder.checkIcon4.setImageResource(R.drawable.duihao);
                        doubleImageViewHolder.stepView2.setTextColor(0xffff5501);
                        doubleImageViewHolder.stepView3.setTextColor(0xffff5501);
                        doubleImageViewHolder.stepView4.setTextColor(0xffff5501);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still gives a count of 1, with the
        // footer at position 0.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; with three items, positions 0 to 2 are rows and
        // position 3 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            CityDjgDean dean = items.get(position);
            // Image count picks the row. Exactly 3 gives triple, 2 or 4 and up give double, and 0
            // or 1 give single; for example, 5 images gives double.
            if (dean.getImages().size() == 3) {
                return TYPE_TRIPLE_IMAGE;
            }else if(dean.getImages().size() >=2) {
                return TYPE_DOUBLE_IMAGE;
            } else{
                return TYPE_SINGLE_IMAGE;
            }
        }
    }


    /**
     * Holder for TYPE_TITLE rows; onBindViewHolder writes only its titleView.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView typeView;
        private TextView timeView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
    /**
     * Views for a one-image row: the title, name and date texts, one image, and the progress strip
     * made of icons, connector lines and step labels.
     */
    private class SingleImageViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView nameView;
        private TextView timeView;
        private ImageView imageView;

        private ImageView checkIcon1;
        private ImageView checkIcon2;
        private ImageView checkIcon3;
        private ImageView checkIcon4;

        /**
         * Lines and steps are cast to TextView; onBindViewHolder sets only the background color of
         * the lines and the text color of the steps.
         */
        private TextView lineView1,lineView2,lineView3;
        private TextView stepView1,stepView2,stepView3,stepView4;

        public SingleImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.title);
            nameView=(TextView)itemView.findViewById(R.id.name);
            timeView=(TextView)itemView.findViewById(R.id.time);
            imageView=(ImageView)itemView.findViewById(R.id.img1);

            checkIcon1=(ImageView)itemView.findViewById(R.id.dui1);
            checkIcon2=(ImageView)itemView.findViewById(R.id.dui2);
            checkIcon3=(ImageView)itemView.findViewById(R.id.dui3);
            checkIcon4=(ImageView)itemView.findViewById(R.id.dui4);

            lineView1=(TextView) itemView.findViewById(R.id.xian1);
            lineView2=(TextView) itemView.findViewById(R.id.xian2);
            lineView3=(TextView) itemView.findViewById(R.id.xian3);

            stepView1=(TextView) itemView.findViewById(R.id.zb1);
            stepView2=(TextView) itemView.findViewById(R.id.zb2);
            stepView3=(TextView) itemView.findViewById(R.id.zb3);
            stepView4=(TextView) itemView.findViewById(R.id.zb4);


        }
    }
    /**
     * Views for a three-image row; its strip views are looked up by the same ids as in
     * SingleImageViewHolder.
     */
    private class TripleImageViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private ImageView checkIcon1;
        private ImageView checkIcon2;
        private ImageView checkIcon3;
        private ImageView checkIcon4;
        private TextView lineView1,lineView2,lineView3;
        private TextView stepView1,stepView2,stepView3,stepView4;
        private TextView titleView;
        private TextView timeView;
        private TextView nameView;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;

        public TripleImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.title);
            timeView=(TextView) itemView.findViewById(R.id.time);
            nameView=(TextView)itemView.findViewById(R.id.name);
            imageView1 = (ImageView)itemView.findViewById(R.id.iv_image1);
            imageView2 = (ImageView)itemView.findViewById(R.id.iv_image2);
            imageView3 = (ImageView)itemView.findViewById(R.id.iv_image3);

            checkIcon1=(ImageView)itemView.findViewById(R.id.dui1);
            checkIcon2=(ImageView)itemView.findViewById(R.id.dui2);
            checkIcon3=(ImageView)itemView.findViewById(R.id.dui3);
            checkIcon4=(ImageView)itemView.findViewById(R.id.dui4);

            lineView1=(TextView) itemView.findViewById(R.id.xian1);
            lineView2=(TextView) itemView.findViewById(R.id.xian2);
            lineView3=(TextView) itemView.findViewById(R.id.xian3);

            stepView1=(TextView) itemView.findViewById(R.id.zb1);
            stepView2=(TextView) itemView.findViewById(R.id.zb2);
            stepView3=(TextView) itemView.findViewById(R.id.zb3);
            stepView4=(TextView) itemView.findViewById(R.id.zb4);
        }
    }

    /**
     * Views for the double-image row, looked up by the same ids as the triple-image holder; its
     * fields are declared after the constructor.
     */
    private class DoubleImageViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public DoubleImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.title);
            timeView=(TextView)itemView.findViewById(R.id.time);
            nameView=(TextView)itemView.findViewById(R.id.name);
            imageView1 = (ImageView)itemView.findViewById(R.id.iv_image1);
            imageView2 = (ImageView)itemView.findViewById(R.id.iv_image2);
            imageView3 = (ImageView)itemView.findViewById(R.id.iv_image3);

            checkIcon1=(ImageView)itemView.findViewById(R.id.dui1);
            checkIcon2=(ImageView)itemView.findViewById(R.id.dui2);
            checkIcon3=(ImageView)itemView.findViewById(R.id.dui3);
            checkIcon4=(ImageView)itemView.findViewById(R.id.dui4);

            lineView1=(TextView) itemView.findViewById(R.id.xian1);
            lineView2=(TextView) itemView.findViewById(R.id.xian2);
            lineView3=(TextView) itemView.findViewById(R.id.xian3);

            stepView1=(TextView) itemView.findViewById(R.id.zb1);
            stepView2=(TextView) itemView.findViewById(R.id.zb2);
            stepView3=(TextView) itemView.findViewById(R.id.zb3);
            stepView4=(TextView) itemView.findViewById(R.id.zb4);
        }
        private TextView titleView;
        private TextView timeView;
        private  TextView nameView;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;


        private ImageView checkIcon1;
        private ImageView checkIcon2;
        private ImageView checkIcon3;
        private ImageView checkIcon4;

        private TextView lineView1,lineView2,lineView3;
        private TextView stepView1,stepView2,stepView3,stepView4;


    }

    /**
     * Footer views whose visibility and label onBindViewHolder sets from footerState.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ProgressBar progressBar;
        private TextView loadingTextView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            progressBar = (ProgressBar) itemView.findViewById(com.lordelia.zhzzclient.android.zhzzclient.R.id.foot_view_item_progressbar);
            loadingTextView = (TextView) itemView.findViewById(com.lordelia.zhzzclient.android.zhzzclient.R.id.foot_view_item_tv);
        }
    }

    /**
     * Returns the adapter's own list, not a copy; changing it directly skips the refresh that
     * setItems and appendItems trigger.
     */
    public List<CityDjgDean> getItems() {
        return items;
    }

    /**
     * Triggers a refresh of every row, not just the footer, so the new state is drawn on the next
     * layout pass.
     */
    public void setFooterState(int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    /**
     * Clears and then copies, so later changes to the caller's list do not reach the adapter.
     */
    public void setItems(List<CityDjgDean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds after the existing records, which moves the footer to the new end; all rows are
     * rebound.
     */
    public void appendItems(List<CityDjgDean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Receives the adapter position captured when the tapped row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Passing null stops click reports; taps on rows then do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
