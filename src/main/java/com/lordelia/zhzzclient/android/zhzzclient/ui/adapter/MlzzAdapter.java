/*
 * Feeds a RecyclerView with MlzzBean posts plus one trailing footer row whose look follows
 * loadState. getItemViewType picks a layout from each post's image count, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder fills it with the post's details and attaches
 * click handlers. The praise handler starts a PraiseTask, which sends an encrypted request off the
 * UI thread, then recolours the clicked view and updates the bean's praise count and flag. The
 * list is replaced by setData or extended by addData, and both refresh the whole adapter.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.MlzzBean;
import com.lordelia.zhzzclient.android.zhzzclient.log.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.message.AuthCodeMessage;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.PreferenceUtils;
import com.lordelia.zhzzclient.android.zhzzclient.widget.DebouncedClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MlzzAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set through setOnItemClickListener; it may stay null, and the row click handler checks for
     * that.
     */
    private OnItemClickListener listener;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. TYPE_FOOTER sits far from the content codes so it cannot be mistaken for
     * one of them.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_ONE_IMAGE = 1;
    public static final int TYPE_THREE_IMAGE = 2;
    public static final int TYPE_TWO_IMAGE = 3;
    public static final int TYPE_FOOTER = 100;

    public static final int STATE_IDLE = 1000; //闲置，什么也不显示
    public static final int STATE_LOADING = 2000; //加载更多
    public static final int STATE_END = 3000; //没有更多数据
    //初始化foot的状态
    private int loadState = STATE_IDLE;

    private Context context;

    /**
     * Posts in display order. It is created empty and never reassigned, so setData and addData
     * change its contents and getData hands out this same instance.
     */
    private List<MlzzBean> data;

    public MlzzAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }


    /**
     * The footer is inflated against the parent without being attached, so it takes the parent's
     * layout params. The content layouts are inflated with no root. Any view type not matched here
     * falls through to a TextHolder built on the one-image layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder v;
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_load_more, parent, false);
            v = new FooterHolder(view);
        } else {
            if (viewType == TYPE_THREE_IMAGE) {
                View threeImage = View.inflate(parent.getContext(), R.layout.zmzz_item_2, null);
                v = new ThreeImageHolder(threeImage);
            } else if (viewType == TYPE_ONE_IMAGE) {
                View oneImage = View.inflate(parent.getContext(), R.layout.zmzz_item_1, null);
                v = new OneImageHolder(oneImage);
            } else if (viewType == TYPE_TWO_IMAGE) {
                View twoImage = View.inflate(parent.getContext(), R.layout.zmzz_item_3, null);
                v = new TwoImageHolder(twoImage);
            } else {//TYPE_TEXT
                View text = View.inflate(parent.getContext(), R.layout.zmzz_item_1, null);
                v = new TextHolder(text);
            }
        }
        return v;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Reusing getItemViewType ensures the cast below matches the holder that
        // onCreateViewHolder built for this position.
        int itemType = getItemViewType(position);
        //如果是尾部，则是加载更多
        if (itemType == TYPE_FOOTER) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // A loadState outside the three states matches no case, so the footer keeps whatever
            // it showed the last time it was bound.
            switch (loadState) {
                //闲置
                case STATE_IDLE:
                    // While idle the whole footer row is hidden. The text is still set so that it
                    // is ready if the row is shown again.
                    footerHolder.itemView.setVisibility(View.GONE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.text.setText("上拉加载更多");
                    break;
                //加载
                case STATE_LOADING:
                    footerHolder.itemView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.text.setText("正在加载更多数据...");
                    break;
                //没有更多数据
                case STATE_END:
                    footerHolder.itemView.setVisibility(View.VISIBLE);
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.text.setText("--我是底线--");
                    break;
            }
        } else { //其他部分

            // Safe to index here because only the last position, equal to data.size(), is the
            // footer.
            final MlzzBean bean = data.get(position);
            // Each bind installs a new debounced listener that replaces the previous one on the
            // recycled view. The captured position is the one this row had when it was bound.
            holder.itemView.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }));

            switch (itemType) {
                case TYPE_ONE_IMAGE:
                    final OneImageHolder oneImageHolder = (OneImageHolder) holder;


                    oneImageHolder.title.setText(bean.getTitle());
                    oneImageHolder.name.setText(bean.getRealname());
                    oneImageHolder.friendZan.setText(bean.getPraise());
                    oneImageHolder.time.setText(bean.getCreateDate());
                    // Compares the string "yes" with the bean's flag, so a null flag would throw.
                    // A liked post gets the green colour and the zan icon. Any other value gets
                    // grey with zan_.
                    if (bean.getIsPraise().equals("yes")) {
                        oneImageHolder.friendZan.setTextColor(0xff2fb791);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.zan);
                        // setCompoundDrawables needs explicit bounds, so they are set to the
                        // drawable's minimum size before it is attached.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        oneImageHolder.friendZan.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        oneImageHolder.friendZan.setTextColor(0xff666666);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.zan_);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        oneImageHolder.friendZan.setCompoundDrawables(drawable, null, null, null);
                    }
                    // Loads the first image when there is a non-empty URL. Otherwise it cancels
                    // any pending Picasso load and clears the view, so a recycled row does not
                    // keep showing the previous post's picture.
                    if (!bean.getImages().isEmpty() && !TextUtils.isEmpty(bean.getImages().get(0))) {
                        Picasso.with(context).load(bean.getImages().get(0)).error(R.drawable.imge).into(oneImageHolder.image1);
                    } else {
                        Picasso.with(context).cancelRequest(oneImageHolder.image1);
                        oneImageHolder.image1.setImageDrawable(null);
                    }
                    // The action is chosen from the bean's flag at click time rather than at bind
                    // time. After a successful toggle, handleResult flips the flag, so the next
                    // click sends the opposite action.
                    oneImageHolder.friendZan.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.getIsPraise().equals("no")) {
                                SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                // The stored user_id defaults to an empty string. PraiseTask swaps
                                // it for the cached uuid when the user is not logged in.
                                new PraiseTask(oneImageHolder.friendZan, "zan", sp.getString("user_id", ""), bean).execute();
                            } else {
                                SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(oneImageHolder.friendZan, "quxiaozan", sp.getString("user_id", ""), bean).execute();
                            }
                        }
                    }));
                    break;
                case TYPE_TWO_IMAGE:
                    final TwoImageHolder twoImageHolder = (TwoImageHolder) holder;


                    twoImageHolder.title.setText(bean.getTitle());
                    twoImageHolder.name.setText(bean.getRealname());
                    twoImageHolder.friendZan.setText(bean.getPraise());
                    twoImageHolder.time.setText(bean.getCreateDate());
                    if (bean.getIsPraise().equals("yes")) {
                        twoImageHolder.friendZan.setTextColor(0xff2fb791);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.zan);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        twoImageHolder.friendZan.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        twoImageHolder.friendZan.setTextColor(0xff666666);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.zan_);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        twoImageHolder.friendZan.setCompoundDrawables(drawable, null, null, null);
                    }
                    // A URL is only loaded when it is non-empty. An empty entry leaves the
                    // ImageView as it was.
                    if (!TextUtils.isEmpty(bean.getImages().get(0))) {
                        Picasso.with(context).load(bean.getImages().get(0)).error(R.drawable.imge).into(twoImageHolder.image1);
                    }
                    if (!TextUtils.isEmpty(bean.getImages().get(1))) {
                        Picasso.with(context).load(bean.getImages().get(1)).error(R.drawable.imge).into(twoImageHolder.image2);
                    }
                    twoImageHolder.friendZan.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.getIsPraise().equals("no")) {
                                SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(twoImageHolder.friendZan, "zan", sp.getString("user_id", ""), bean).execute();
                            } else {
                                SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(twoImageHolder.friendZan, "quxiaozan", sp.getString("user_id", ""), bean).execute();
                            }
                        }
                    }));
                    break;
                case TYPE_THREE_IMAGE:
                    final ThreeImageHolder threeImageHolder = (ThreeImageHolder) holder;


                    threeImageHolder.title.setText(bean.getTitle());
                    threeImageHolder.name.setText(bean.getRealname());
                    threeImageHolder.friendZan.setText(bean.getPraise());
                    threeImageHolder.time.setText(bean.getCreateDate());
                    if (bean.getIsPraise().equals("yes")) {
                        threeImageHolder.friendZan.setTextColor(0xff2fb791);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.zan);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        threeImageHolder.friendZan.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        threeImageHolder.friendZan.setTextColor(0xff666666);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.zan_);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        threeImageHolder.friendZan.setCompoundDrawables(drawable, null, null, null);
                    }
                    if (!TextUtils.isEmpty(bean.getImages().get(0))) {
                        Picasso.with(context).load(bean.getImages().get(0)).error(R.drawable.imge).into(threeImageHolder.image1);
                    }
                    if (!TextUtils.isEmpty(bean.getImages().get(1))) {
                        Picasso.with(context).load(bean.getImages().get(1)).error(R.drawable.imge).into(threeImageHolder.image2);
                    }
                    if (!TextUtils.isEmpty(bean.getImages().get(2))) {
                        Picasso.with(context).load(bean.getImages().get(2)).error(R.drawable.imge).into(threeImageHolder.image3);
                    }
                    threeImageHolder.friendZan.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean.getIsPraise().equals("no")) {
                                SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(threeImageHolder.friendZan, "zan", sp.getString("user_id", ""), bean).execute();
                            } else {
                                SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                new PraiseTask(threeImageHolder.friendZan, "quxiaozan", sp.getString("user_id", ""), bean).execute();
                            }
                        }
                    }));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One extra slot for the footer. For example, 3 posts give a count of 4, and position 3 is the
     * footer. An empty list still shows the footer at position 0.
     */
    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position count - 1 is the footer. Otherwise the type comes from the image count: exactly
        // 3 gives TYPE_THREE_IMAGE, 2 or more than 3 gives TYPE_TWO_IMAGE, and 0 or 1 gives
        // TYPE_ONE_IMAGE. For example, 4 images map to the two-image layout, which shows the first
        // two.
        int type = TYPE_FOOTER;
        int count = getItemCount();

        if ((position + 1) == count)
            type = TYPE_FOOTER;
        else {
            MlzzBean bean = data.get(position);

            int size = bean.getImages().size();
            if (size == 3) {
                type = TYPE_THREE_IMAGE;
            } else if (size >= 2) {
                type = TYPE_TWO_IMAGE;
            } else {
                type = TYPE_ONE_IMAGE;
            }
        }

        return type;
    }


    /**
     * Returns the live backing list. Changes made through it are not followed by a notify call.
     */
    public List<MlzzBean> getData() {
        return data;
    }


    /**
     * Triggers a full refresh so the footer is rebound with the new state.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * Clears the current posts before copying in the new list's elements, so later changes to the
     * caller's list itself do not affect the adapter.
     */
    public void setData(List<MlzzBean> list) {
        data.clear();
        data.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Appends after the existing posts, which pushes the footer down. The whole adapter is
     * refreshed rather than only the inserted range.
     */
    public void addData(List<MlzzBean> list) {
        data.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Holder for TYPE_TEXT, which onCreateViewHolder builds but getItemViewType never returns, so
     * onBindViewHolder has no branch for it.
     */
    private class TextHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvType;

        public TextHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.tvType = (TextView) itemView.findViewById(R.id.tv_type);
            this.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Looks up the progress bar and label in recycler_load_more that onBindViewHolder toggles by
     * loadState.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ProgressBar progressBar;
        private TextView text;

        public FooterHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.foot_view_item_progressbar);
            this.text = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
        }
    }

    private class ThreeImageHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView title;
        private TextView name;
        private TextView time;
        private TextView friendZan;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;

        public ThreeImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.title = (TextView) itemView.findViewById(R.id.title);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.friendZan = (TextView) itemView.findViewById(R.id.friend_zan);
            this.image1 = (ImageView) itemView.findViewById(R.id.iv_image1);
            this.image2 = (ImageView) itemView.findViewById(R.id.iv_image2);
            this.image3 = (ImageView) itemView.findViewById(R.id.iv_image3);
        }
    }

    private class OneImageHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView title;
        private TextView name;
        private TextView time;
        private TextView friendZan;
        private ImageView image1;


        public OneImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.friendZan = (TextView) itemView.findViewById(R.id.friend_zan);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.image1 = (ImageView) itemView.findViewById(R.id.img1);
        }
    }

    private class TwoImageHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView title;
        private TextView name;
        private TextView time;
        private TextView friendZan;
        private ImageView image1;
        private ImageView image2;

        public TwoImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.friendZan = (TextView) itemView.findViewById(R.id.friend_zan);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.image1 = (ImageView) itemView.findViewById(R.id.iv_image1);
            this.image2 = (ImageView) itemView.findViewById(R.id.iv_image2);
        }
    }

    /**
     * Sends one praise add or remove request for a single bean, running the request off the UI
     * thread and the view updates back on it. It keeps the TextView that was clicked so the result
     * can be shown there.
     */
    private class PraiseTask extends AsyncTask<Void, Void, String> {
        private MlzzBean bean;
        private String action;
        private String userId;
        private TextView view;

        public PraiseTask(TextView view, String action, String userId, MlzzBean bean) {
            this.bean = bean;
            this.userId = userId;
            this.action = action;
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return doPraise(params);
        }

        /**
         * Returns the raw response body only for HTTP 200. Any other status or any exception
         * returns null, which handleResult reports as a connection failure.
         */
        protected String doPraise(Void... params) {
            String json = null;

            try {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                // A logged-in user is identified by the user_id read when the click happened.
                // Otherwise the userId field is replaced with the cached_uuid preference before it
                // is sent.
                if (sp.getBoolean("islogin", false)) {
                    paramsMap.put("userId", userId);
                } else {
                    userId = PreferenceUtils.getString(context, "cache_uuid");
                    Log.v("MlzzAdapter", "点赞：" + bean.getIsPraise() + "," + bean.getPraise() + ",UUId=" + userId);
                    paramsMap.put("userId", userId);
                }
                paramsMap.put("beautifulPicturesId", bean.getId());
                // Sends the bean's praise count as it stood before this request. The local count
                // only changes after the server confirms.
                paramsMap.put("praise", bean.getPraise());
                // The JSON of all three parameters is passed through DesEncryptor.encrypt and
                // appended directly after the query separator, without a parameter name.
                String param = DesEncryptor.encrypt(new JSONObject(paramsMap).toString());
                StringBuilder builder = new StringBuilder("http://203.0.113.10:1226/cityFind/praise/");

                // The action string "zan" selects the add endpoint. Any other value selects
                // remove.
                if (action.equals("zan")) {
                    builder.append("add?");
                } else {
                    builder.append("remove?");
                }
                String url = builder.append(param).toString();
                com.github.kevinsawicki.http.HttpRequest response = com.github.kevinsawicki.http.HttpRequest.get(url);
                if (response.code() == 200) {
                    json = response.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
                com.renronix.android.util.Logger.error("采集异常", e);
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            handleResult(json);
        }

        protected void handleResult(String json) {
            // A null body, from a non-200 status or an exception, shows a connection-failure toast
            // and changes nothing.
            if (json == null) {
                Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                String result = null;
                try {
                    // The response is decrypted before parsing. If decryption fails, the same
                    // toast is shown and the bean and view stay untouched.
                    result = DesEncryptor.decrypt(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                com.google.gson.Gson gson = new com.google.gson.Gson();
                AuthCodeMessage message = gson.fromJson(result, AuthCodeMessage.class);

                Logger.errorWithTag("查看3", result.toString());

                // Only the string code "200" in the decoded AuthCodeMessage counts as success. Any
                // other code shows the server's message.
                if (message.getCode().equals("200")) {
                    if (action.equals("zan")) {
                        view.setTextColor(0xff2fb791);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.zan);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        view.setCompoundDrawables(drawable, null, null, null);
                        // The count is parsed from the bean's string, changed by one and stored
                        // back as a string. For example, "5" becomes "6" after an add, and "5"
                        // becomes "4" after a remove. The flag is then set to match.
                        int zan = Integer.parseInt(bean.getPraise()) + 1;
                        bean.setPraise(zan + "");
                        bean.setIsPraise("yes");
                        view.setText(bean.getPraise());
                    } else {
                        view.setTextColor(0xff666666);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.zan_);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        view.setCompoundDrawables(drawable, null, null, null);
                        int zan = Integer.parseInt(bean.getPraise()) - 1;
                        bean.setPraise(zan + "");
                        view.setText(bean.getPraise());
                        bean.setIsPraise("no");
                    }
                } else {
                    Toast.makeText(context, message.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only one listener is kept. Each call replaces the previous one, and passing null turns row
     * clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position captured when the clicked row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
