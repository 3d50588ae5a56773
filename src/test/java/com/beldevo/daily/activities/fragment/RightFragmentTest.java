/*
 * Drives the right-hand settings panel inside a started MainActivity: the picture and night
 * switches, cache clearing with its progress wheel dialog, the about dialog, and the buttons that
 * open the favourites and recommended-apps screens. setUp starts the server, mounts external
 * storage for the image folder, and builds MainActivity, whose startup also fetches the first news
 * page. Each setting change is checked both on main.application and in the default shared
 * preferences.
 */
package com.beldevo.daily.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.daily.R;
import com.beldevo.daily.TestSupport;
import com.beldevo.daily.activities.MainActivity;
import com.beldevo.daily.biz.NewsDO;
import com.beldevo.daily.db.dao.NewsDAO;
import com.beldevo.daily.db.dao.NewsDetailDAO;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RightFragmentTest {
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private int picture(int id) {
		// Reads which drawable resource an ImageView shows, to tell the on and off switch pictures
		// apart.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void imageSwitchStartsAsItsListenerMeansAndFirstTapTurnsPicturesOff() {
		// The switch starts on t_off although pictures load: the first tap turns loading off and
		// saves load_img as false, and a second tap turns it back on.
		assertEquals(R.drawable.t_off, picture(R.id.toggle));
		main.findViewById(R.id.toggle).performClick();
		assertFalse(main.application.isLoadImg());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("load_img", true));
		main.findViewById(R.id.toggle).performClick();
		assertTrue(main.application.isLoadImg());
	}

	@Test
	public void nightSwitchFirstTapTurnsNightOnAndRestarts() throws Exception {
		assertEquals(R.drawable.t_off, picture(R.id.toggle2));
		main.findViewById(R.id.toggle2).performClick();
		assertTrue(main.application.isNight());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("night_mode", false));
		// Turning night on starts a fresh MainActivity and finishes the current one.
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void clearCacheKeepsFavouritesAndShowsWheelEachTime() throws Exception {
		// the list's own page is saved first, so it can't land after the clear
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new NewsDAO(main).selectWithPage(1).size() == 20;
			}
		});
		// Row 1 is marked favourite with house(1, 1) and row 2 is not, so the clear must keep only
		// the favourite.
		NewsDetailDAO details = new NewsDetailDAO(main);
		NewsDO fav = new NewsDO();
		fav.setId(1);
		details.insert(fav);
		details.house(1, 1);
		NewsDO other = new NewsDO();
		other.setId(2);
		details.insert(other);
		// One file goes in the external ls_daily/images folder and one in the app cache dir; the
		// clear must delete both.
		File image = new File(Environment.getExternalStorageDirectory(), "ls_daily/images/a.png");
		image.getParentFile().mkdirs();
		assertTrue(image.createNewFile());
		File cached = new File(main.getCacheDir(), "page.html");
		assertTrue(cached.createNewFile());

		clearAndWait();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// After the clear, the list table has no rows for page 1.
		assertEquals(0, new NewsDAO(main).selectWithPage(1).size());
		assertNotNull(details.selectById(1));
		assertEquals(null, details.selectById(2));
		assertFalse(image.exists());
		assertFalse(cached.exists());
		// the second clear counts up again instead of jumping to 100%
		clearAndWait();
	}

	private void clearAndWait() throws Exception {
		// Completion is detected by the toast count rising past this value, not by toast text,
		// which an earlier clear may have left behind.
		final int toasts = ShadowToast.shownToastCount();
		main.findViewById(R.id.clear_cache).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentByTag("ProgressWheel") != null;
			}
		});
		Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ProgressWheel")).getDialog();
		// The wheel dialog cannot be cancelled while the clear runs.
		assertFalse(shadowOf(dialog).isCancelable());
		Thread.sleep(300);
		Object wheel = dialog.findViewById(R.id.progressBar);
		// After 300 ms the wheel's private text field, read by reflection, must not yet read
		// "100%".
		assertNotEquals("100%", ReflectionHelpers.getField(wheel, "text"));
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
	}

	@Test
	public void wheelWaitsForFinishPastItsCount() throws Exception {
		// The wheel is shown directly, with the right-frame fragment as its target, and finished
		// only after 2.5 s; it must still end with the success toast.
		ProgressWheelDialogFragment wheel = new ProgressWheelDialogFragment();
		wheel.setTargetFragment(main.getSupportFragmentManager().findFragmentById(R.id.right_frame), 0);
		wheel.show(main.getSupportFragmentManager());
		TestSupport.idle();
		Thread.sleep(2500);
		wheel.finish();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "清除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aboutShowsDialog() {
		main.findViewById(R.id.about_us).performClick();
		TestSupport.idle();
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.about_us_msg)));
	}

	/**
	 * Joins the text of every TextView under the view, depth first, each followed by a newline, so
	 * contains can find a message anywhere in the dialog.
	 */
	private String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		String all = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all += text(((ViewGroup) view).getChildAt(i));
			}
		}
		return all;
	}

	@Test
	public void favouritesAndRecommendedOpenTheirScreens() throws Exception {
		main.findViewById(R.id.my_house).performClick();
		assertEquals("com.beldevo.daily.activities.FavActivity", TestSupport.nextStarted().getComponent().getClassName());
		main.findViewById(R.id.recommend_app).performClick();
		assertEquals("com.beldevo.daily.activities.AppRecommendActivity", TestSupport.nextStarted().getComponent().getClassName());
	}
}
