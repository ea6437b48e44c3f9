/*
 * Pager adapter that creates one LocalImageFragment per string in urls, in list order.
 * FragmentStatePagerAdapter keeps fragments only for nearby pages and saves the state of the rest.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renronix.android.attachment.LocalImageFragment;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> urls;

    public ImagePagerAdapter(FragmentManager fm, List<String> urls, int index) {
        super(fm);
        // Keeps the caller's list itself, so later changes to it need notifyDataSetChanged before
        // the pager shows them.
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Fragment getItem(int position) {
        return LocalImageFragment.newInstance(urls.get(position));
    }
}
