/*
 * Exercises WelcomeActivity: the splash picture chosen to fit the screen, the timed hand-off to
 * MainActivity, connectivity broadcasts that update the application's net state, and the update
 * dialog shown when the server reports a newer client. start stores the activity and its
 * controller in a and c, so helpers can drive the lifecycle and look up fragments. tearDown clears
 * the version property that dialog sets, so later tests see no update.
 */
package com.beldevo.daily.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.daily.R;
import com.beldevo.daily.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private WelcomeActivity a;
	private ActivityController<WelcomeActivity> c;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		System.clearProperty("newsserver.lastAndroidVersion");
	}

	/** A 348x600 screen (0.58) is nearest 540x960; MainActivity follows after 3 s. */
	@Test
	@Config(qualifiers = "w348dp-h600dp-mdpi")
	public void splashThenMain() throws Exception {
		long t = System.currentTimeMillis();
		start();
		ImageView v = (ImageView) a.findViewById(R.id.welcomelinear);
		assertEquals(R.drawable.w540_960, shadowOf(v.getDrawable()).getCreatedFromResId());
		// The time since just before start must reach 3000 ms by the time the MainActivity launch
		// is seen.
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		assertTrue(System.currentTimeMillis() - t >= 3000);
		// back from the main screen leaves the app
		c.pause().stop().restart();
		assertTrue(a.isFinishing());
	}

	@Test
	public void netState() throws Exception {
		start();
		// The stored state is 1 when wifi is connected, 0 when only mobile is, and -1 when neither
		// is.
		assertEquals(1, net(State.CONNECTED, State.CONNECTED));
		assertEquals(0, net(State.DISCONNECTED, State.CONNECTED));
		assertEquals(-1, net(State.DISCONNECTED, State.DISCONNECTED));
		TestSupport.nextStarted();
	}

	@Test
	public void updateDeclined() throws Exception {
		DialogFragment d = dialog();
		// Waits past the 3 s splash delay and runs pending main-thread tasks; while the dialog is
		// open, nothing is started until a button is pressed.
		Thread.sleep(3500);
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(d, "不更新");
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}

	@Test
	public void updateAccepted() throws Exception {
		click(dialog(), "更新");
		Intent next = TestSupport.nextStarted();
		assertEquals(UpdateClientActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TestSupport.url("/files/client.apk"), next.getStringExtra("lastAndroidClientUrl"));
	}

	private void start() {
		c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		a = c.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int net(State wifi, State mobile) {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(a.CONNECTIVITY_SERVICE);
		// Type 1 is wifi and 0 is mobile, matching ConnectivityManager.TYPE_WIFI and TYPE_MOBILE;
		// each DetailedState is the constant with the same name as the State.
		shadowOf(cm).setNetworkInfo(1, ShadowNetworkInfo.newInstance(DetailedState.valueOf(wifi.name()), 1, 0, true, wifi));
		shadowOf(cm).setNetworkInfo(0, ShadowNetworkInfo.newInstance(DetailedState.valueOf(mobile.name()), 0, 0, true, mobile));
		// Sending the broadcast and idling lets the activity's receiver run and store the new
		// state on its application before it is read.
		a.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idle();
		return a.application.getCurrentNet();
	}

	/** Starts the welcome screen against a server offering version 2 and waits for its dialog. */
	private DialogFragment dialog() throws Exception {
		// Set before start so the version check made during startup sees it.
		System.setProperty("newsserver.lastAndroidVersion", "2");
		start();
		// The update dialog is shown under the tag "custom-tag"; the check runs in the background,
		// so this polls for it.
		TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("custom-tag") != null);
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("custom-tag");
	}

	private static void click(DialogFragment d, String text) {
		find(d.getDialog().getWindow().getDecorView(), text).performClick();
		idle();
	}

	/**
	 * Searches the view tree depth first for the first TextView whose text equals the label, or
	 * returns null. Buttons are TextViews, so dialog buttons are found too.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
