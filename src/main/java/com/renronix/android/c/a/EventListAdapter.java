/*
 * Builds the rows of a paging event list. Each row shows an Event's name, time, title and type, a
 * collect icon chosen from its collect type, and up to four small indicator icons. Rows are
 * recycled through a ViewHolder stored as the view's tag, so getView must reset every field it
 * touches on every call.
 */
package com.renronix.android.c.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renronix.android.R2;
import com.renronix.android.c.b.Event;
import com.paging.listview.PagingBaseAdapter;

public class EventListAdapter extends PagingBaseAdapter<Event> {

    /**
     * These are loaded once in the constructor and shared by every row, instead of loading a
     * drawable on each getView call.
     */
    private Drawable computerIcon, phoneIcon;

    public EventListAdapter(Context context) {
        super(context);
        phoneIcon = context.getResources().getDrawable(R2.drawable.phone);
        computerIcon = context.getResources().getDrawable(R2.drawable.computer);
    }

    /**
     * Caches the view lookups of one row layout, so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView nameView, timeView, titleView, typeView;
        ImageView collectView, icon1View, icon2View, icon3View, icon4View;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated only when the list has none to recycle; attachToRoot is false
            // because the list adds the row itself.
            convertView = inflater.inflate(R2.layout.list_item_event, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R2.id.event_item_name);
            holder.timeView = (TextView) convertView.findViewById(R2.id.event_item_time);
            holder.titleView = (TextView) convertView.findViewById(R2.id.event_item_title);
            holder.typeView = (TextView) convertView.findViewById(R2.id.event_item_type);
            holder.collectView = (ImageView) convertView.findViewById(R2.id.event_item_collect);
            holder.icon1View = (ImageView) convertView.findViewById(R2.id.event_item_icon_1);
            holder.icon2View = (ImageView) convertView.findViewById(R2.id.event_item_icon_2);
            holder.icon3View = (ImageView) convertView.findViewById(R2.id.event_item_icon_3);
            holder.icon4View = (ImageView) convertView.findViewById(R2.id.event_item_icon_4);

            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder and the previous event's values, which the code
            // below overwrites.
            holder = (ViewHolder) convertView.getTag();
        }

        Event e = this.getItem(position);
        holder.nameView.setText(e.name);
        holder.timeView.setText(e.time);
        holder.titleView.setText(e.title);
        // Only the exact string "手机" selects the phone icon; any other value, including null, gets
        // the computer icon.
        if ("手机".equals(e.collectType)) {
            holder.collectView.setImageDrawable(phoneIcon);
        } else {
            holder.collectView.setImageDrawable(computerIcon);
        }
        holder.typeView.setText(e.eventType);

        // Each of icons 1 to 4 is visible only if its number is in the list. When icons is null,
        // all four are hidden.
        if (e.icons != null) {
            // Both branches set visibility because a recycled row may still show an icon left over
            // from the event it displayed before.
            if (e.icons.contains(1))
                holder.icon1View.setVisibility(View.VISIBLE);
            else
                holder.icon1View.setVisibility(View.GONE);

            if (e.icons.contains(2))
                holder.icon2View.setVisibility(View.VISIBLE);
            else
                holder.icon2View.setVisibility(View.GONE);
            if (e.icons.contains(3))
                holder.icon3View.setVisibility(View.VISIBLE);
            else
                holder.icon3View.setVisibility(View.GONE);
            if (e.icons.contains(4))
                holder.icon4View.setVisibility(View.VISIBLE);
            else
                holder.icon4View.setVisibility(View.GONE);
        } else {
            holder.icon1View.setVisibility(View.GONE);
            holder.icon2View.setVisibility(View.GONE);
            holder.icon3View.setVisibility(View.GONE);
            holder.icon4View.setVisibility(View.GONE);
        }

        return convertView;
    }
}
