/*
 * Backs a list of government services where each row shows a service name, four item labels and a
 * source, and turns taps into callbacks on the ActionListener given at construction. The list is
 * supplied separately through setServices, which must happen before the list asks for its count,
 * since getCount reads the size directly. Row views are inflated from list_gov_service once and
 * their text views cached in a holder kept as the view tag. Tapping the name reports the row
 * position; tapping an item reports the position plus that item's trimmed text.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.bean.GovServiceBean;

import java.util.List;

public class GovServiceAdapter extends BaseAdapter {

    private List<GovServiceBean> services;
    private Context context;
    /**
     * Receives the click callbacks of all rows.
     */
    private GovServiceAdapter.ActionListener listener;

    public GovServiceAdapter(Context context,
            GovServiceAdapter.ActionListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    public void setServices(List<GovServiceBean> services) {
        // Stores the list by reference; getCount and getItem read it directly on each call.
        this.services = services;
    }

    @Override
    public int getCount() {
        return this.services.size();
    }

    @Override
    public Object getItem(int position) {
        return this.services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GovViewHolder holder;

        if (convertView == null) {
            //添加对应的属性值
            holder = new GovViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_gov_service, null);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            holder.item1 = (TextView) convertView.findViewById(R.id.text_item1);
            holder.item2 = (TextView) convertView.findViewById(R.id.text_item2);
            holder.item3 = (TextView) convertView.findViewById(R.id.text_item3);
            holder.item4 = (TextView) convertView.findViewById(R.id.text_item4);
            holder.source = (TextView) convertView.findViewById(R.id.text_source);
            convertView.setTag(holder);

        } else {
            holder = (GovViewHolder) convertView.getTag();
        }
        GovServiceBean service = (GovServiceBean) getItem(position);
        holder.name.setText(service.getName());
        holder.item1.setText(service.getItem1());
        holder.item2.setText(service.getItem2());
        holder.item3.setText(service.getItem3());
        holder.item4.setText(service.getItem4());
        holder.source.setText(service.getSource());
        // Listeners are set again on every call, replacing those left on a recycled row, so a tap
        // always reports the position this row now shows rather than the one it was first built
        // for.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick(position);
            }
        });
        //设置监听器
        holder.item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label comes from the view's current text, trimmed, so it is the item text
                // bound just above for this position.
                listener.onDetailClick(position, holder.item1.getText().toString().trim());
            }
        });
        holder.item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetailClick(position, holder.item2.getText().toString().trim());
            }
        });
        holder.item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetailClick(position, holder.item3.getText().toString().trim());
            }
        });
        holder.item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetailClick(position, holder.item4.getText().toString().trim());
            }
        });

        return convertView;
    }

    /**
     * 自定义的接口
     *
     */
    public interface ActionListener {
        public void onTitleClick(int position);
        /**
         * label is the trimmed text of whichever of the four item views was tapped.
         */
        public void onDetailClick(int pos,String label);
    }

    /**
     * Caches the six text views of one inflated row so rebinding skips findViewById.
     */
    private class GovViewHolder {
        private TextView name;
        private TextView item1;
        private TextView item2;
        private TextView item3;
        private TextView item4;
        private TextView source;
    }

}
