package com.beldevo.daily.androidext;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Base of all screens: gives them the application and the display metrics, and registers itself
 * with the application until it is destroyed.
 */
public class BaseActivity extends FragmentActivity {
	public DailyApplication application;
	public static DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (DailyApplication) getApplication();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		application.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	public void logError(String msg, Throwable e) {
		Log.e(getClass().getSimpleName(), msg, e);
	}
}
