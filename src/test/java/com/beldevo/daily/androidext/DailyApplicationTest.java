/*
 * Checks what DailyApplication sets up at start and what it tracks afterwards. That covers the
 * config pointing at the local server, the image loader and its disc cache, the helper's link back
 * to the application, and the saved night and picture choices. It also covers the registry of open
 * activities and the version fields. Both tests use the one application Robolectric created for
 * the run.
 */
package com.beldevo.daily.androidext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.beldevo.daily.activities.AppRecommendActivity;
import com.beldevo.daily.activities.FavActivity;
import com.beldevo.daily.activities.ImageActivity;
import com.beldevo.daily.common.ApplicationkHelper;
import com.beldevo.daily.config.Config;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyApplicationTest {
	private DailyApplication app = (DailyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void startLoadsSettingsAndSavedChoices() {
		// The list URL starts with the loopback address, so the tests talk to the local server.
		assertTrue(Config.getConfig().getProperty("beldevo.newslist.url").startsWith("http://127.0.0.1:"));
		assertTrue(ImageLoader.getInstance().isInited());
		assertSame(app, ApplicationkHelper.getInstance().getBeldevoApplication());
		assertTrue(app.isLoadImg());
		// the picture cache gives each address a file of its own
		DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
		assertNotEquals(cache.get("http://h/a/pic.jpg"), cache.get("http://h/b/pic.jpg"));
		assertNotEquals(cache.get("http://h/a/one"), cache.get("http://h/a/two"));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("night_mode", true).putBoolean("load_img", false).commit();
		// Running onCreate again after writing night_mode true and load_img false shows that both
		// preferences are read at start.
		app.onCreate();
		assertTrue(app.isNight());
		assertTrue(!app.isLoadImg());
	}

	@Test
	public void keepsOpenActivitiesAndVersion() {
		FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
		AppRecommendActivity apps = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		assertSame(fav, app.getActivity(FavActivity.class));
		// A destroyed activity leaves the registry, so getActivity returns null for its class.
		Robolectric.buildActivity(ImageActivity.class).setup().destroy();
		assertNull(app.getActivity(ImageActivity.class));
		// finishAllActivities finishes every tracked activity and empties the registry.
		app.finishAllActivities();
		assertTrue(fav.isFinishing() && apps.isFinishing());
		assertNull(app.getActivity(FavActivity.class));
		assertEquals("android_1.0", app.getVersionName());
		assertEquals(1, app.getVersionCode());
	}
}
