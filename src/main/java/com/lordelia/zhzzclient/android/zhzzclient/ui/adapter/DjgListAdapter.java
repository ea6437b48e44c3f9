/*
 * Feeds a RecyclerView with a list of MydjgDataBean rows followed by one footer row that reports
 * paging state. getItemCount adds one slot to the list size, getItemViewType gives that last slot
 * TYPE_FOOTER and picks a row layout from how many image URLs a bean carries, onCreateViewHolder
 * inflates the matching layout into one of four holder classes, and onBindViewHolder fills it. A
 * filled row shows title, name, date, a public/non-public icon, Picasso-loaded images and a
 * four-stage progress strip coloured by the bean's status string. Callers replace or append rows
 * with setItems or addItems, switch the footer with setFooterState, and get row taps through
 * ItemClickListener; setItems, addItems and setFooterState each call notifyDataSetChanged.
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
import com.lordelia.zhzzclient.android.zhzzclient.bean.MydjgDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：列表 Adapter
 */

public class DjgListAdapter extends RecyclerView.Adapter {
    /**
     * Backing rows, created once in the constructor and afterwards only cleared or appended to, so
     * it is never reassigned; getItems hands out this same list object.
     */
    private List<MydjgDataBean> items = null;
    /**
     * Used to inflate the footer layout and as the Picasso context for every image load.
     */
    private Context context;

    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; the row codes are 0 to 3 and the footer code is 100.
     */
    public static final int TYPE_TITLE = 0;//标题
    public static final int TYPE_ONE_IMAGE =1;//item 一张图片
    public static final int TYPE_THREE_IMAGE =2;//item 三张图片
    public static final int TYPE_TWO_IMAGE =3;//item 两张图片
    public static final int TYPE_FOOTER = 100;//列表底部
    /**
     * Starts with an empty list, so before any setItems or addItems call getItemCount is 1 and the
     * adapter shows only the footer.
     */
    public DjgListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<MydjgDataBean>();
    }

    //Footer状态  正常显示  正在加载  已经到底部了
    public static final int STATE_NORMAL = 1000;
    /**
     * Footer states read only by the footer branch of onBindViewHolder; setFooterState stores one
     * and rebinds. footerState starts at STATE_NORMAL, which hides the footer row.
     */
    public static final int STATE_LOADING = 2000;
    public static final int STATE_END = 3000;
    //Footer的默认状态
    private int footerState = STATE_NORMAL;

    /**
     * Maps a view type to a holder: footer to FooterViewHolder, TYPE_THREE_IMAGE to
     * ThreeImageViewHolder on my_dgj_item_2, TYPE_ONE_IMAGE to OneImageViewHolder on
     * my_dgj_item_1, TYPE_TWO_IMAGE to TwoImageViewHolder on my_dgj_item_3. onBindViewHolder casts
     * the holder by the same type codes, so this mapping and those casts must change together or a
     * ClassCastException follows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if(viewType == TYPE_FOOTER){
            // Inflating against parent without attaching lets the footer root's layout_*
            // attributes resolve against the RecyclerView; RecyclerView attaches the view itself,
            // so attachToRoot must stay false.
            View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_load_more, parent, false);
            viewHolder = new FooterViewHolder(itemView);
        }
        else if(viewType == TYPE_THREE_IMAGE){
            // With a null root the inflated row carries no layout params taken from the parent,
            // unlike the footer inflation above.
            View view = View.inflate(parent.getContext(), R.layout.my_dgj_item_2, null);
            viewHolder = new ThreeImageViewHolder(view);
        }
        else if(viewType == TYPE_ONE_IMAGE){
            View view = View.inflate(parent.getContext(), R.layout.my_dgj_item_1, null);
            viewHolder = new OneImageViewHolder(view);
        }
        else if(viewType == TYPE_TWO_IMAGE){
            View view = View.inflate(parent.getContext(), R.layout.my_dgj_item_3, null);
            viewHolder = new TwoImageViewHolder(view);
        }
        else{
            // Fallback for any type code not matched above, TYPE_TITLE included; TitleViewHolder
            // looks up tv_title, tv_type and tv_time inside the my_dgj_item_1 layout.
            View view = View.inflate(parent.getContext(), R.layout.my_dgj_item_1, null);
            viewHolder = new TitleViewHolder(view);
        }

        return viewHolder;
    }

    //底部FootView布局
    private class  FooterViewHolder extends RecyclerView.ViewHolder{
        /**
         * Whole footer row; its visibility is switched per state, so hiding it also hides the
         * progress bar and text inside.
         */
        private View rootView;
        /**
         * Made visible only in STATE_LOADING.
         */
        private ProgressBar progressBar;
        private TextView footerText;
        public FooterViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.foot_view_item_progressbar);
            this.footerText = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
        }
    }

    //标题item布局
    private class TitleViewHolder extends RecyclerView.ViewHolder{
        /**
         * Holder for TYPE_TITLE rows; onBindViewHolder writes the bean title into titleView.
         */
        private View rootView;
        private TextView titleView;
        private TextView  typeView;
        private TextView  timeView;
        public TitleViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.typeView = (TextView) view.findViewById(R.id.tv_type);
            this.timeView = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    //列表Item1 ViewHolder  包含1张图片
    private  class OneImageViewHolder extends RecyclerView.ViewHolder{
        /**
         * Holder for rows with zero or one image: text fields, the public/non-public icon, one
         * picture, and a step strip of four icons joined by three connectors, each stage with its
         * own label.
         */
        private View rootView;
        private TextView titleView;//标题
        private ImageView publicIcon;//是否公开
        private TextView nameView;//姓名
        private TextView timeView;//时间
        private ImageView imageView1;
        //步骤进度：图标、连线、步骤文字
        private ImageView checkIcon1;
        private ImageView checkIcon2;
        private ImageView checkIcon3;
        private ImageView checkIcon4;
        /**
         * The connectors are TextViews whose background colour onBindViewHolder sets per status.
         */
        private TextView stepLine1;
        private TextView stepLine2;
        private TextView stepLine3;
        private TextView  stepLabel1;
        private TextView  stepLabel2;
        private TextView  stepLabel3;
        private TextView  stepLabel4;

        public OneImageViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.publicIcon = (ImageView) view.findViewById(R.id.iv_public);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.timeView = (TextView) view.findViewById(R.id.time);
            this.imageView1 = (ImageView) view.findViewById(R.id.img1);
            // All three image holders look up the same step ids dui1..dui4, xian1..xian3 and
            // zb1..zb4, which is why the status colouring in onBindViewHolder is the same code
            // repeated for each holder class.
            this.checkIcon1 = (ImageView) view.findViewById(R.id.dui1);
            this.checkIcon2 = (ImageView) view.findViewById(R.id.dui2);
            this.checkIcon3 = (ImageView) view.findViewById(R.id.dui3);
            this.checkIcon4 = (ImageView) view.findViewById(R.id.dui4);
            this.stepLine1 = (TextView) view.findViewById(R.id.xian1);
            this.stepLine2 = (TextView)view.findViewById(R.id.xian2);
            this.stepLine3 = (TextView) view.findViewById(R.id.xian3);
            this.stepLabel1 = (TextView)view.findViewById(R.id.zb1);
            this.stepLabel2 = (TextView)view.findViewById(R.id.zb2);
            this.stepLabel3 = (TextView)view.findViewById(R.id.zb3);
            this.stepLabel4 = (TextView)view.findViewById(R.id.zb4);
        }
    }

    //列表Item3 ViewHolder  包含2张图片
    private class TwoImageViewHolder extends RecyclerView.ViewHolder{
        /**
         * Holder for TYPE_TWO_IMAGE rows; same fields as OneImageViewHolder except that pictures
         * come from iv_image1..iv_image3 instead of img1.
         */
        private View rootView;
        private TextView titleView;
        private ImageView publicIcon;
        private TextView nameView;
        private TextView timeView;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;

        //步骤进度：图标、连线、步骤文字
        private ImageView checkIcon1;
        private ImageView checkIcon2;
        private ImageView checkIcon3;
        private ImageView checkIcon4;
        private TextView stepLine1;
        private TextView stepLine2;
        private TextView stepLine3;
        private TextView  stepLabel1;
        private TextView  stepLabel2;
        private TextView  stepLabel3;
        private TextView  stepLabel4;
        public TwoImageViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.publicIcon = (ImageView) view.findViewById(R.id.iv_public);
            this.timeView = (TextView) view.findViewById(R.id.time);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.imageView1 = (ImageView) view.findViewById(R.id.iv_image1);
            this.imageView2 = (ImageView) view.findViewById(R.id.iv_image2);
            this.imageView3 = (ImageView) view.findViewById(R.id.iv_image3);
            this.checkIcon1 = (ImageView) view.findViewById(R.id.dui1);
            this.checkIcon2 = (ImageView) view.findViewById(R.id.dui2);
            this.checkIcon3 = (ImageView) view.findViewById(R.id.dui3);
            this.checkIcon4 = (ImageView) view.findViewById(R.id.dui4);
            this.stepLine1 = (TextView) view.findViewById(R.id.xian1);
            this.stepLine2 = (TextView)view.findViewById(R.id.xian2);
            this.stepLine3 = (TextView) view.findViewById(R.id.xian3);
            this.stepLabel1 = (TextView)view.findViewById(R.id.zb1);
            this.stepLabel2 = (TextView)view.findViewById(R.id.zb2);
            this.stepLabel3 = (TextView)view.findViewById(R.id.zb3);
            this.stepLabel4 = (TextView)view.findViewById(R.id.zb4);
        }
    }

    //列表Item2 ViewHolder  包含3张图片
    private class ThreeImageViewHolder extends RecyclerView.ViewHolder{
        /**
         * Holder for rows with exactly three image URLs, one per iv_image1..iv_image3.
         */
        private View rootView;
        private TextView titleView;
        private TextView timeView;
        private TextView nameView;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;
        //步骤进度：图标、连线、步骤文字
        private ImageView checkIcon1;
        private ImageView checkIcon2;
        private ImageView checkIcon3;
        private ImageView checkIcon4;
        private ImageView publicIcon;  //是否公开
        private TextView stepLine1;
        private TextView stepLine2;
        private TextView stepLine3;
        private TextView  stepLabel1;
        private TextView  stepLabel2;
        private TextView  stepLabel3;
        private TextView  stepLabel4;
        public ThreeImageViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.publicIcon = (ImageView) view.findViewById(R.id.iv_public);
            this.timeView = (TextView) view.findViewById(R.id.time);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.imageView1 = (ImageView) view.findViewById(R.id.iv_image1);
            this.imageView2 = (ImageView) view.findViewById(R.id.iv_image2);
            this.imageView3 = (ImageView) view.findViewById(R.id.iv_image3);
            this.checkIcon1 = (ImageView) view.findViewById(R.id.dui1);
            this.checkIcon2 = (ImageView) view.findViewById(R.id.dui2);
            this.checkIcon3 = (ImageView) view.findViewById(R.id.dui3);
            this.checkIcon4 = (ImageView) view.findViewById(R.id.dui4);
            this.stepLine1 = (TextView) view.findViewById(R.id.xian1);
            this.stepLine2 = (TextView)view.findViewById(R.id.xian2);
            this.stepLine3 = (TextView) view.findViewById(R.id.xian3);
            this.stepLabel1 = (TextView)view.findViewById(R.id.zb1);
            this.stepLabel2 = (TextView)view.findViewById(R.id.zb2);
            this.stepLabel3 = (TextView)view.findViewById(R.id.zb3);
            this.stepLabel4 = (TextView)view.findViewById(R.id.zb4);
        }
    }

    /**
     * Recomputes the type from position, then splits into the footer branch, driven by
     * footerState, and the row branch, driven by items.get(position). Each cast relies on
     * onCreateViewHolder having built the holder class for that same type code.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type =  getItemViewType(position);
        if (type == TYPE_FOOTER){
            FooterViewHolder footerViewHolder = ((FooterViewHolder) holder);
            // A footerState other than the three STATE_ constants matches no case and leaves the
            // footer as its previous binding left it.
            switch (footerState){
                case STATE_NORMAL:
                    // STATE_NORMAL collapses the whole footer with GONE, so neither bar nor text
                    // is visible and the row takes no space; STATE_END below keeps the text but
                    // hides the bar.
                    footerViewHolder.rootView.setVisibility(View.GONE);
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.footerText.setText("上拉加载更多");
                    break;

                case STATE_LOADING:
                    footerViewHolder.rootView.setVisibility(View.VISIBLE);
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.footerText.setText("正在加载更多数据...");
                    break;

                case STATE_END:
                    footerViewHolder.rootView.setVisibility(View.VISIBLE);
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.footerText.setText("--我是底线--");
                    break;
            }
        } else {
            // position is always below items.size() here because only the last slot is the footer.
            // Example with 5 items: getItemCount is 6, positions 0 to 4 reach this line and
            // position 5 took the footer branch.
            MydjgDataBean bean = items.get(position);
            // A fresh listener is set on every bind, replacing the one a recycled holder carried.
            // It reports the position captured at bind time and reads itemClickListener only when
            // clicked, so a listener set after binding is still reached.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            switch (type){
                case TYPE_TITLE://title Item
                    TitleViewHolder titleViewHolder = (TitleViewHolder)holder;
                    titleViewHolder.titleView.setText(bean.getTitle());
                    break;

                case TYPE_ONE_IMAGE://图片1 Item
                    OneImageViewHolder oneImageViewHolder = (OneImageViewHolder)holder;
                    oneImageViewHolder.titleView.setText(bean.getTitle());
                    oneImageViewHolder.nameView.setText(bean.getRealname());
                    oneImageViewHolder.timeView.setText(bean.getCreateDate());
                    // isPublic "0" selects the yigongkai drawable; any other value, null included,
                    // selects weigognkai, since equals is called on the constant rather than on
                    // the bean value.
                    if("0".equals(bean.getIsPublic())){//公开
                        oneImageViewHolder.publicIcon.setImageResource(R.drawable.yigongkai);
                    } else {//不公开
                        oneImageViewHolder.publicIcon.setImageResource(R.drawable.weigognkai);
                    }
                    // Short-circuit order matters. get(0) is reached only when picNum is not "0",
                    // so a row whose picNum is not "0" must carry at least one image or get(0)
                    // throws. With no URL the ImageView is cleared, so a recycled holder does not
                    // keep the picture of its previous binding.
                    if(!"0".equals(bean.getPicNum()) && !TextUtils.isEmpty(bean.getImages().get(0))){
                        // Picasso loads the first URL asynchronously into imageView1 and shows
                        // R.drawable.imge instead if the load fails.
                        com.squareup.picasso.Picasso.with(context).load(bean.getImages().get(0)).error(R.drawable.imge).into(oneImageViewHolder.imageView1);
                    } else {
                        // Cancelling first keeps a pending load started for this view's previous
                        // row from landing after the view has been cleared.
                        com.squareup.picasso.Picasso.with(context).cancelRequest(oneImageViewHolder.imageView1);
                        oneImageViewHolder.imageView1.setImageDrawable(null);
                    }
                    //步骤进度更新
                    if(bean.getStatus().equals("已上报")){
                        // Status "已上报" is the first stage: all three connectors take 0xFFD9D9D9
                        // and stages 2 to 4 show yuanyuanyuan with label colour 0xff666666. The
                        // later branches turn connector, icon and label to 0xFFFF5501 one stage at
                        // a time, so "已受理" marks one, "处理中" two and "已结案" all three. getStatus()
                        // must be non-null because equals is called on it, and a status matching
                        // none of the four leaves the strip as its previous binding left it.
                        oneImageViewHolder.stepLine1.setBackgroundColor(0xFFD9D9D9);
                        oneImageViewHolder.stepLine2.setBackgroundColor(0xFFD9D9D9);
                        oneImageViewHolder.stepLine3.setBackgroundColor(0xFFD9D9D9);
                        oneImageViewHolder.checkIcon2.setImageResource(R.drawable.yuanyuanyuan);
                        oneImageViewHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        oneImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        oneImageViewHolder.stepLabel2.setTextColor(0xff666666);
                        oneImageViewHolder.stepLabel3.setTextColor(0xff666666);
                        oneImageViewHolder.stepLabel4.setTextColor(0xff666666);
                    } else if(bean.getStatus().equals("已受理")){
                        // One stage done: connector 1, icon 2 and label 2 take the marked look,
                        // stages 3 and 4 stay as in the first status.
                        oneImageViewHolder.stepLine1.setBackgroundColor(0xFFFF5501);
                        oneImageViewHolder.stepLine2.setBackgroundColor(0xFFD9D9D9);
                        oneImageViewHolder.stepLine3.setBackgroundColor(0xFFD9D9D9);
                        oneImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        oneImageViewHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        oneImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        oneImageViewHolder.stepLabel2.setTextColor(0xFFFF5501);
                        oneImageViewHolder.stepLabel3.setTextColor(0xff666666);
                        oneImageViewHolder.stepLabel4.setTextColor(0xff666666);
                    } else if(bean.getStatus().equals("处理中")){
                        // Two stages done: connectors 1 and 2, icons and labels 2 and 3 are
                        // marked; only stage 4 and connector 3 stay neutral.
                        oneImageViewHolder.stepLine1.setBackgroundColor(0xFFFF5501);
                        oneImageViewHolder.stepLine2.setBackgroundColor(0xFFFF5501);
                        oneImageViewHolder.stepLine3.setBackgroundColor(0xFFD9D9D9);
                        oneImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        oneImageViewHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        oneImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        oneImageViewHolder.stepLabel2.setTextColor(0xFFFF5501);
                        oneImageViewHolder.stepLabel3.setTextColor(0xFFFF5501);
                        oneImageViewHolder.stepLabel4.setTextColor(0xff666666);
                    } else if(bean.getStatus().equals("已结案")){
                        // Final status: every connector, icon and label from stage 2 on is marked.
                        oneImageViewHolder.stepLine1.setBackgroundColor(0xFFFF5501);
                        oneImageViewHolder.stepLine2.setBackgroundColor(0xFFFF5501);
                        oneImageViewHolder.stepLine3.setBackgroundColor(0xFFFF5501);
                        oneImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        oneImageViewHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        oneImageViewHolder.checkIcon4.setImageResource(R.drawable.duihao);
                        oneImageViewHolder.stepLabel2.setTextColor(0xFFFF5501);
                        oneImageViewHolder.stepLabel3.setTextColor(0xFFFF5501);
                        oneImageViewHolder.stepLabel4.setTextColor(0xFFFF5501);
                    }
                    break;

                // Reached by rows with two images or more than three. images 0 and 1 are read
                // without a size check; getItemViewType only routes counts of 2 or more here, so
                // both indices exist, and with 4 or more URLs only the first two are shown.
                case TYPE_TWO_IMAGE://图片2 Item
                    TwoImageViewHolder twoImageViewHolder = (TwoImageViewHolder)holder;
                    twoImageViewHolder.titleView.setText(bean.getTitle());
                    twoImageViewHolder.titleView.setText(bean.getTitle());
                    twoImageViewHolder.nameView.setText(bean.getRealname());
                    twoImageViewHolder.timeView.setText(bean.getCreateDate());
                    if("0".equals(bean.getIsPublic())){//公开
                        twoImageViewHolder.publicIcon.setImageResource(R.drawable.yigongkai);
                    } else {//不公开
                        twoImageViewHolder.publicIcon.setImageResource(R.drawable.weigognkai);
                    }
                    // TextUtils.isEmpty treats null and "" alike, so either skips the Picasso call
                    // for that slot and leaves the ImageView as it is.
                    if(!TextUtils.isEmpty(bean.getImages().get(0))){
                        com.squareup.picasso.Picasso.with(context).load(bean.getImages().get(0)).error(R.drawable.imge).into(twoImageViewHolder.imageView1);
                    }
                    if(!TextUtils.isEmpty(bean.getImages().get(1))){
                        com.squareup.picasso.Picasso.with(context).load(bean.getImages().get(1)).error(R.drawable.imge).into(twoImageViewHolder.imageView2);
                    }
                    //步骤进度更新
                    if(bean.getStatus().equals("已上报")){
                        // Same status-to-stage colouring as in the one-image case, applied to this
                        // holder's views.
                        twoImageViewHolder.stepLine1.setBackgroundColor(0xFFD9D9D9);
                        twoImageViewHolder.stepLine2.setBackgroundColor(0xFFD9D9D9);
                        twoImageViewHolder.stepLine3.setBackgroundColor(0xFFD9D9D9);
                        twoImageViewHolder.checkIcon2.setImageResource(R.drawable.yuanyuanyuan);
                        twoImageViewHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        twoImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        twoImageViewHolder.stepLabel2.setTextColor(0xff666666);
                        twoImageViewHolder.stepLabel3.setTextColor(0xff666666);
                        twoImageViewHolder.stepLabel4.setTextColor(0xff666666);
                    } else if(bean.getStatus().equals("已受理")){
                        twoImageViewHolder.stepLine1.setBackgroundColor(0xFFFF5501);
                        twoImageViewHolder.stepLine2.setBackgroundColor(0xFFD9D9D9);
                        twoImageViewHolder.stepLine3.setBackgroundColor(0xFFD9D9D9);
                        twoImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        twoImageViewHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        twoImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        twoImageViewHolder.stepLabel2.setTextColor(0xFFFF5501);
                        twoImageViewHolder.stepLabel3.setTextColor(0xff666666);
                        twoImageViewHolder.stepLabel4.setTextColor(0xff666666);
                    } else if(bean.getStatus().equals("处理中")){
                        twoImageViewHolder.stepLine1.setBackgroundColor(0xFFFF5501);
                        twoImageViewHolder.stepLine2.setBackgroundColor(0xFFFF5501);
                        twoImageViewHolder.stepLine3.setBackgroundColor(0xFFD9D9D9);
                        twoImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        twoImageViewHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        twoImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        twoImageViewHolder.stepLabel2.setTextColor(0xFFFF5501);
                        twoImageViewHolder.stepLabel3.setTextColor(0xFFFF5501);
                        twoImageViewHolder.stepLabel4.setTextColor(0xff666666);
                    } else if(bean.getStatus().equals("已结案")){
                        twoImageViewHolder.stepLine1.setBackgroundColor(0xFFFF5501);
                        twoImageViewHolder.stepLine2.setBackgroundColor(0xFFFF5501);
                        twoImageViewHolder.stepLine3.setBackgroundColor(0xFFFF5501);
                        twoImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        twoImageViewHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        twoImageViewHolder.checkIcon4.setImageResource(R.drawable.duihao);
                        twoImageViewHolder.stepLabel2.setTextColor(0xFFFF5501);
                        twoImageViewHolder.stepLabel3.setTextColor(0xFFFF5501);
                        twoImageViewHolder.stepLabel4.setTextColor(0xFFFF5501);
                    }
                    break;

                // Reached only when images has exactly three entries, so get(0), get(1) and get(2)
                // are all in range.
                case TYPE_THREE_IMAGE://图片3 Item
                    ThreeImageViewHolder threeImageViewHolder = (ThreeImageViewHolder)holder;
                    threeImageViewHolder.titleView.setText(bean.getTitle());
                    threeImageViewHolder.nameView.setText(bean.getRealname());
                    threeImageViewHolder.timeView.setText(bean.getCreateDate());
                    if("0".equals(bean.getIsPublic())){//公开
                        threeImageViewHolder.publicIcon.setImageResource(R.drawable.yigongkai);
                    } else {//不公开
                        threeImageViewHolder.publicIcon.setImageResource(R.drawable.weigognkai);
                    }
                    // Each slot is loaded independently; an empty URL skips only its own slot, and
                    // a failed load shows R.drawable.imge there.
                    if(!TextUtils.isEmpty(bean.getImages().get(0))){
                        com.squareup.picasso.Picasso.with(context).load(bean.getImages().get(0)).error(R.drawable.imge).into(threeImageViewHolder.imageView1);
                    }
                    if(!TextUtils.isEmpty(bean.getImages().get(1))){
                        com.squareup.picasso.Picasso.with(context).load(bean.getImages().get(1)).error(R.drawable.imge).into(threeImageViewHolder.imageView2);
                    }
                    if(!TextUtils.isEmpty(bean.getImages().get(2))){
                        com.squareup.picasso.Picasso.with(context).load(bean.getImages().get(2)).error(R.drawable.imge).into(threeImageViewHolder.imageView3);
                    }

                    //步骤进度更新
                    if(bean.getStatus().equals("已上报")){
                        // Same status-to-stage colouring as in the one-image case, applied to this
                        // holder's views.
                        threeImageViewHolder.stepLine1.setBackgroundColor(0xFFD9D9D9);
                        threeImageViewHolder.stepLine2.setBackgroundColor(0xFFD9D9D9);
                        threeImageViewHolder.stepLine3.setBackgroundColor(0xFFD9D9D9);
                        threeImageViewHolder.checkIcon2.setImageResource(R.drawable.yuanyuanyuan);
                        threeImageViewHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        threeImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        threeImageViewHolder.stepLabel2.setTextColor(0xff666666);
                        threeImageViewHolder.stepLabel3.setTextColor(0xff666666);
                        threeImageViewHolder.stepLabel4.setTextColor(0xff666666);
                    } else if(bean.getStatus().equals("已受理")){
                        threeImageViewHolder.stepLine1.setBackgroundColor(0xFFFF5501);
                        threeImageViewHolder.stepLine2.setBackgroundColor(0xFFD9D9D9);
                        threeImageViewHolder.stepLine3.setBackgroundColor(0xFFD9D9D9);
                        threeImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        threeImageViewHolder.checkIcon3.setImageResource(R.drawable.yuanyuanyuan);
                        threeImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        threeImageViewHolder.stepLabel2.setTextColor(0xFFFF5501);
                        threeImageViewHolder.stepLabel3.setTextColor(0xff666666);
                        threeImageViewHolder.stepLabel4.setTextColor(0xff666666);
                    } else if(bean.getStatus().equals("处理中")){
                        threeImageViewHolder.stepLine1.setBackgroundColor(0xFFFF5501);
                        threeImageViewHolder.stepLine2.setBackgroundColor(0xFFFF5501);
                        threeImageViewHolder.stepLine3.setBackgroundColor(0xFFD9D9D9);
                        threeImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        threeImageViewHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        threeImageViewHolder.checkIcon4.setImageResource(R.drawable.yuanyuanyuan);
                        threeImageViewHolder.stepLabel2.setTextColor(0xFFFF5501);
                        threeImageViewHolder.stepLabel3.setTextColor(0xFFFF5501);
                        threeImageViewHolder.stepLabel4.setTextColor(0xff666666);
                    } else if(bean.getStatus().equals("已结案")){
                        threeImageViewHolder.stepLine1.setBackgroundColor(0xFFFF5501);
                        threeImageViewHolder.stepLine2.setBackgroundColor(0xFFFF5501);
                        threeImageViewHolder.stepLine3.setBackgroundColor(0xFFFF5501);
                        threeImageViewHolder.checkIcon2.setImageResource(R.drawable.duihao);
                        threeImageViewHolder.checkIcon3.setImageResource(R.drawable.duihao);
                        threeImageViewHolder.checkIcon4.setImageResource(R.drawable.duihao);
                        threeImageViewHolder.stepLabel2.setTextColor(0xFFFF5501);
                        threeImageViewHolder.stepLabel3.setTextColor(0xFFFF5501);
                        threeImageViewHolder.stepLabel4.setTextColor(0xFFFF5501);
                    }
                    break;
                // Row codes outside the cases above get only the click listener and no data.
                default:
                    break;
            }
        }
    }

    //返回View的类型
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // The last slot is the footer because getItemCount is items.size()+1; with an empty list
        // position 0 is the footer and items is never read.
        if ((position + 1) == getItemCount())  {
            //如果已经是最后一个了直接使用FooterView的类型
            type = TYPE_FOOTER;
        } else {
            //最后一个以外的都是正常的View类型
             int count = items.get(position).getImages().size();
            // A size of exactly 3 selects the three-image layout, 2 and sizes above 3 the
            // two-image layout, and 0 or 1 TYPE_ONE_IMAGE. getImages() must be non-null for every
            // row.
            if(count == 3){
                type = TYPE_THREE_IMAGE;
            }
            else if(count >= 2){
                // Example: a bean with 4 URLs fails count == 3, passes count >= 2 and lands here,
                // so it is drawn in the two-image layout.
                type = TYPE_TWO_IMAGE;
            } else {
                // 0 or 1 URL; the one-image bind then checks picNum before it reads get(0).
                type = TYPE_ONE_IMAGE;
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer row, present even when items is empty.
        return items.size()+1;
    }

    /**
     * Returns the live backing list, not a copy; changes made through it reach the screen only
     * after the caller triggers a notify call.
     */
    public List<MydjgDataBean> getItems() {
        return items;
    }

    /*
        * 设置Footer的state状态，主要有三种
        * STATE_NORMAL，正常状态，显示上拉加载更多
        * STATE_LOADING，正在加载状态，显示loading动画
        * STATE_END，已经加载全部状态，显示已经加载全部的字样
        */
    public void setFooterState(int state){
        // notifyDataSetChanged rebinds every row, not only the footer. A value other than the
        // three STATE_ constants is stored but matches no case in onBindViewHolder.
        footerState = state;
        notifyDataSetChanged();
    }

    /*
    * 设置适配器的数据
    * */
    public void setItems(List<MydjgDataBean> list){
        // Clearing then copying keeps the adapter's own list object, so the caller's list can
        // change later without affecting the rows. Passing the list returned by getItems() empties
        // the adapter, because clear runs before addAll reads it; a null list throws from addAll
        // after the old rows are already cleared.
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /*
     * 添加适配器的数据
     * */
    public void addItems(List<MydjgDataBean> list){
        // Appends after the existing rows; the footer stays last since its position comes from the
        // list size. Example: 10 rows plus 5 appended gives 16 slots with the footer at 15.
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /*****************************************Item点击事件*********************************************************/
    public interface ItemClickListener{
        /**
         * Receives the adapter position captured when the row was last bound; never called for the
         * footer, whose holder gets no click listener.
         */
        void onItemClick(int position);
    }

    /**
     * Null until setItemClickListener is called; taps are ignored while it is null.
     */
    private ItemClickListener itemClickListener;

    /**
     * May be called before or after rows are bound, since the click handler reads this field at
     * click time; passing null turns row taps off.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
