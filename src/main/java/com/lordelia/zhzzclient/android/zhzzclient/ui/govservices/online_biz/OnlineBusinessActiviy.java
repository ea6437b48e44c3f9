/*
 * Shows two tabbed pages, one for personal business and one for legal-person business, in a pager
 * with a strip of tab titles. initFragments builds both fragments before initViews creates the
 * adapter from that list, so the order of the two calls in onCreate matters. requestLocation
 * starts a location request, and its callback passes the district of the result to both fragments
 * as the "area" argument.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.online_biz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.amap.api.location.AMapLocation;
import com.astuetz.PagerSlidingTabStrip;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.LocationHelper;
import com.lordelia.zhzzclient.android.zhzzclient.widget.ViewPagerCompat;

import java.util.ArrayList;

public class OnlineBusinessActiviy extends BaseActivity {

  /**
   * Tab titles are matched to fragments by index. getPageTitle indexes this array, so it needs at
   * least as many entries as the fragment list.
   */
  private String[] titles = {"个人办事", "法人办事"};
  private ArrayList<Fragment> fragments;

  private PagerSlidingTabStrip tabStrip;
  private ViewPagerCompat viewPager;
  private AMapLocation location;
  private PersonalFragment personalFragment;
  private LegalFragment legalFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_online_biz);
    initToolbarData(R.id.toolbar, getString(R.string.service_bsdt_title), true);
    initFragments();
    initViews();
  }

  private void initViews() {


    tabStrip = (PagerSlidingTabStrip) findViewById(R.id.online__biz_tabs);
    viewPager = (ViewPagerCompat) findViewById(R.id.online_biz_pager);
    FragmentManager fragmentManager = getSupportFragmentManager();
    viewPager.setAdapter(new TabPagerAdapter(fragmentManager, titles, fragments));
    // Page 0, the personal fragment, opens first. setViewPager comes after setAdapter so that the
    // strip can build its tabs from the adapter's page titles.
    viewPager.setCurrentItem(0);
    tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
    tabStrip.setViewPager(viewPager);

  }

  private void requestLocation() {
    LocationHelper.getInstance().startLocation(this);
    LocationHelper.getInstance().setLocationCallback(new LocationHelper.LocationCallback() {
      @Override
      public void onLocationReceived(AMapLocation location) {
        // One Bundle instance is shared by both fragments, so both receive the same district under
        // "area".
        Bundle bundle = new Bundle();
        bundle.putString("area", location.getDistrict());
        personalFragment.setArguments(bundle);
        legalFragment.setArguments(bundle);
      }
    });
  }

  private void initFragments() {
    fragments = new ArrayList<>();

    personalFragment = PersonalFragment.newInstance(
            getString(R.string.service_bsdt_personal_title));
    fragments.add(personalFragment);

    legalFragment = LegalFragment.newInstance(
            getString(R.string.service_bsdt_legalpersonal_title));
    fragments.add(legalFragment);


  }


  /**
   * Serves fragments from the list passed in. FragmentPagerAdapter calls getItem only when the
   * fragment manager holds no fragment for that position yet.
   */
  class TabPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fragmentManager, String[] titles, ArrayList<Fragment> fragments) {
      super(fragmentManager);
      this.titles = titles;
      this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public int getCount() {
      // The count comes from the fragment list, which holds 2 here, so only positions 0 and 1 are
      // used to index titles.
      return fragments.size();
    }
  }
}
