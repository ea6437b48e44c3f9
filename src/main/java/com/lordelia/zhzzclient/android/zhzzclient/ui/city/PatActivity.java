/*
 * Hosts two tabs, the 最美郑州 list and the city-management list, in a ViewPagerCompat topped by a
 * PagerSlidingTabStrip. onCreate builds both fragments up front and passes them with their titles
 * to TabPagerAdapter. It then attaches the tab strip, and this must happen after the pager's
 * adapter is set, because the strip reads its page count and titles from that adapter.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.widget.ViewPagerCompat;

import java.util.ArrayList;

public class PatActivity extends BaseActivity {
    private ViewPagerCompat viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ArrayList<Fragment> fragments;
    /**
     * Order must match the fragment list: titles[i] labels fragments.get(i).
     */
    String titles[] = {"最美郑州", "城市大家管"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pat);
        initToolbarData(R.id.toolbar, "随手拍", true);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
        MlzzFragment mlzzFragment = new MlzzFragment();
        CityListFragment cityListFragment = new CityListFragment();
        fragments = new ArrayList<>();
        fragments.add(mlzzFragment);
        fragments.add(cityListFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new TabPagerAdapter(fragmentManager, titles,
                fragments));
        viewPager.setCurrentItem(0);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
        tabStrip.setViewPager(viewPager);

    }

    /**
     * Serves the prebuilt fragment instances. The page count comes from the fragment list, so a
     * title array shorter than that list would throw in getPageTitle.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private String pageTitles[];
        ArrayList<Fragment> pageFragments;

        public TabPagerAdapter(FragmentManager fm, String[] pageTitles,
                               ArrayList<Fragment> fragments) {
            super(fm);
            this.pageTitles = pageTitles;
            this.pageFragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same stored instance each time instead of creating a new one.
            // FragmentPagerAdapter only calls this when no fragment for the position is already
            // attached.
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }
    }
}
