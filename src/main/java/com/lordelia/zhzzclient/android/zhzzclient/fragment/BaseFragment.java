/*
 * Base fragment for the app's screens. onAttach puts a fresh shared header map in place and copies
 * the saved user session from the "user_info" preferences into protected fields. onCreateView then
 * calls the subclass hook initViews, which is expected to call setContentView so that rootView
 * becomes the fragment's view. onResume and onPause report page start and end under the runtime
 * class name. Subclasses depend on this order: inflater and container are set only inside
 * onCreateView, so setContentView(int) works only from initViews or later.
 */
package com.lordelia.zhzzclient.android.zhzzclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Fragment基类：加载内容布局，读取用户信息，并统计页面访问。
 */
public class BaseFragment extends Fragment {
    protected View rootView;
    protected ViewGroup container;
    protected Context context;
    //公用数据
    protected SharedPreferences userPrefs;
    protected String userId, userName, attestState, realName, idCard;
    protected String extraValue;
    protected ActionBar actionBar;
    protected boolean loggedIn = false;//是否登录

    protected LayoutInflater inflater;

    /**
     * Request headers read by the network tasks in the subclasses. The field is static, so every
     * fragment shares one map, and each attach replaces it with a new map holding only the
     * platform entry.
     */
    public static HashMap<String, String> commonHeaders;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the host activity. It is set here, after onAttach, and the subclasses use it for
        // toasts, dialogs and adapters.
        context = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        commonHeaders = new HashMap<>();
        commonHeaders.put("platform", "ANDROID");

        userPrefs = activity.getSharedPreferences(
                "user_info",
                Activity.MODE_PRIVATE
        );

        // Missing keys default to "" or false, so a user who never logged in gets empty strings
        // and loggedIn false rather than nulls.
        userId = userPrefs.getString("user_id", "");
        userName = userPrefs.getString("userName", "");
        loggedIn = userPrefs.getBoolean("islogin", false);
        attestState = userPrefs.getString("attestState", "");
        realName = userPrefs.getString("realname", "");
        idCard = userPrefs.getString("idcard", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        initViews(savedInstanceState);
        // If initViews never set rootView, the default Fragment view is returned instead.
        return rootView == null ? super.onCreateView(inflater, container, savedInstanceState) : rootView;
    }

    /**
     * Hook for subclasses, which call setContentView here; the default does nothing.
     */
    protected void initViews(Bundle savedInstanceState) {

    }

    public void setContentView(int layoutId) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager attaches the returned view itself. This needs inflater, which is set in
        // onCreateView.
        this.setContentView(inflater.inflate(layoutId, container, false));
    }

    public void setContentView(View view) {
        rootView = view;
    }

    public View getContentView() {
        return rootView;
    }

    public View findViewById(int id) {
        // Returns null before any content is set instead of throwing, so callers that cast and use
        // the result must run after setContentView.
        return rootView != null ? rootView.findViewById(id) : null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The runtime class name makes each subclass report as its own page.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
