/*
 * Serves as the process-wide application object. On start it initialises config, device info, the
 * remote manager, the image cache, an async executor, the image loader and the push and sharing
 * SDKs, then loads the saved font size, image-loading and night-mode flags from default
 * SharedPreferences. Activities register through addActivity and removeActivity so that
 * finishAllActivities can close them, and the last MainActivity added is kept as main. Background
 * work goes through the single AsynchronizedInvoke instance. getCacheDir is overridden to point at
 * external storage when it is mounted. The flags are held only in memory here, so callers that
 * change them also save the preferences.
 */
package com.beldevo.daily.androidext;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.beldevo.daily.activities.MainActivity;
import com.beldevo.daily.as.AsynchronizedInvoke;
import com.beldevo.daily.biz.LoadImgDO;
import com.beldevo.daily.common.GlobalUtil;
import com.beldevo.daily.common.MobileUseInfo;
import com.beldevo.daily.config.Config;
import com.beldevo.daily.localcache.ImageCache;
import com.beldevo.daily.remote.RemoteManager;
import com.beldevo.daily.remote.Response;
import com.beldevo.daily.util.CollectionUtil;
import com.beldevo.daily.util.StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.MyFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class DailyApplication extends Application{
	
	private MainActivity main;
	private int currentNet;
	private Future<Response> loadNewsListData;
	/**
	 * Registered activities in the order they were added. Adding, removing and finishAllActivities
	 * each lock on this list.
	 */
	private List<Activity> activities = CollectionUtil.newArrayList() ;
	private AsynchronizedInvoke asynchronizedInvoke;
	private int versionCode;
	private String versionName;
	public String locationInfo = "";
	private String lasthuatiText;
	
	public boolean changeThemeIng = false;
	/**
	 * Changed by one through addTaskNum and subTaskNum, and read through getTaskNum.
	 */
	private int currentImageTask = 0;
	
	private boolean isNight; // 夜间模式
	private boolean isLoadImg; // 是否加载图片
	private float fontSize;
	private SharedPreferences preferences;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// init runs once per process, before any activity is created.
		init();
	}
	
	private void init() {
		Config config = Config.getConfig();
		// Config is set up first, because getVersionInfo later reads version properties from it.
		config.init(this);
		GlobalUtil.init(this);
		
		MobileUseInfo info = MobileUseInfo.getMobileUseInfo();
		info.init(this);
		
		RemoteManager.init(this);
		
		ImageCache.init(this);
		
		asynchronizedInvoke = new AsynchronizedInvoke();
		asynchronizedInvoke.init();
		// The image loader uses 3 threads at lowered priority and keeps one cached size per image
		// in memory. It holds at most 600 files on disk and serves the newest queued request
		// first.
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
							.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
							.discCacheFileNameGenerator(new MyFileNameGenerator())
							.discCacheFileCount(600).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults apply when nothing has been saved yet: font size 0, image loading on and night
		// mode off.
		fontSize = preferences.getFloat("font", 0);
		setLoadImg(preferences.getBoolean("load_img", true));
		setNight(preferences.getBoolean("night_mode", false));
		
		ImageLoader.getInstance().init(imageLoaderConfig);
		
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		
		ShareSDK.initSDK(this);
	}
	
	@Override
	public File getCacheDir(){
		// When external storage is mounted this returns ls_daily/data under its root and creates
		// the folder if absent. Otherwise it returns the platform's internal cache directory.
		File cacheDir = null ;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			String dirPath = Environment.getExternalStorageDirectory()+File.separator+"ls_daily"+File.separator+"data" ;
			cacheDir = new File(dirPath) ;
			if( !cacheDir.exists() ) {   
				cacheDir.mkdirs();    
	        } 
		}else{
			cacheDir = super.getCacheDir() ;
		}
		return cacheDir ;
	}
	
	@Override
	public void onTerminate() {
		// Android does not call onTerminate on real devices, where the process is simply killed,
		// so this shutdown runs only in emulated processes.
		ShareSDK.stopSDK(this);
		asynchronizedInvoke.cleanup();
		ImageLoader.getInstance().destroy();
		super.onTerminate();
	}
	
	public int getCurrentNet() {
		return currentNet;
	}

	public void setCurrentNet(int currentNet) {
		this.currentNet = currentNet;
	}
	
	public Future<Response> getLoadNewsListData() {
		return loadNewsListData;
	}

	public void setLoadNewsListData(Future<Response> loadNewsListData) {
		this.loadNewsListData = loadNewsListData;
	}
	
	public void addLoadImage(LoadImgDO loadImgDO) {
		asynchronizedInvoke.addLoadImage(loadImgDO);
	}
	
	public <V> Future<V> asyInvoke(Callable<V> callable){
		return asynchronizedInvoke.invoke(callable);
	}
	
	public void asyCall(Runnable runnable){
		asynchronizedInvoke.call(runnable);
	}

	public String getLasthuatiText() {
		return lasthuatiText;
	}

	public void setLasthuatiText(String lasthuatiText) {
		this.lasthuatiText = lasthuatiText;
	}

	public int getVersionCode() {
		// A versionCode of 0 means not yet loaded, so the first call loads both the code and the
		// name. parseInt throws NumberFormatException if the property is not a whole number.
		if(versionCode==0){
			getVersionInfo();
		}
		return versionCode;
	}
	
	private void getVersionInfo(){
		// For example, a name property of 1.2 gives the name android_1.2.
		versionName = "android_"+Config.getConfig().getVersionProperty("youthday.version.name");
		versionCode = Integer.parseInt(Config.getConfig().getVersionProperty("youthday.version.code"));
	}
	
	public String getVersionName() {
		// An empty or unset name triggers loading, the same as a zero code does in getVersionCode.
		if(StringUtil.isEmpty(versionName)){
			getVersionInfo();
		}
		return versionName;
	}
	
	public void finishAllActivities(){
		synchronized (activities) {
			// Every registered activity is finished and the list is then emptied inside the same
			// lock.
			for(Activity activity : activities){
				activity.finish();
			}
			activities.clear();
		}
	}
	
	public void addActivity(Activity activity){
		if(activity != null){
			// main follows the most recent MainActivity added, and removeActivity does not reset
			// it.
			if(activity instanceof MainActivity){
				main = (MainActivity) activity ;
			}
			synchronized (activities) {
				activities.add(activity) ;
			}
		}
	}

	public void removeActivity(Activity activity){
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	public MainActivity getMain() {
		return main;
	}

	@SuppressWarnings("rawtypes")
	public Activity getActivity(Class cla){
		// Matching is on the exact class, so subclass instances do not match. The first registered
		// match is returned, or null if there is none.
		for(Activity temp : activities){
			if(temp.getClass()==cla){
				return temp;
			}
		}
		return null;
	}
	
	public MobileUseInfo getMobileUserInfo(){
		return MobileUseInfo.getMobileUseInfo();
	}
	
	public void addTaskNum(){
		currentImageTask = currentImageTask +1 ;
	}
	
	public void subTaskNum(){
		currentImageTask = currentImageTask -1;
	}
	
	public int getTaskNum(){
		return currentImageTask ;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isLoadImg() {
		return isLoadImg;
	}

	public void setLoadImg(boolean isLoadImg) {
		this.isLoadImg = isLoadImg;
	}

	public boolean isNight() {
		return isNight;
	}

	public void setNight(boolean isNight) {
		this.isNight = isNight;
	}
}
