/*
 * Feeds a RecyclerView with a list of posts plus one trailing footer row, choosing a one-, two- or
 * three-image row layout from each post's image count and showing load-more status in the footer.
 * Callers replace or extend the posts with setData and addData and move the footer between idle,
 * loading and end with setFooterState, and each of these triggers a full redraw. Binding a post
 * fills its title, name, time, praise count, review-status icon and images, and wires a tap on the
 * praise view to a background PraiseTask. That task sends an encrypted request and decrypts the
 * reply. On success it updates both the shared post object and the tapped praise view, so later
 * binds show the new praise state.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.log.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.bean.MlzzBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.AuthCodeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Row positions 0 to size-1 map to posts and position size is always the footer, so the adapter
 * reports one more item than it holds.
 */
public class CirclePostAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Owned list: setData and addData copy items into it, and getData hands it out directly, so
     * edits made through the returned list show only after the next notify.
     */
    private List<MlzzBean> beans;
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_ONE_IMAGE = 1;
    public static final int TYPE_THREE_IMAGE = 2;
    public static final int TYPE_TWO_IMAGE = 3;
    /**
     * Kept apart from the post type values so both create and bind can tell the footer row from a
     * post row.
     */
    public static final int TYPE_FOOTER = 100;
    /**
     * Footer states passed to setFooterState; onBindViewHolder maps each to visibility and text,
     * and a value outside these three leaves the footer as it was last bound.
     */
    public static final int STATE_IDLE = 1000;
    public static final int STATE_LOADING = 2000;
    public static final int STATE_END = 3000;
    /**
     * Starts idle, so the footer row stays hidden until a load begins.
     */
    private int footerState = STATE_IDLE;//脚布状态：STATE_IDLE、STATE_LOADING、STATE_END

    /**
     * Starts with an empty list, so the first layout has only the hidden footer row.
     */
    public CirclePostAdapter(Context context) {
        this.context = context;
        beans = new ArrayList<>();
    }

    /**
     * 根据viewType的不同，返回不同的ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is inflated against the parent without attaching, while post rows use
        // View.inflate with no root.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_load_more, parent, false);
            return new FooterHolder(view);
        } else if (viewType == TYPE_THREE_IMAGE) {
            View view = View.inflate(parent.getContext(), R.layout.zmzz_my_item_2, null);
            return new ThreeImageHolder(view);
        }else if (viewType == TYPE_TWO_IMAGE) {
            View view = View.inflate(parent.getContext(), R.layout.zmzz_my_item_3, null);
            return new TwoImageHolder(view);
        }else {
            View view = View.inflate(parent.getContext(), R.layout.zmzz_my_item_1, null);
            return new OneImageHolder(view);
        }
    }

    /**
     * 数据和View绑定时调用
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position rather than read from the holder; the two agree
        // because both come from getItemViewType for the same position.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_FOOTER) {
            FooterHolder footerHolder = (FooterHolder) holder;
            //处理上拉加载更多
            switch (footerState) {
                case STATE_IDLE:
                    footerHolder.itemView.setVisibility(View.GONE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.footerText.setText("上拉加载更多");
                    break;
                case STATE_LOADING:
                    footerHolder.itemView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.footerText.setText("正在加载更多数据...");
                    break;
                case STATE_END:
                    footerHolder.itemView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.footerText.setText("--我是底线--");
                    break;
            }
        } else {
            // The position is below beans.size() here because only the last position is the
            // footer.
            final MlzzBean bean = beans.get(position);
            // The listener reports the position captured at this bind and is looked up at click
            // time, so a listener set after binding still receives taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(position);
                }
            });
            switch (viewType) {
                case TYPE_ONE_IMAGE:
                    final OneImageHolder oneImageHolder = (OneImageHolder) holder;
                    oneImageHolder.titleView.setText(bean.getTitle());
                    oneImageHolder.nameView.setText(bean.getRealname());
                    oneImageHolder.praiseView.setText(bean.getPraise());
                    oneImageHolder.timeView.setText(bean.getCreateDate());
                    // Only the exact string "yes" gets the praised look; any other value gets the
                    // grey, not-praised look. The colours are opaque ARGB ints.
                    if (bean.getIsPraise().equals("yes")) {
                        oneImageHolder.praiseView.setTextColor(0xff2fb791);
                        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.zan);
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first or the icon would not appear.
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        oneImageHolder.praiseView.setCompoundDrawables(drawableLeft, null, null, null);
                    }else {
                            oneImageHolder.praiseView.setTextColor(0xff666666);
                            Drawable drawableLeft = context.getResources().getDrawable(R.drawable.zan_);
                            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                            oneImageHolder.praiseView.setCompoundDrawables(drawableLeft, null, null, null);
                    }
                    this.setStatusIcon(bean,oneImageHolder.statusView);
                    // A post in this layout has zero or one image; with none, or with an empty
                    // URL, any pending Picasso load into the recycled view is cancelled and the
                    // old image cleared.
                    if (!bean.getImages().isEmpty() && !TextUtils.isEmpty(bean.getImages().get(0))){
                        Picasso.with(context).load(bean.getImages().get(0)).error(R.drawable.imge).into(oneImageHolder.image1);
                    }else {
                        Picasso.with(context).cancelRequest(oneImageHolder.image1);
                        oneImageHolder.image1.setImageDrawable(null);
                    }
                    // isPraise is read at tap time, not bind time, so after a successful
                    // PraiseTask flips the bean the next tap sends the opposite action. "no" sends
                    // "zan" and any other value sends "quxiaozan". The user id comes from the
                    // "user_info" preferences and is empty if it was never stored.
                    oneImageHolder.praiseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.getIsPraise().equals("no")){
                                SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(oneImageHolder.praiseView,"zan", userInfo.getString("user_id", ""),bean).execute();
                            }
                            else {
                                SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(oneImageHolder.praiseView,"quxiaozan", userInfo.getString("user_id", ""),bean).execute();
                            }
                        }
                    });
                    break;
                case TYPE_THREE_IMAGE:
                    final ThreeImageHolder threeImageHolder = (ThreeImageHolder) holder;
                    threeImageHolder.titleView.setText(bean.getTitle());
                    threeImageHolder.nameView.setText(bean.getRealname());
                    threeImageHolder.praiseView.setText(bean.getPraise());
                    threeImageHolder.timeView.setText(bean.getCreateDate());
                    if (bean.getIsPraise().equals("yes")) {
                        threeImageHolder.praiseView.setTextColor(0xff2fb791);
                        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.zan);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        threeImageHolder.praiseView.setCompoundDrawables(drawableLeft, null, null, null);
                     }else {
                            threeImageHolder.praiseView.setTextColor(0xff666666);
                            Drawable drawableLeft = context.getResources().getDrawable(R.drawable.zan_);
                            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                            threeImageHolder.praiseView.setCompoundDrawables(drawableLeft, null, null, null);
                        }
                    this.setStatusIcon(bean,threeImageHolder.statusView);
                    // The three-image type is chosen only for exactly three images, so indexes 0
                    // to 2 exist; an empty URL skips that slot's load.
                    if (!TextUtils.isEmpty(bean.getImages().get(0))){
                        Picasso.with(context).load(bean.getImages().get(0)).error(R.drawable.imge).into(threeImageHolder.image1);
                    }
                    if (!TextUtils.isEmpty(bean.getImages().get(1))){
                        Picasso.with(context).load(bean.getImages().get(1)).error(R.drawable.imge).into(threeImageHolder.image2);
                    }
                    if (!TextUtils.isEmpty(bean.getImages().get(2))){
                        Picasso.with(context).load(bean.getImages().get(2)).error(R.drawable.imge).into(threeImageHolder.image3);
                    }
                    // Same praise toggle as the one-image row, bound to this row's praise view.
                    threeImageHolder.praiseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.getIsPraise().equals("no")){
                                SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(threeImageHolder.praiseView,"zan", userInfo.getString("user_id", ""),bean).execute();
                            }
                            else {
                                SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(threeImageHolder.praiseView,"quxiaozan", userInfo.getString("user_id", ""),bean).execute();
                            }
                        }
                    });
                    break;
                case TYPE_TWO_IMAGE:
                    final TwoImageHolder twoImageHolder = (TwoImageHolder) holder;
                    twoImageHolder.titleView.setText(bean.getTitle());
                    twoImageHolder.nameView.setText(bean.getRealname());
                    twoImageHolder.praiseView.setText(bean.getPraise());
                    twoImageHolder.timeView.setText(bean.getCreateDate());
                    if (bean.getIsPraise().equals("yes")) {
                        twoImageHolder.praiseView.setTextColor(0xff2fb791);
                        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.zan);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        twoImageHolder.praiseView.setCompoundDrawables(drawableLeft, null, null, null);
                    }else {
                        twoImageHolder.praiseView.setTextColor(0xff666666);
                        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.zan_);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        twoImageHolder.praiseView.setCompoundDrawables(drawableLeft, null, null, null);
                    }
                    this.setStatusIcon(bean,twoImageHolder.statusView);
                    // Two-image rows cover posts with two images or with more than three; only the
                    // first two are shown.
                    if (!TextUtils.isEmpty(bean.getImages().get(0))){
                        Picasso.with(context).load(bean.getImages().get(0)).error(R.drawable.imge).into(twoImageHolder.image1);
                    }
                    if (!TextUtils.isEmpty(bean.getImages().get(1))){
                        Picasso.with(context).load(bean.getImages().get(1)).error(R.drawable.imge).into(twoImageHolder.image2);
                    }
                    twoImageHolder.praiseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.getIsPraise().equals("no")){
                                SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(twoImageHolder.praiseView,"zan", userInfo.getString("user_id", ""),bean).execute();
                            }
                            else {
                                SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(twoImageHolder.praiseView,"quxiaozan", userInfo.getString("user_id", ""),bean).execute();
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Status "0" and "1" each get their own icon; every other value gets the third icon.
     */
    private void setStatusIcon(MlzzBean bean,ImageView img){
        if (bean.getStatus().equals("0")) img.setImageResource(R.drawable.wo_shenhezhong);
        else if (bean.getStatus().equals("1")) img.setImageResource(R.drawable.wo_yitongguo);
        else img.setImageResource(R.drawable.wo_weitonguo);
    }

    @Override
    public int getItemCount() {
        // Example: 5 posts give 6 items with position 5 as the footer; an empty list gives a
        // single footer row.
        return beans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // True only for position beans.size().
        if (position + 1 == getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            // Exactly 3 images picks the three-image layout, 2 or more than 3 picks two-image, and
            // 0 or 1 picks one-image.
            int size = beans.get(position).getImages().size();
            if (size == 3) {
                return TYPE_THREE_IMAGE;
            }
          else  if (size>=2) {
                return TYPE_TWO_IMAGE;
            } else {
                return TYPE_ONE_IMAGE;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<MlzzBean> getData() {
        return beans;
    }

    /**
     * A full data-set change rebinds every row, not just the footer.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        notifyDataSetChanged();
    }

    /**
     * Clears and then copies the given items, so the adapter keeps no reference to the caller's
     * list.
     */
    public void setData(List<MlzzBean> bs) {
        beans.clear();
        beans.addAll(bs);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing posts, so the footer moves to the new end.
     */
    public void addData(List<MlzzBean> bs) {
        beans.addAll(bs);
        notifyDataSetChanged();
    }

    /**
     * Optional; while null, row taps do nothing.
     */
    private ItemClickListener listener;

    public static interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's views once so each bind only sets values.
     */
    private class OneImageHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView titleView;
        private TextView nameView;
        private TextView timeView;
        private TextView praiseView;
        private ImageView image1;
        private ImageView statusView;

        public OneImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            praiseView = (TextView)itemView. findViewById(R.id.friend_zan);
            titleView=(TextView)itemView.findViewById(R.id.title);
            nameView=(TextView)itemView.findViewById(R.id.name);
            timeView=(TextView)itemView.findViewById(R.id.time);
            statusView=(ImageView)itemView.findViewById(R.id.iv_shenhe_status);
            image1=(ImageView)itemView.findViewById(R.id.img1);
        }
    }

    private class ThreeImageHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView titleView;
        private TextView timeView;
        private TextView praiseView;
        private TextView nameView;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView statusView;

        public ThreeImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView=(TextView)itemView.findViewById(R.id.title);
            timeView=(TextView)itemView.findViewById(R.id.time);
            nameView = (TextView)itemView.findViewById(R.id.name);
            praiseView = (TextView)itemView. findViewById(R.id.friend_zan);
            // Each image layout uses its own status view id.
            statusView=(ImageView)itemView.findViewById(R.id.iv_shenh3_status);
            image1=(ImageView)itemView.findViewById(R.id.iv_image1);
            image2=(ImageView)itemView.findViewById(R.id.iv_image2);
            image3=(ImageView)itemView.findViewById(R.id.iv_image3);
        }
    }

    private class TwoImageHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView titleView;
        private TextView timeView;
        private TextView nameView;
        private TextView praiseView;
        private ImageView image1;
        private ImageView image2;
        private ImageView statusView;

        public TwoImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            praiseView = (TextView)itemView. findViewById(R.id.friend_zan);
            titleView=(TextView)itemView.findViewById(R.id.title);
            nameView=(TextView)itemView.findViewById(R.id.name);
            timeView=(TextView)itemView.findViewById(R.id.time);
            image1=(ImageView)itemView.findViewById(R.id.iv_image1);
            image2=(ImageView)itemView.findViewById(R.id.iv_image2);
            statusView=(ImageView)itemView.findViewById(R.id.iv_shenh2_status);
        }
    }

    /**
     * The footer layout's progress bar and label are toggled by footerState during bind.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ProgressBar progressBar;
        private TextView footerText;

        public FooterHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            progressBar =(ProgressBar) itemView.findViewById(R.id.foot_view_item_progressbar);
            footerText=(TextView) itemView.findViewById(R.id.foot_view_item_tv);
        }
    }
    /*点赞接口*/
    private class PraiseTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds one tap's request: action "zan" adds a praise and any other action removes one,
         * and the bean and view are the ones that tap was bound to.
         */
        private String userId;
        private String action;
        private TextView praiseView;
        private MlzzBean bean;

        /**
         * A new task is built for each tap because an AsyncTask can run only once.
         */
        public PraiseTask(TextView praiseView,String action, String userId,MlzzBean bean) {
            this.bean=bean;
            this.userId = userId;
            this.action = action;
            this.praiseView = praiseView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread and returns the still-encrypted reply body, or null.
            return sendPraise();
        }

        protected String sendPraise() {
            // The JSON carries the user id, the post id and the post's praise count before the
            // change.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId",userId);
            map.put("beautifulPicturesId",bean.getId());
            map.put("praise",bean.getPraise());
            String message = new JSONObject(map).toString();
            String resp =null;

            try {
                // The whole encrypted JSON is appended after "?" as the raw query string; "zan"
                // picks the add endpoint and any other action picks the remove endpoint.
                String encryStr = DesEncryptor.encrypt(message);
                String url = action.equals("zan")?"http://203.0.113.10:1226/cityFind/praise/add?":"http://203.0.113.10:1226/cityFind/praise/remove?";
                url+=encryStr;
                HttpRequest request = HttpRequest.get(url);
                // Any status other than 200, or any exception while encrypting or sending, leaves
                // resp null, which handleResponse reports as a connection failure.
                if (request.code() == 200) {
                    resp = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
                com.renronix.android.util.Logger.error("采集异常", e);
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String body) {
            // Runs on the main thread, so the praise view can be changed here.
            handleResponse(body);
        }

        protected void handleResponse(String body) {
            if (body == null) {
                Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {

                // A decrypt failure shows the same toast as a missing reply and stops before
                // parsing.
                String info = null;
                try {
                    info = DesEncryptor.decrypt(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                AuthCodeMessage authMessage = new Gson().fromJson(info,AuthCodeMessage.class);
                Logger.errorWithTag("查看3", info.toString());
                // Only code "200" changes state; any other code shows the server's message and
                // leaves the bean and view unchanged.
                if (authMessage.getCode().equals("200")) {
                    if (action.equals("zan")){
                        praiseView.setTextColor(0xff2fb791);
                        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.zan);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        praiseView.setCompoundDrawables(drawableLeft, null, null, null);

                        // The count is recomputed from the bean's string, e.g. "4" becomes "5" on
                        // add or "3" on remove, and isPraise is flipped so the next bind and the
                        // next tap agree with it.
                        int praiseCount=(Integer.parseInt( bean.getPraise()))+1;
                        bean.setPraise(String.valueOf(praiseCount));
                        bean.setIsPraise("yes");
                        praiseView.setText(bean.getPraise());
                    } else {
                        praiseView.setTextColor(0xff666666);
                        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.zan_);
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        praiseView.setCompoundDrawables(drawableLeft, null, null, null);
                        int praiseCount=(Integer.parseInt( bean.getPraise()))-1;
                        bean.setPraise(String.valueOf(praiseCount));
                        praiseView.setText(bean.getPraise());
                        bean.setIsPraise("no");
                    }

                } else {
                    Toast.makeText(context, authMessage.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
