/*
 * Supplies a banner pager with one full-size ImageView per PicBean. Each page loads the bean's
 * picture URL through Picasso and, when tapped, opens PicDetailActivity with that bean's id and
 * title as extras. Pages are built and added to the container in instantiateItem, keyed by the
 * view itself, and removed in destroyItem.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.PicBean;
import com.lordelia.zhzzclient.android.zhzzclient.ui.PicDetailActivity;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    private final ArrayList<PicBean> pics;

    private final Context context;

    public BannerPagerAdapter(Context context, ArrayList<PicBean> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // Picasso shows banner1 while loading and banner_moren if the load fails; the scale type
        // set after this call is the one the view keeps.
        com.squareup.picasso.Picasso.with(context).load(pics.get(position).getPicurl())
                .error(R.drawable.banner_moren)
                .placeholder(R.drawable.banner1).into(view);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PicDetailActivity.class);
                intent.putExtra("id", pics.get(position).getId());
                intent.putExtra("title", pics.get(position).getTitle());
                context.startActivity(intent);
            }
        });
        container.addView(view);
        // Returning the view as the page key is why isViewFromObject compares by identity and
        // destroyItem casts the key back to a View.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
