/*
 * Drives NewsDetailActivity under Robolectric and checks what it shows and how it reacts. It fills
 * the title, the time and comment line and the web page either from the local test server or from
 * a row already stored through NewsDetailDAO. It also covers night mode, picture loading, network
 * state, link taps, favourites, sharing, shaking and back. start builds the launch intent with the
 * id plus fixed image and thumbnail extras. loaded also starts the server and polls until both the
 * DAO row and the title text exist, so assertions never race the background load. app and dao
 * share the one Robolectric application, so settings changed on app before start are what the
 * activity reads.
 */
package com.beldevo.daily.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.daily.R;
import com.beldevo.daily.TestSupport;
import com.beldevo.daily.androidext.DailyApplication;
import com.beldevo.daily.biz.NewsDO;
import com.beldevo.daily.config.Config;
import com.beldevo.daily.db.dao.NewsDetailDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
	private final DailyApplication app = (DailyApplication) RuntimeEnvironment.getApplication();
	/**
	 * The detail URL's "news/detail" segment is swapped for "files/n3.png", so this points at an
	 * image the test server holds; page HTML and intent extras are compared against this exact
	 * string.
	 */
	private final String img = Config.getConfig().getProperty("beldevo.newsdetail.url").replace("news/detail", "files/n3.png");
	private final NewsDetailDAO dao = new NewsDetailDAO(app);

	/**
	 * setup() runs create, start and resume, so the returned activity has already begun loading
	 * but nothing has been waited for.
	 */
	private NewsDetailActivity start(long id) {
		Intent i = new Intent(app, NewsDetailActivity.class);
		i.putExtra("id", id);
		i.putExtra("imgurl", img);
		i.putExtra("thumbimage", "th.png");
		return Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
	}

	private NewsDetailActivity loaded(long id) throws Exception {
		TestSupport.startServer();
		final NewsDetailActivity a = start(id);
		// Both conditions are needed: the row proves the download was stored, and a non-empty
		// title proves the views were filled on the main thread.
		TestSupport.waitFor(() -> dao.selectById(id) != null && text(a, R.id.news_title).length() > 0);
		return a;
	}

	private static String text(NewsDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String page(NewsDetailActivity a) {
		// The article is rendered through loadDataWithBaseURL, so the last data passed there is
		// the page the user sees.
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Stores a complete article so start can show it without the server: the content is the page
	 * template with its "&&&&&&" placeholder replaced by "x", and comment count 2 later appears as
	 * "2评论".
	 */
	private void row(long id) {
		NewsDO n = new NewsDO();
		n.setId(id);
		n.setTitle("T");
		n.setContent(Config.htmlModeString.replace("&&&&&&", "x"));
		n.setPublishTime("2026-01-01 10:00");
		n.setCommentNum(2);
		dao.insert(n);
	}

	@Test
	public void fromServer() throws Exception {
		NewsDetailActivity a = loaded(3);
		assertEquals("社区养老服务中心试点扩大", text(a, R.id.news_title));
		assertEquals("发表时间:2026-12-10 10:39     21评论", text(a, R.id.news_time_comment));
		String page = page(a);
		// The page begins with the template text before the placeholder, followed directly by the
		// article body, so server bodies go into the same template.
		assertTrue(page.startsWith(Config.htmlModeString.split("&&&&&&")[0] + "<p>社区养老服务中心试点扩大。"));
		// With pictures on, each image is wrapped in a link to its own URL, which the
		// WebViewClient later turns into an ImageActivity launch.
		assertTrue(page.contains("<a href='" + img + "'><img src='" + img + "' /></a>"));
		// The displayed HTML equals the stored content, so a later open from the database shows
		// the same page.
		assertEquals(page, dao.selectById(3).getContent());
	}

	@Test
	public void fromDatabaseAtNight() {
		row(4242);
		// house(id, 1) marks the row as a favourite before launch, so the house icon must start as
		// news_faved.
		dao.house(4242, 1);
		app.setNight(true);
		NewsDetailActivity a = start(4242);
		assertEquals("发表时间:2026-01-01 10:00     2评论", text(a, R.id.news_time_comment));
		assertTrue(page(a).contains("background-color: #343434; color: #B5B5B5;"));
		ImageView house = (ImageView) a.findViewById(R.id.house);
		assertEquals(R.drawable.news_faved, shadowOf(house.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void mobileWithoutImagesAtNight() throws Exception {
		// Net state 0 means only mobile is connected, as netState in WelcomeActivityTest shows;
		// with picture loading off as well, real image URLs are replaced by the bundled
		// default2.png asset.
		app.setCurrentNet(0);
		app.setLoadImg(false);
		app.setNight(true);
		String page = page(loaded(3));
		assertTrue(page.contains("<img src='file:///android_asset/default2.png' />"));
		assertFalse(page.contains(img));
		assertTrue(page.contains("background-color: #343434;"));
	}

	@Test
	public void unknownId() throws Exception {
		TestSupport.startServer();
		NewsDetailActivity a = start(999);
		// The server's answer for an unknown id reaches the user only as a toast, and no row is
		// cached.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("no news with id 999", ShadowToast.getTextOfLatestToast());
		assertNull(dao.selectById(999));
		// nothing to share
		a.share(null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutIdStaysEmpty() {
		// No id extra is given; the test passes as long as setup and pause throw nothing.
		Robolectric.buildActivity(NewsDetailActivity.class).setup().pause();
	}

	@Test
	public void links() throws Exception {
		row(1);
		NewsDetailActivity a = start(1);
		WebView w = (WebView) a.findViewById(R.id.webview);
		WebViewClient c = shadowOf(w).getWebViewClient();
		// Extensions match regardless of case: ".jpg" and ".PNG" both open ImageActivity with the
		// link in its "url" extra.
		for (String url : new String[] { "http://h/x.jpg", "http://h/Y.PNG" }) {
			assertTrue(c.shouldOverrideUrlLoading(w, url));
			Intent i = TestSupport.nextStarted();
			assertEquals(ImageActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(url, i.getStringExtra("url"));
		}
		// Any other link is also consumed and handed to the system as ACTION_VIEW instead of
		// loading inside the WebView.
		assertTrue(c.shouldOverrideUrlLoading(w, "http://h/a.html"));
		Intent i = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://h/a.html", i.getDataString());
	}

	@Test
	public void favourite() throws Exception {
		NewsDetailActivity a = loaded(3);
		ImageView house = (ImageView) a.findViewById(R.id.house);
		// Each click flips the stored house flag between 1 and 0 and swaps the icon between
		// news_faved and news_fav.
		house.performClick();
		assertEquals(1, dao.selectById(3).getHouse());
		assertEquals(R.drawable.news_faved, shadowOf(house.getDrawable()).getCreatedFromResId());
		house.performClick();
		assertEquals(0, dao.selectById(3).getHouse());
		assertEquals(R.drawable.news_fav, shadowOf(house.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void share() throws Exception {
		// Net state 0 lets sharing go ahead; after switching to -1 (no network) share starts
		// nothing.
		app.setCurrentNet(0);
		NewsDetailActivity a = loaded(3);
		a.share(null);
		Intent chooser = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text joins the title, the article's page address for this id and the
		// thumbnail name with "&&" separators.
		assertEquals("社区养老服务中心试点扩大&&m.retailnews.example/news/show.aspx?id=3&&th.png",
				send.getStringExtra(Intent.EXTRA_TEXT));
		app.setCurrentNet(-1);
		a.share(null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shake() throws Exception {
		Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sm = (SensorManager) app.getSystemService(SensorManager.class);
		shadowOf(sm).addSensor(s);
		row(1);
		NewsDetailActivity a = start(1);
		// Two accelerometer readings 100 ms apart, with x jumping from 0 to 100, count as a shake.
		// Night mode turns on and is saved under night_mode, and the activity finishes and
		// relaunches itself with the same id, imgurl and thumbimage extras.
		for (float x : new float[] { 0, 100 }) {
			Thread.sleep(100);
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[] { x, 0, 0 }).build());
		}
		assertTrue(app.isNight());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("night_mode", false));
		assertTrue(a.isFinishing());
		Intent i = TestSupport.nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getLongExtra("id", -1));
		assertEquals(img, i.getStringExtra("imgurl"));
		assertEquals("th.png", i.getStringExtra("thumbimage"));
		// a second shake while the theme changes is dropped
		Thread.sleep(100);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[] { 0, 0, 0 }).build());
		assertTrue(app.isNight());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void back() {
		row(1);
		NewsDetailActivity a = start(1);
		// handleBack finishes the activity and sets push_right_in and push_right_out as the
		// pending transition.
		a.handleBack(null);
		assertTrue(a.isFinishing());
		assertEquals(R.anim.push_right_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.push_right_out, shadowOf(a).getPendingTransitionExitAnimationResourceId());
	}
}
