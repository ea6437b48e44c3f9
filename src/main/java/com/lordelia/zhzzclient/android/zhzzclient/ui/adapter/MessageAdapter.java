/*
 * Binds DataBean items to list rows using the view-holder pattern. getView inflates msg_item only
 * when no recycled row is supplied and caches that row's two TextViews in a MessageHolder stored
 * as the view's tag. Each call then fills those views with the item's message content and send
 * time.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dropdownlistview.BaseListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.DataBean;

public class MessageAdapter extends BaseListAdapter<DataBean> {
    /**
     * Shared by every getView call and overwritten on each one, so it only refers to the holder of
     * the row bound most recently.
     */
    MessageHolder holder;
    private Context context;

    public MessageAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new MessageHolder();
            convertView = inflater.inflate(R.layout.msg_item, parent, false);
            holder.content = (TextView) convertView.findViewById(R.id.nr);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        DataBean data = getItem(position);
        holder.content.setText(data.getMsgContent());
        holder.time.setText(data.getSendTime());

        return convertView;
    }

    private static class MessageHolder {
        private TextView content;
        private TextView time;
    }
}
