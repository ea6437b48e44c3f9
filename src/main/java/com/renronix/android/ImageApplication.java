package com.renronix.android;

import android.app.Application;

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.d.a.b.e_2;

public class ImageApplication extends Application{
	@Override
	public void onCreate() {
		// Runs once per process before any activity starts, so this setup happens before first
		// use.
		super.onCreate();
		// Default display options and configuration for the shared image loader
		c_2 options =
		new c_2.a_2().c(R.drawable.empty_photo)
			.d(R.drawable.empty_photo)
			.b(true)
			.c(true)
			.d();
		e_2 config =
		new e_2.a_2(getApplicationContext())
			.a(options)
			.e(52428800)
			.f(100)
			.b()
			.c();
		d_2.a().a(config);
	}
}
