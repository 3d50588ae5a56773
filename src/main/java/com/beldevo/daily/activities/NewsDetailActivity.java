/*
 * Shows one news article. The id, header image URL and thumbnail URL arrive as intent extras, and
 * ImageLoader loads the header image. The body comes from NewsDetailDAO when a row exists;
 * otherwise a remote request runs and onPostExecute fills the views and stores the article. In
 * night mode two fixed CSS colour strings in the HTML are swapped before it goes into the WebView.
 * Shaking the phone flips the persisted night-mode flag and restarts the activity with the same
 * extras, guarded by the application-wide changeThemeIng flag.
 */
package com.beldevo.daily.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.beldevo.daily.R;
import com.beldevo.daily.activities.common.ShakeListener;
import com.beldevo.daily.activities.common.ThreadAid;
import com.beldevo.daily.activities.common.ThreadListener;
import com.beldevo.daily.androidext.BaseActivity;
import com.beldevo.daily.biz.JSONHelper;
import com.beldevo.daily.biz.NewsDO;
import com.beldevo.daily.config.Config;
import com.beldevo.daily.db.dao.NewsDetailDAO;
import com.beldevo.daily.remote.RemoteManager;
import com.beldevo.daily.remote.Request;
import com.beldevo.daily.remote.Response;
import com.beldevo.daily.util.TextUtil;
import com.lotuseed.android.Lotuseed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

/**
 * 新闻详细页面
 */
public class NewsDetailActivity extends BaseActivity implements ThreadListener {

	/**
	 * Prefix of the link in the share text; share() appends the article id, so id 42 gives a link
	 * ending in "id=42".
	 */
	private static final String WAP_NEWS_URL = "m.retailnews.example/news/show.aspx?id=";

	private NewsDO newsDO;
	private long newsId;
	private String imgurl;
	private String thumbimage;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ShakeListener shakeListener;

	// 图片
	private ImageView detail_img;
	private TextView news_title;
	/**
	 * Favourite icon; its tag holds 0 (not favourite) or 1 (favourite), and house(View) reads the
	 * tag, not the database, to decide which way to toggle.
	 */
	private ImageView house;

	private TextView news_time_comment;//发表于
	private WebView content;

	private ScrollView content_scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView inflates the layout, so night or light is
		// chosen here from the application flag.
		if (application.isNight()) {
			this.setTheme(R.style.NightTheme);
		} else {
			this.setTheme(R.style.LightTheme);
		}
		this.setContentView(R.layout.news_detail);

		// A missing "id" extra yields -1, and then no view is initialised and no listener is
		// created, so onResume and onPause skip the shakeListener.
		newsId = getIntent().getLongExtra("id", -1);
		imgurl = getIntent().getStringExtra("imgurl");
		thumbimage = getIntent().getStringExtra("thumbimage");
		if (newsId == -1) {
			Log.i("info", newsId + "");
		} else {


			// initView has to run before readFromDB, because both the local and the remote path
			// write into the views it looks up.
			initView();

			imageLoader = ImageLoader.getInstance();
			// Disc cache only, no memory cache; ARGB_4444 takes 2 bytes per pixel instead of 4,
			// and default2 is shown both for an empty URL and for a failed load.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default2)
					.showImageOnFail(R.drawable.default2).cacheInMemory(false)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_4444)
					.build();
			imageLoader.displayImage(imgurl, detail_img, options);

			shakeListener = new ShakeListener(this);
			shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

