// Stand-in for the com.paging.listview module (plain UI code with no published artifact): a list
// adapter over a list of items, with the inflater subclasses use in getView.
package com.paging.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<T>();

    public PagingBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
