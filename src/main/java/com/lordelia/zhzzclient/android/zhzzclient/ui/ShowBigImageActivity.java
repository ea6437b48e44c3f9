/*
 * Shows a set of images full screen with no title bar, one page per image, opening at a chosen
 * image. readIntentExtras takes the starting index and the list of image URLs from the launching
 * intent. initViewPager then hands both to an ImagePagerAdapter and scrolls the pager to that
 * index. The order in onCreate matters, because the adapter is built from the fields that
 * readIntentExtras sets.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.MlzzBean;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.ImagePagerAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.widget.HackyViewPager;

import java.util.List;

public class ShowBigImageActivity extends BaseActivity {

	HackyViewPager viewPager;

	ImagePagerAdapter adapter;
	private int index;
	private List<String> imageUrls;
	private MlzzBean mlzzBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, because window features must be
		// requested before content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bigimage);
		readIntentExtras();
		initViewPager();
	}

	private void initViewPager() {
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls, index);
		viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(index);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		Bundle bundle =intent.getExtras();
		// A missing "index" key reads as 0, so the pager then opens at the first image.
		index = bundle.getInt("index");
		imageUrls=intent.getStringArrayListExtra("img_list");
	}

}