				public void onShake() {
					// The flag lives on the application, so a shake in the restarted instance is
					// also ignored until the thread below clears it 3000 ms later.
					if (application.changeThemeIng == false) {//正在切换主题的情况下摇一摇，直接吃掉
						application.changeThemeIng = true;
						SharedPreferences mySharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(NewsDetailActivity.this);
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();
						if (application.isNight() == false) {
							editor.putBoolean("night_mode", true);
							application.setNight(true);
							Toast.makeText(NewsDetailActivity.this, "开启夜间模式",
									Toast.LENGTH_SHORT).show();
						} else {
							editor.putBoolean("night_mode", false);
							application.setNight(false);
							Toast.makeText(NewsDetailActivity.this, "关闭夜间模式",
									Toast.LENGTH_SHORT).show();
						}
						// The in-memory flag set above is what the restarted instance reads in
						// onCreate to pick its theme; the preference keeps the choice for later
						// launches.
						editor.commit();

						// The activity restarts itself because the theme can only be applied
						// before setContentView.
						Intent target = new Intent(NewsDetailActivity.this,
								NewsDetailActivity.class);
						target.putExtra("id", newsId);
						target.putExtra("imgurl", imgurl);
						target.putExtra("thumbimage", thumbimage);
						NewsDetailActivity.this.startActivity(target);

						// Clears the flag after 3000 ms on a background thread, so the guard
						// outlives this finished instance.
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
						NewsDetailActivity.this.finish();
					}
				}
			});
			readFromDB();
		}
	}

	/**
	 * Uses the stored article when NewsDetailDAO has one for newsId; a null result falls through
	 * to request(), which fills the same views later through onPostExecute.
	 */
	private void readFromDB() {
		NewsDetailDAO dao = new NewsDetailDAO(this);
		newsDO = dao.selectById(newsId);
		if (newsDO == null) {
			Log.i("info", "read web");
			request();
		} else {
			Log.i("info", "read local");
			// A stored value other than 0 or 1 leaves the icon as it is and the tag at the 0 set
			// in initView.
			if (newsDO.getHouse() == 0) {
				house.setImageResource(R.drawable.news_fav);
				house.setTag(0);
			} else if (newsDO.getHouse() == 1) {
				house.setImageResource(R.drawable.news_faved);
				house.setTag(1);
			}

			news_title.setText(newsDO.getTitle());
			news_time_comment.setText(formatTimeAndCommentNum(newsDO));
			// Only the exact strings "background-color: #EFEFEF;" and "color: #333;" are replaced;
			// other styling passes through unchanged.
			if (application.isNight()) {//夜间要换掉html标签中的颜色值
				content.loadDataWithBaseURL(
						null,
						newsDO.getContent()
								.replace("background-color: #EFEFEF;",
										"background-color: #343434;")
								.replace("color: #333;", "color: #B5B5B5;"),
						"text/html", "utf-8", null);
			} else {
				content.loadDataWithBaseURL(null, newsDO.getContent(),
						"text/html", "utf-8", null);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The shake listener runs only while the activity is in the foreground; both statistics
		// services get matching calls in onPause.
		if (shakeListener != null) {
			shakeListener.start();
		}
		StatService.onResume(this);
		Lotuseed.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (shakeListener != null) {
			shakeListener.stop();
		}
		StatService.onPause(this);
		Lotuseed.onPause(this);
	}
	
	//在这里返回activity的缓存
	@Override
	public File getCacheDir() {
		// Callers asking this activity for its cache directory get the application's instead.
		return application.getCacheDir();
	}
	/**
	 * Builds a query to the URL configured as "beldevo.newsdetail.url" with the article id and
	 * hands it to the application to run asynchronously; ThreadAid receives this activity as the
	 * ThreadListener whose onPostExecute gets the Response.
	 */
	private void request() {
		RemoteManager remoteManager = RemoteManager
				.getFullFeatureRemoteManager();

		Request request = remoteManager.createQueryRequest(Config.getConfig()
				.getProperty("beldevo.newsdetail.url"));

		request.addParameter("id", newsId);

		application.asyInvoke(new ThreadAid(this, request));
	}

	@Override
	public void onPostExecute(Response response) {
		// A null response is ignored, a failed one shows its message in a long toast, and a
		// successful one is parsed, shown and saved; any exception is logged, not thrown.
		if (response != null) {
			final Response r = response;
			try {
				if (response.isSuccess() == false) {
					// View and toast work is posted with runOnUiThread, while parsing and the
					// database insert below stay on the thread that delivered the response.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(NewsDetailActivity.this,
									r.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				} else {
					newsDO = JSONHelper.json2NewsDODetail((JSONObject) response
							.getModel());

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							news_title.setText(newsDO.getTitle());
							news_time_comment.setText(formatTimeAndCommentNum(newsDO));
							// A value of 0 is the mobile-data state set by WelcomeActivity's
							// receiver; on mobile data with image loading off, the HTML first goes
							// through TextUtil.changeImgFromLocal.
							if (application.getCurrentNet() == 0
									&& !application.isLoadImg()) {// 流量情况下不能加载图片的
								String noImgContent = TextUtil
										.changeImgFromLocal(newsDO.getContent());
								if (application.isNight()) {// 夜间要换掉html标签中的颜色值
									content.loadDataWithBaseURL(
											null,
											noImgContent
													.replace(
															"background-color: #EFEFEF;",
															"background-color: #343434;")
													.replace("color: #333;",
															"color: #B5B5B5;"),
											"text/html", "utf-8", null);
								} else {
									content.loadDataWithBaseURL(null,
											noImgContent, "text/html",
											"utf-8", null);
								}
							} else {
								if (application.isNight()) {// 夜间要换掉html标签中的颜色值
									content.loadDataWithBaseURL(
											null,
											newsDO.getContent()
													.replace(
															"background-color: #EFEFEF;",
															"background-color: #343434;")
													.replace("color: #333;",
															"color: #B5B5B5;"),
											"text/html", "utf-8", null);
								} else {
									content.loadDataWithBaseURL(null,
											newsDO.getContent(), "text/html",
											"utf-8", null);
								}
							}
						}
					});

					// Saves the article with the image URLs from the intent, so the next open of
					// the same id takes the local path in readFromDB.
					NewsDetailDAO dao = new NewsDetailDAO(this);
					newsDO.setImage(imgurl);
					newsDO.setThumbimage(thumbimage);
					dao.insert(newsDO);

				}
			} catch (Exception e) {
				this.logError(e.getMessage(), e);
			}
		}
	}

	/**
	 * 返回
	 */
	public void handleBack(View v) {
		finish();
		// Build.VERSION.SDK is the API level as a string; the slide is applied only from ECLAIR
		// (API 5) on, right after finish, so it animates this exit.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {// 2.0以上有动画
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * 分享
	 */
	public void share(View v) {
		// With no network (-1), or no article loaded yet, sharing silently does nothing.
		if (application.getCurrentNet() != -1 && newsDO != null) {

			OnekeyShare oks = new OnekeyShare();
			// Parts are joined with "&&".
			oks.setText(newsDO.getTitle()
					+ "&&"
					+ WAP_NEWS_URL + newsId + "&&" + thumbimage);
			oks.show(this);
		}
	}

	/**
	 * Toggles the favourite flag for newsId, using the icon's tag as the current state; icon and
	 * tag change only when dao.house returns 1.
	 */
	public void house(View v) {
		NewsDetailDAO dao = new NewsDetailDAO(this);
		if ((Integer) house.getTag() == 0) {
			if (dao.house(newsId, 1) == 1) {
				house.setImageResource(R.drawable.news_faved);
				house.setTag(1);
			}
		} else if ((Integer) house.getTag() == 1) {
			if (dao.house(newsId, 0) == 1) {
				house.setImageResource(R.drawable.news_fav);
				house.setTag(0);
			}
		}
	}

	// 初始化界面元素，设置元素的动作事件
	private void initView() {

		detail_img = (ImageView) findViewById(R.id.detail_img);
		news_title = (TextView) findViewById(R.id.news_title);
		house = (ImageView) findViewById(R.id.house);
		house.setTag(0);
		
		news_time_comment = (TextView) findViewById(R.id.news_time_comment);
		content = (WebView) findViewById(R.id.webview);

		content.setWebViewClient(new WebViewClient() {
			// Every link tapped in the article lands here, and returning true keeps the WebView
			// from navigating itself. URLs ending in jpg, JPG, png or PNG open ImageActivity with
			// the URL as the "url" extra; anything else, including endings such as "Jpg", goes out
			// as an ACTION_VIEW intent.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("info", "url:" + url);
				if (url.endsWith("jpg") || url.endsWith("JPG")
						|| url.endsWith("png") || url.endsWith("PNG")) {
					Intent intent = new Intent(NewsDetailActivity.this,
							ImageActivity.class);
					intent.putExtra("url", url);
					NewsDetailActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent();
	                intent.setAction("android.intent.action.VIEW");
	                Uri content_url = Uri.parse(url);
	                intent.setData(content_url);
	                NewsDetailActivity.this.startActivity(intent);
				}
				return true;
			}
		});

		WebSettings webSettings = content.getSettings();
		// 100 * 1024 * 1024 = 104,857,600 bytes; LOAD_CACHE_ELSE_NETWORK serves cached resources
		// even when expired and uses the network only for what is not cached.
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCacheMaxSize(100 * 1024 * 1024);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		// A themed placeholder page, later replaced with the article HTML by readFromDB or
		// onPostExecute.
		if (application.isNight()) {
			content.loadUrl("file:///android_asset/nightTheme.html");
		} else {
			content.loadUrl("file:///android_asset/lightTheme.html");
		}

		content_scroll = (ScrollView) findViewById(R.id.content_scroll);
		// The over-scroll mode exists only from GINGERBREAD (API 9), so it is turned off only on
		// those versions.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {// 2.3有效果
			content_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	
	/**
	 * Builds the header line; time T and 12 comments give "发表时间:T     12评论", with five spaces
	 * between the parts.
	 */
	private CharSequence formatTimeAndCommentNum(NewsDO argNewsDO){
		return "发表时间:"+argNewsDO.getPublishTime()+"     "+argNewsDO.getCommentNum()+"评论";
	}
}
