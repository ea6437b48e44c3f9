/*
 * Online-business entry whose search sends matter type "1". All other behaviour comes from
 * OnlineBizFragment.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.online_biz;

/**
 * 个人办事
 */
public class PersonalFragment extends OnlineBizFragment {

    /**
     * The title travels in the arguments bundle, so it is still there when the system re-creates
     * the fragment.
     */
    public static PersonalFragment newInstance(String title) {
        PersonalFragment fragment = new PersonalFragment();
        fragment.setArguments(titleArguments(title));
        return fragment;
    }

    @Override
    protected String getTypeId() {
        return "1";
    }
}
