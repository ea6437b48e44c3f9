/*
 * Shows one image full-size in a Fragment, taking the source from its arguments so the page
 * survives recreation. A string starting with "http" is loaded by Picasso as a URL and anything
 * else as a local file path, scaled with fit and centerInside.
 */
package com.renronix.android.attachment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renronix.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * 一页图片：本地文件或 http 地址
 */
public class LocalImageFragment extends Fragment {
    private static final String urlKey = "url";

    /**
     * Stores the source in the arguments Bundle, which the system restores when it recreates the
     * fragment.
     */
    public static Fragment newInstance(String url) {
        LocalImageFragment fragment = new LocalImageFragment();
        Bundle args = new Bundle();
        args.putString(urlKey, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getArguments().getString(urlKey);
        // The prefix test also catches https addresses.
        RequestCreator request = url.startsWith("http")
                ? Picasso.with(getActivity()).load(url)
                : Picasso.with(getActivity()).load(new File(url));
        request.error(R.drawable.default_error)
                .fit()
                .centerInside()
                .into(imageView);
        return imageView;
    }
}
