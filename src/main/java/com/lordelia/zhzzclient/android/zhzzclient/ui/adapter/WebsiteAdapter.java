/*
 * Lists WebsiteBean entries in list_website rows, each with a numbered marker icon, the name, the
 * description as the address line and a navigation button. Clicks on that button go to the
 * OnNavigateListener passed to the constructor, with the row's position. The caller then looks up
 * the entry and acts on it.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.WebsiteBean;
import com.lordelia.zhzzclient.android.zhzzclient.util.TextMarkerFactory;

import java.util.List;

public class WebsiteAdapter extends BaseAdapter {

    private Context context;
    private List<WebsiteBean> websites;
    private OnNavigateListener navigateListener;

    public WebsiteAdapter(Context context, List<WebsiteBean> websites,
                          OnNavigateListener navigateListener) {
        this.context = context;
        this.websites = websites;
        // The listener is called without a null check, so callers must pass a non-null one
        // whenever the navigation button can be pressed.
        this.navigateListener = navigateListener;
    }

    @Override
    public int getCount() {
        return websites == null ? 0 : websites.size();
    }

    @Override
    public Object getItem(int position) {
        return websites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WebsiteViewHolder holder = null;
        if (convertView == null) {
            holder = new WebsiteViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_website, null);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_website);
            holder.addressText = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.navigationButton = (ImageButton) convertView.findViewById(R.id.iv_navigation);
            convertView.setTag(holder);
        } else {
            holder = (WebsiteViewHolder) convertView.getTag();
        }
        WebsiteBean item = (WebsiteBean) getItem(position);
        // The marker text is the position plus one, so row 0 is labelled 1; the bitmap is created
        // again on every bind because a recycled row may now sit at another position.
        holder.iconView.setImageBitmap(TextMarkerFactory.createTextMarker(context,R.drawable.dibiao, R.color.white,(position+1)+""));//创建带序号的网点图章
        holder.nameText.setText(item.getName());
        holder.addressText.setText(item.getDescription());
        // A new listener is attached on every bind so that a recycled row reports its current
        // position, captured through the final parameter, rather than the position it was first
        // created for.
        holder.navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateListener.onNavigate(position);
            }
        });
        return convertView;
    }

    private class WebsiteViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView addressText;
        private ImageButton navigationButton;
    }

    /**
     * Receives the zero-based position of the row whose navigation button was tapped.
     */
    public interface OnNavigateListener {
        void onNavigate(int position);
    }
}
