/*
 * Robolectric tests of the app recommendation screen. Each row's button shows the install label
 * and opens UpdateClientActivity with that row's download address as lastAndroidClientUrl. When a
 * row's package is already on the device, its button shows the installed label instead.
 */
package com.beldevo.daily.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendActivityTest {

	@Test
	public void install() {
		String[] urls = { "https://static.example/down/client.apk", "https://static.example/down/note.apk" };
		ListView list = start();
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			TextView b = button(list, i);
			assertEquals("安装", b.getText().toString());
			b.performClick();
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// the intent its own click started.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(UpdateClientActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(urls[i], next.getStringExtra("lastAndroidClientUrl"));
		}
	}

	@Test
	public void installed() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.beldevo.note";
		// Registering com.beldevo.note with the shadow package manager before the screen starts
		// makes the second row count as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		ListView list = start();
		assertEquals("安装", button(list, 0).getText().toString());
		assertEquals("已安装", button(list, 1).getText().toString());
	}

	private static ListView start() {
		ListView list = Robolectric.buildActivity(AppRecommendActivity.class).setup().get().findViewById(R.id.recommend_list);
		// Runs posted main-thread work so the rows exist before the tests read them.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static TextView button(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.app_btn);
	}
}
