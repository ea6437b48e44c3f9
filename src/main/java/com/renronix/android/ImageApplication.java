/*
 * Configures the shared image loader once when the application process starts, so that later loads
 * use the same defaults: a placeholder drawable for empty or failed URIs, plus memory and disk
 * caching.
 */
package com.renronix.android;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		// Default display options and configuration for the shared image loader
		DisplayImageOptions options =
		new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		// The disk cache is capped at 52428800 bytes (50 × 1024 × 1024, 50 MB) and at 100 files.
		ImageLoaderConfiguration config =
		new ImageLoaderConfiguration.Builder(getApplicationContext())
			.defaultDisplayImageOptions(options)
			.diskCacheSize(52428800)
			.diskCacheFileCount(100)
			.writeDebugLogs()
			.build();
		// The loader must be initialised before any display call uses it.
		ImageLoader.getInstance().init(config);
	}
}
