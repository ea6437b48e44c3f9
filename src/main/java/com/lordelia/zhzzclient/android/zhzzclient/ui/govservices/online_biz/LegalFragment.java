/*
 * Online-business entry whose search sends matter type "2". All other behaviour comes from
 * OnlineBizFragment.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.online_biz;

/**
 * 法人办事
 */
public class LegalFragment extends OnlineBizFragment {

    public static LegalFragment newInstance(String title) {
        LegalFragment fragment = new LegalFragment();
        fragment.setArguments(titleArguments(title));
        return fragment;
    }

    @Override
    protected String getTypeId() {
        return "2";
    }
}
