/*
 * Robolectric tests of the main news screen against the local NewsServer started before each test.
 * They cover paging the list, the picture gallery, pull to refresh, failed replies, offline
 * reading, day headers, item taps, the settings menu and shake-to-night. Most tests start
 * MainActivity through startMain, which keeps running the main looper until the list shows a given
 * number of news rows. The server's data gives 20 rows on the first page and 26 once the next page
 * is added.
 */
package com.beldevo.daily.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldevo.daily.R;
import com.beldevo.daily.TestSupport;
import com.beldevo.daily.activities.adapter.ImagePagerAdapter;
import com.beldevo.daily.activities.common.AutoPlayGallery;
import com.beldevo.daily.activities.fragment.MainListFragment;
import com.beldevo.daily.androidext.DailyApplication;
import com.beldevo.daily.biz.NewsDO;
import com.beldevo.daily.config.Config;
import com.beldevo.daily.db.dao.NewsDAO;
import com.beldevo.daily.remote.Response;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() {
		// Uses the port from the beldevo.newslist.url setting, so the screen's requests reach this
		// server.
		TestSupport.startServer();
	}

	/**
	 * Builds and fully starts the activity, then blocks until exactly rows news rows show; waitFor
	 * fails after 20 seconds.
	 */
	private void startMain(Intent intent, final int rows) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		list = (ListView) main.findViewById(R.id.list);
		waitForRows(rows);
	}

	private void waitForRows(final int rows) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Header views such as the gallery sit above the news rows, so they are taken off
				// the count.
				return list.getCount() - list.getHeaderViewsCount() == rows;
			}
		});
	}

	/**
	 * Counts from 0 past the header views, so item(0) is the first news row.
	 */
	private NewsDO item(int index) {
		return (NewsDO) list.getItemAtPosition(index + list.getHeaderViewsCount());
	}

	@Test
	public void newsListPagesFromServerAndGallery() throws Exception {
		startMain(new Intent(), 20);
		// newest first, with their ids, and the gallery plays the first four
		assertTrue(item(0).getDate().compareTo(item(19).getDate()) > 0);
		assertTrue(item(0).getId() > 0);
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.header)).getChildAt(0);
		// The adapter reports 1000 slots per picture so the pager can keep scrolling; 4 pictures
		// give 4000.
		assertEquals(4000, pager.getAdapter().getCount());
		loadMore();
	}

	@Test
	public void rowPictureNamedInCapitalsLoads() throws Exception {
		startMain(new Intent(), 20);
		int row = 0;
		// Finds the row whose thumbnail ends in an upper-case file name; it runs past the list if
		// no row has one.
		while (!item(row).getThumbimage().endsWith("/IMG_0023.JPG")) {
			row++;
		}
		final ImageView img = (ImageView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.news_img);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The view starts with the default picture, so the wait ends only when the
				// downloaded one replaces it.
				return shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.default_img_140_140;
			}
		});
	}

	@Test
	public void centreCoversMenusInBothThemes() throws Exception {
		// The centre frame needs an opaque background in both themes so the side menus behind it
		// stay hidden: white by day, gray_deep_deep at night.
		for (boolean night : new boolean[] { false, true }) {
			((DailyApplication) RuntimeEnvironment.getApplication()).setNight(night);
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ColorDrawable background = (ColorDrawable) main.findViewById(R.id.center_frame).getBackground();
			assertEquals(night ? main.getResources().getColor(R.color.gray_deep_deep) : Color.WHITE, background.getColor());
		}
	}

	@Test
	public void galleryOfThreePlaysRoundAndClearStopsIt() throws Exception {
		ArrayList<NewsDO> saved = new ArrayList<NewsDO>();
		for (int id = 1; id <= 3; id++) {
			NewsDO n = new NewsDO();
			n.setId(id);
			n.setTitle("t" + id);
			n.setDate("2026-12-0" + id + " 08:00:00");
			saved.add(n);
		}
		// Three dated articles go straight to the database, and the network is then set to -1 so
		// the screen lists these instead of asking the server.
		new NewsDAO(RuntimeEnvironment.getApplication()).batchInsert(saved);
		((DailyApplication) RuntimeEnvironment.getApplication()).setCurrentNet(-1);
		startMain(new Intent(), 3);
		AutoPlayGallery gallery = (AutoPlayGallery) main.findViewById(R.id.header);
		ViewPager pager = (ViewPager) gallery.getChildAt(0);
		// 3 pictures give 3000 slots.
		assertEquals(3000, pager.getAdapter().getCount());
		// the fourth slot shows the first picture again
		pager.setCurrentItem(3);
		// Slot 3 gives 3 mod 3 = 0, so the caption, read by reflection from textView, is the first
		// item's title.
		assertEquals(item(0).getTitle(), ((TextView) ReflectionHelpers.getField(gallery, "textView")).getText().toString());
		// clear() while playing: no tick after it
		AutoPlayGallery g = new AutoPlayGallery(main);
		// With a 10 ms duration, a gallery still playing would tick within the 100 ms sleep below.
		g.setDuration(10);
		g.setTextArray(new ArrayList<String>(Arrays.asList("a", "b")));
		g.setImageArray(new ArrayList<Object>(Arrays.asList(null, null)));
		g.setAdapter(new ImagePagerAdapter(main, new ArrayList<String>(Arrays.asList("u1", "u2"))));
		// The sleep and idle after clear give any pending tick time to run before isPlaying is
		// checked.
		g.clear();
		Thread.sleep(100);
		TestSupport.idle();
		assertFalse(g.isPlaying());
	}

	@Test
	public void failedRepliesEndRefreshAndAskForThePageAgain() throws Exception {
		startMain(new Intent(), 20);
		Properties settings = ReflectionHelpers.getField(Config.getConfig(), "properties");
		String url = settings.getProperty("beldevo.newslist.url");
		// Port 1 on the loopback address refuses the connection, so RemoteManager returns
		// CONNECT_FAILED responses.
		settings.setProperty("beldevo.newslist.url", "http://127.0.0.1:1/news/list");
		View spinner = main.findViewById(R.id.fresh_progress_bar);
		// A 400-pixel pull and release starts a refresh, and its failed reply must still hide the
		// spinner.
		pull(400);
		touch(MotionEvent.ACTION_UP, 400);
		TestSupport.waitFor(() -> spinner.getVisibility() == View.GONE);
		// Counting toasts first lets the wait below notice the one the failed next-page request
		// shows.
		int toasts = ShadowToast.shownToastCount();
		scrollToBottom();
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// With the address restored, the same next page must load, so a failure must not leave
		// paging stuck.
		settings.setProperty("beldevo.newslist.url", url);
		loadMore();
		// a reply after the list has left its screen is dropped
		new MainListFragment().onPostExecute(new Response());
	}

	private void scrollToBottom() {
		// Calls the scroll listener directly, first with a visible range covering every row and
		// then with the idle state, which the screen takes as reaching the bottom.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		scroll.onScroll(list, 0, list.getCount(), list.getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private void loadMore() throws Exception {
		// scrolled to the bottom and stopped there: the next page is added
		scrollToBottom();
		// 20 rows plus the next page's 6 give 26.
		waitForRows(26);
	}

	@Test
	public void stickyHeaderSwitchesSettingsIcon() throws Exception {
		startMain(new Intent(), 20);
		// The settings button is the content of the latest popup window; its drawable shows which
		// icon is set.
		ImageView setting = (ImageView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.setSelection(list.getHeaderViewsCount() + 1);
		TestSupport.idle();
		// Drawing the list onto a bitmap makes its drawing code run for the new position before
		// the icon is checked.
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		// Expects home_menu1 when item 1 is dated today, compared as yyyy-MM-dd, and home_menu2
		// otherwise.
		boolean today = item(1).getDate().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		assertEquals(today ? R.drawable.home_menu1 : R.drawable.home_menu2, shadowOf(setting.getDrawable()).getCreatedFromResId());
		// from the top, a tap on a day's header scrolls to that day
		list.setSelection(0);
		TestSupport.idle();
		int day = 1;
		// Advances to the first item whose belongId differs from item 0's, the first row of the
		// next day.
		while (item(day).getBelongId() == item(0).getBelongId()) {
			day++;
		}
		ViewGroup row = (ViewGroup) list.getAdapter().getView(day + list.getHeaderViewsCount(), null, list);
		// The row's first child is its day header; the one-second idle lets the scroll finish.
		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(day + list.getHeaderViewsCount(), list.getFirstVisiblePosition());
	}

	@Test
	public void pullToRefreshShowsSpinnerAndReloads() throws Exception {
		startMain(new Intent(), 20);
		// Loading a second page first shows that the refresh replaces the list with page 1 rather
		// than adding to it.
		loadMore();
		View spinner = main.findViewById(R.id.fresh_progress_bar);
		pull(400);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		touch(MotionEvent.ACTION_UP, 400);
		// page 1 again replaces the list, and the reply hides the spinner
		waitForRows(20);
		assertEquals(View.GONE, spinner.getVisibility());
		// let go short: no refresh, the spinner hides
		pull(100);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// A 100-pixel pull stays short of the refresh distance, so the release only hides the
		// spinner, with no reply to wait for.
		touch(MotionEvent.ACTION_UP, 100);
		assertEquals(View.GONE, spinner.getVisibility());
	}

	private void pull(int to) {
		touch(MotionEvent.ACTION_DOWN, 10);
		// Presses at y 10 and moves in 20-pixel steps from 30 up to the target, e.g. pull(100)
		// moves to 30, 50, 70 and 90.
		for (int y = 30; y <= to; y += 20) {
			touch(MotionEvent.ACTION_MOVE, y);
		}
	}

	private void touch(int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and x is fixed at 100.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void offlineReadsSavedPages() throws Exception {
		startMain(new Intent(), 20);
		// Waits until the first page has been saved to the database before going offline.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new NewsDAO(main).selectWithPage(1).size() == 20;
			}
		});
		// -1 marks no network, so the second start reads page 1 from the database, and its first
		// title must match the first row.
		main.application.setCurrentNet(-1);
		startMain(new Intent(), 20);
		assertEquals(new NewsDAO(main).selectWithPage(1).get(0).getTitle(), item(0).getTitle());
	}

	@Test
	public void itemsOpenDetailOrAdAddress() throws Exception {
		startMain(new Intent(), 20);
		int ad = 0;
		while (item(ad).getIsadv() == 0) {
			ad++;
		}
		// The news row tapped is row 1 when the first ad is row 0, and row 0 otherwise.
		int news = ad == 0 ? 1 : 0;
		list.performItemClick(null, news + list.getHeaderViewsCount(), 0);
		Intent detail = TestSupport.nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(item(news).getId(), detail.getLongExtra("id", 0));
		assertEquals(item(news).getThumbimage(), detail.getStringExtra("thumbimage"));
		list.performItemClick(null, ad + list.getHeaderViewsCount(), 0);
		// An ad opens an intent whose data is the ad's adurl instead of the detail screen.
		assertEquals(item(ad).getAdurl(), TestSupport.nextStarted().getDataString());
		// a gallery picture opens its article
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.header)).getChildAt(0);
		// With four pictures, slot 1001 gives 1001 mod 4 = 1, the second picture, so the tap opens
		// item(1).
		View page = (View) pager.getAdapter().instantiateItem(pager, 1001);
		page.findViewById(R.id.image_view).performClick();
		assertEquals(item(1).getId(), TestSupport.nextStarted().getLongExtra("id", 0));
	}

	@Test
	public void startedWithIdOpensArticle() throws Exception {
		// An id extra makes the screen open that article without waiting for the list.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", 7L)).setup().get();
		Intent detail = TestSupport.nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7L, detail.getLongExtra("id", 0));
	}

	@Test
	public void settingsButtonOpensRightMenu() throws Exception {
		startMain(new Intent(), 20);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View center = main.findViewById(R.id.center_frame);
		popup.getContentView().performClick();
		// The centre frame is expected to move left by 280 dp converted with the density, e.g.
		// -560 pixels at density 2; the 1-pixel tolerance allows for rounding.
		float menu = -280 * main.getResources().getDisplayMetrics().density;
		assertEquals(menu, center.getTranslationX(), 1);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// A second click slides it back to 0.
		popup.getContentView().performClick();
		assertEquals(0, center.getTranslationX(), 0);
	}

	@Test
	public void shakeSwitchesNightModeAndRestarts() throws Exception {
		// Only onCreate runs at first, so the accelerometer is added before the remaining
		// lifecycle steps.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		main = controller.get();
		ShadowSensorManager sensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		controller.start().postCreate(null).resume().visible();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 0 }).build());
		// Two readings 100 ms apart, the second 50 along x, make a jump large enough to count as a
		// shake.
		Thread.sleep(100);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 50, 0, 0 }).build());
		// The shake turns night mode on, stores it under night_mode, starts MainActivity again and
		// finishes this one.
		assertTrue(main.application.isNight());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("night_mode", false));
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
