package com.beldevo.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.daily.activities.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: launches the app in Robolectric from its launcher intent against the news
 * server stand-in, follows the welcome screen to the main screen and prints what it shows.
 */
public class AppStart {

	public static void main(String[] args) {
		// Run through JUnit so Robolectric's runner sets up the Android environment; failures
		// print their trace and exit with 1.
		Result result = JUnitCore.runClasses(Show.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Show {
		@SuppressWarnings("unchecked")
		@Test
		public void show() throws Exception {
			TestSupport.startServer();
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The launcher activity comes from the manifest, so the start follows whichever
			// activity the manifest names.
			Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
			// The launcher screen starts the next activity itself; its intent is taken from
			// Robolectric's record and built here.
			Intent next = TestSupport.nextStarted();
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			final ListView list = (ListView) main.findViewById(R.id.list);
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Waits for at least two rows beyond the headers, so the reply has filled the
					// list before printing.
					return list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + 1;
				}
			});
			for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
				print(list.getAdapter().getView(i, null, list));
			}
		}

		/** Prints the texts a row shows: the day header where a day starts, then the title. */
		private void print(View view) {
			if (view instanceof TextView) {
				// Day headers are marked "== ", other texts are indented.
				System.out.println(view.getId() == R.id.day_tag ? "== " + ((TextView) view).getText() : "   " + ((TextView) view).getText());
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
