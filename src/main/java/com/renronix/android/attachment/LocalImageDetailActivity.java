/*
 * Previews local images in a swipeable pager. The intent supplies a list of paths under
 * "image_urls" and a start index under "image_index". ImagePagerAdapter builds one
 * LocalImageFragment per path, and a page-change listener keeps the indicator text in step with
 * the current page. The current page is saved across recreation and restored in onCreate instead
 * of the intent's index.
 */
package com.renronix.android.attachment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.renronix.android.R2;
import com.lordelia.zhzzclient.android.zhzzclient.widget.HackyViewPager;

import java.util.List;

/**
 * 本地图片预览
 *
 */
public class LocalImageDetailActivity extends FragmentActivity {

    private HackyViewPager pager;
    private int pagerPosition;
    private int selectedPage;
    private TextView indicator;

    /**
     * Bundle key under which the current page index survives activity recreation.
     */
    private static final String positionStateKey = "STATE_POSITION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.jpsy_common_local_image_detail_pager);

        pagerPosition = getIntent().getIntExtra("image_index", 0);
        List<String> urls = getIntent().getStringArrayListExtra("image_urls");

        pager = (HackyViewPager) findViewById(R2.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(
                getSupportFragmentManager(), urls);
        pager.setAdapter(pagerAdapter);
        indicator = (TextView) findViewById(R2.id.indicator);
        // The first text shows page 1 of the adapter's count; onPageSelected rewrites it whenever
        // the selected page changes.
        String str = getString(R2.string.viewpager_indicator, 1, pager
                .getAdapter().getCount());
        indicator.setText(str);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so 1 is added; for example the third page (position 2) of 5
                // formats with 3 and 5.
                String str = getString(R2.string.viewpager_indicator, position + 1,
                        pager.getAdapter().getCount());
                indicator.setText(str);
                selectedPage = position;
            }
        });

        // A saved position overrides the intent's image_index, so after recreation the user stays
        // on the page they were viewing.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(positionStateKey);
        }
        pager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(positionStateKey, pager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> urls;

        public ImagePagerAdapter(FragmentManager fm, List<String> urls) {
            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A missing "image_urls" extra gives zero pages instead of a NullPointerException.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter may destroy and recreate page fragments, so each page is
            // built fresh from its path here.
            return LocalImageFragment.newInstance(urls.get(position));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
