/*
 * Shows a splash image chosen by screen ratio and zooms it from 1.0 to 1.15 around its centre for
 * 3000 ms. Meanwhile a TaskGroup runs a required navigation task and an optional CheckUpdateTask,
 * which share one MessageHelper and the UI-thread Handler. After the wait the navigation task
 * opens MainActivity only if messageHelper.set() returns false. A connectivity receiver,
 * registered in onCreate and unregistered in onDestroy, writes the network state into the
 * application: 1 for Wi-Fi, 0 for mobile and -1 for none.
 */
package com.beldevo.daily.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.beldevo.daily.R;
import com.beldevo.daily.androidext.BaseActivity;
import com.beldevo.daily.tasks.CheckUpdateTask;
import com.beldevo.daily.tasks.message.MessageHelper;
import com.beldevo.daily.tasks.taskgroup.TaskGroup;

/**
 * 加载界面
 */
public class WelcomeActivity extends BaseActivity {

	private static final long waitTime=3000;


	private Handler handler;//回到主线程

	private ListenerNetWorkReceiver receiver;

	private ImageView welcomelinear;

	private boolean navigated; // the main screen has been opened from here

	
	/**
	 * Indexes match widthAndHeight: 480/800 = 0.6, 540/960 = 0.5625, 640/960 ≈ 0.6667, so both
	 * arrays must keep the same length and order.
	 */
	private final int[]picResourceId = new int[]{R.drawable.w480_800,R.drawable.w540_960,R.drawable.w640_960};
	

	private final double[]widthAndHeight = new double[]{0.6,0.5625,0.6667};//根据像素的比大小来选择相应的欢迎页面

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (application.isNight()) {
			this.setTheme(R.style.NightTheme);
		} else {
			this.setTheme(R.style.LightTheme);
		}

		this.setContentView(R.layout.welcome);
		welcomelinear = (ImageView) findViewById(R.id.welcomelinear);
		welcomelinear.setImageResource(getPicResourceId());

		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.15f, 1.0f,
				1.15f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		// The zoom lasts waitTime, the same delay the navigation task sleeps, and fillAfter holds
		// the image at 1.15 until the screen changes.
		animation.setDuration(waitTime);
		animation.setInterpolator( new LinearInterpolator());  
		welcomelinear.startAnimation(animation);
		// Created on the UI thread before the tasks start, since CheckUpdateTask receives it and
		// navigation posts through it.
		handler = new Handler();


		final MessageHelper messageHelper=new MessageHelper(false);
		final TaskGroup taskGroup=new TaskGroup();


		Runnable navigationThread=new Runnable(){
			public void run() {
				try {
					Thread.sleep(waitTime);
					
					// Navigation happens only when set() returns false; either way, and also after
					// an interrupted sleep, the finally block shuts the task group down.
					if(!messageHelper.set()){
						startNavigationOnUiThread();
					}
				} catch (InterruptedException e) {
					// treat as normal end
					Thread.currentThread().interrupt();
				}finally{
					taskGroup.shutdown();
				}
			};
			
		};

		taskGroup.addMust(navigationThread);
		taskGroup.addMay(new CheckUpdateTask(application,this,handler,messageHelper));
		application.asyCall(taskGroup);


		// 监听网络变化
		receiver = new ListenerNetWorkReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(receiver, filter);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Chooses the picture whose ratio is closest to the screen's; e.g. 720x1280 gives 0.5625,
	 * nearest to 0.5625, so w540_960. Ties keep the earlier entry.
	 */
	private int getPicResourceId(){
		int width = application.getMobileUserInfo().getWidth();
		int height = application.getMobileUserInfo().getHeight();
		// Converting to Double avoids integer division, which would give 0 for any portrait
		// screen; a height of 0 makes every difference infinite or NaN, so index 0 is kept.
		double currentWidthAndHeight = Double.valueOf(width)/Double.valueOf(height);
		
		double smallestDiff = 0.00;
		int index = 0;
		for (int i=0;i<widthAndHeight.length;i++) {
			double temp = Math.abs(currentWidthAndHeight - widthAndHeight[i]);
			if (i == 0) {
				smallestDiff = temp;
				index = i;
			}else{
				if (temp < smallestDiff) {
					smallestDiff = temp;
					index = i;
				}
			}
		}
		return picResourceId[index];
	}

	private void startNavigationOnUiThread(){
		// Posts to the handler made in onCreate, so startNavigation and its flag update run on the
		// main thread.
		handler.post(new Runnable(){
			public void run() {
				// Nothing opens once the user has left the splash with back.
				if (!isFinishing()) {
					startNavigation();
				}
			}
		});
	}

	private void startNavigation() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		navigated = true;
	}

	/**
	 * Back from the main screen leaves the app instead of showing the finished splash. The
	 * splash is kept until then because its receiver follows the network state.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (navigated) {
			finish();
		}
	}

	class ListenerNetWorkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo ni2 = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Wi-Fi is checked first, so when both networks are connected the state is 1.
			if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
				Log.i("info", "wifi is ok");
				application.setCurrentNet(1);
			} else if (ni2 != null
					&& ni2.getState() == NetworkInfo.State.CONNECTED) {
				Log.i("info", "mobile is ok");
				application.setCurrentNet(0);
			} else {
				Log.i("info", "no net");
				application.setCurrentNet(-1);
			}
		}
	}

}
