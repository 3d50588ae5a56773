/*
 * Hosts the main screen, a SlidingMenu with left, right and center frames. The center frame gets a
 * ViewPageFragment and the right frame a RightFragment. When started with a non-zero "id" extra,
 * it forwards id, imgurl and thumbimage to NewsDetailActivity. A ShakeListener that runs between
 * onResume and onPause flips night mode: it stores the "night_mode" preference, updates the
 * application flag, starts a new MainActivity with the new theme and finishes this one.
 * application.changeThemeIng blocks further shakes until a background thread clears it about three
 * seconds later.
 */
package com.beldevo.daily.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.beldevo.daily.R;
import com.beldevo.daily.activities.common.ShakeListener;
import com.beldevo.daily.activities.common.SlidingMenu;
import com.beldevo.daily.activities.fragment.RightFragment;
import com.beldevo.daily.activities.fragment.ViewPageFragment;
import com.beldevo.daily.androidext.BaseActivity;
import com.lotuseed.android.Lotuseed;

import java.io.File;

public class MainActivity extends BaseActivity {

	private SlidingMenu mSlidingMenu;
	private ViewPageFragment viewPageFragment; // 中间ViewPage
	private RightFragment rightFragment;    //右边MenuFragment
	private ShakeListener shakeListener;
	/**
	 * Holds the theme state this instance applied, and is flipped on each shake.
	 */
	public boolean isNight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//夜间主题
		if (application.isNight()) {
			setTheme(R.style.NightTheme);    //设置主题
			isNight = true;
		} else {
			setTheme(R.style.LightTheme);
			isNight = false;
		}
		setContentView(R.layout.main);
		// init has to run first, because initListener uses the viewPageFragment that init creates.
		init();
		initListener();
		
		Lotuseed.init(this);
		Intent i = getIntent();
		// 0 is the default when the extra is absent, so an article with id 0 is never forwarded.
		long id = i.getLongExtra("id", 0);
		String imgurl = i.getStringExtra("imgurl");
		String thumbimage = i.getStringExtra("thumbimage");
		if(id != 0){
			Intent intent = new Intent(this, NewsDetailActivity.class);
			intent.putExtra("id", id);  
			intent.putExtra("imgurl", imgurl);
			intent.putExtra("thumbimage", thumbimage);
			startActivity(intent);
		}
		
		shakeListener = new ShakeListener(this);   
		shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				// Shakes during a theme switch are ignored, so repeated shake events cannot start
				// several MainActivity instances.
				if (!application.changeThemeIng) {
					application.changeThemeIng = true;
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					SharedPreferences.Editor editor = preferences.edit();
					if (!application.isNight()) {
						isNight = true;
						editor.putBoolean("night_mode", true);
						application.setNight(true);  //设置全局状态
						Toast.makeText(MainActivity.this, "开启夜间模式", Toast.LENGTH_SHORT).show();
					} else {
						isNight = false;
						editor.putBoolean("night_mode", false);
						application.setNight(false);
						Toast.makeText(MainActivity.this, "关闭夜间模式", Toast.LENGTH_SHORT).show();
					}
					// commit writes the preference synchronously. The new instance takes its theme
					// from application.isNight, set just above.
					editor.commit();
					
					Intent intent = new Intent(MainActivity.this, MainActivity.class);
					startActivity(intent);
					// The flag is cleared after 3000 ms even if the sleep is interrupted, so the
					// restarted screen ignores shakes for about three seconds.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								application.changeThemeIng = false;
							}
							application.changeThemeIng = false;
						}
					}).start();
					// Finishing leaves only the restarted, re-themed instance on the back stack.
					finish();
				}
			}
		});
	}
	
    //统计分析
    public void onResume() {
    	super.onResume();
    	// Shake detection runs only while the screen is in the foreground; onPause stops it.
    	shakeListener.start();  
    	StatService.onResume(this);
    	Lotuseed.onResume(this);
    }

    //统计分析
    public void onPause() {
    	super.onPause();
    	shakeListener.stop();
    	StatService.onPause(this);
    	Lotuseed.onPause(this);
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    //使用application的缓存目录
    public File getCacheDir() {
    	// Returns the application's cache directory instead of this activity's own.
    	return application.getCacheDir();
    }
	
	private void init() {
		// 初始化各个界面
		mSlidingMenu = (SlidingMenu) this.findViewById(R.id.slidingMenu);
		
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(
				R.layout.left_frame, null)); 
		
		mSlidingMenu.setRightView(getLayoutInflater().inflate(
				R.layout.right_frame, null)); 
		
		
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.center_frame, null)); 

		// Both fragment replacements go into one transaction. commit only schedules it, but the
		// fragment fields are usable right away by initListener.
		FragmentTransaction t = this.getSupportFragmentManager()  
                .beginTransaction();  
        rightFragment = new RightFragment();  
        t.replace(R.id.right_frame, rightFragment);  
          
        viewPageFragment = new ViewPageFragment();  
        t.replace(R.id.center_frame, viewPageFragment);  
        t.commit();  
	}
	
	private void initListener() {
		// The page-change callback is registered with an empty body, so page changes cause no
		// action here.
		viewPageFragment.setMyPageChangeListener(new ViewPageFragment.MyPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
		});
	}
	
	public void showLeft(){  
        mSlidingMenu.showLeftView();  
    }  
      
    public void showRight(){  
        mSlidingMenu.showRightView();  
    }  
    
    public SlidingMenu getmSlidingMenu() {
		return mSlidingMenu;
	}
}
