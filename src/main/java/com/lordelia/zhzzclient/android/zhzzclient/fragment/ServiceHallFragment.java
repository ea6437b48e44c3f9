/*
 * Shows a greeting and a real-name verification link above three tabbed service pages.
 * updateUserInfo reads the login fields from BaseFragment (loggedIn, attestState, realName) to set
 * the greeting and the link's visibility. It then attaches a new pager adapter and binds the tab
 * strip to it. Tapping the link starts RealnameAuthListActivity for a result. On RESULT_OK the
 * fields are reloaded from userPrefs and updateUserInfo runs again.
 */
package com.lordelia.zhzzclient.android.zhzzclient.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.ConvenientServiceFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.GovServicePoliticsFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.GovServicePublicFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;

public class ServiceHallFragment extends BaseFragment {

    /**
     * Request code passed with the verification screen; onActivityResult checks only resultCode.
     */
    private static final int REQUEST_CODE_REALNAME = 100;

    private TextView usernameText;
    private TextView realnameText;
    private ViewPager pager;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.fragment_service_hall);
        // Must follow setContentView, because the views are looked up in that layout.
        findViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the views exist; it sets both the header and the tabbed pager.
        updateUserInfo();
    }

    private void findViews() {
        usernameText = (TextView) findViewById(R.id.text_name);
        realnameText = (TextView) findViewById(R.id.text_realname);
        realnameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RealnameAuthListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_REALNAME);
            }
        });
        pager = (ViewPager) findViewById(R.id.pager);
    }

    private void updateUserInfo() {
        if (loggedIn) {
            // An empty attestState leaves the link's visibility as it was; "2" hides it and any
            // other value shows it.
            if (!TextUtils.isEmpty(attestState)) {
                if (attestState.equals("2")) {
                    realnameText.setVisibility(View.GONE);
                } else {
                    realnameText.setVisibility(View.VISIBLE);
                }
            }
            // With no real name the greeting omits the name; e.g. a realName value is appended
            // after a full-width comma.
            if (TextUtils.isEmpty(realName)) {
                usernameText.setText("您好");
            } else {
                usernameText.setText("您好，" + realName);
            }
        } else {
            // Guests always have the verification link hidden.
            usernameText.setText("您好，游客");
            realnameText.setVisibility(View.GONE);
        }

        // Each call sets a new adapter and rebinds the tab strip, so a refresh after a result
        // rebuilds the tabs too; child fragments belong to this fragment's child manager.
        pager.setAdapter(new ServiceHallPagerAdapter(getChildFragmentManager()));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setIndicatorColor(getResources().getColor(R.color.item_background_pressed));
        tabs.setViewPager(pager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads the stored login state; any other result leaves the shown state
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            loggedIn = userPrefs.getBoolean("islogin", false);
            attestState = userPrefs.getString("attestState", "");
            realName = userPrefs.getString("realname", "");
            updateUserInfo();
        }
    }


    private class ServiceHallPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array length sets the tab count, and its order must match the positions handled in
         * getItem.
         */
        private String[] titles = {"政务服务", "公共服务", "便民服务"};
        private FragmentManager fragmentManager;

        public ServiceHallPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();


            // Positions 0, 1 and 2 map to the three titles in order; each fragment gets an empty
            // argument bundle.
            switch (position) {
                case 0:
                    fragment = new GovServicePoliticsFragment();
                    break;
                case 1:
                    fragment = new GovServicePublicFragment();
                    break;
                case 2:
                    fragment = new ConvenientServiceFragment();
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }

}
