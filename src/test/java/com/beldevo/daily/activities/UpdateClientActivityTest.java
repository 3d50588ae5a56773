/*
 * Checks that UpdateClientActivity downloads an APK from the URL in its "lastAndroidClientUrl"
 * extra and hands the saved file to the package installer. On a failed download it toasts and
 * finishes; with storage unmounted it refuses at once. setUp starts the test server and registers
 * a mounted card with free space before each test, so only noCard has to change the storage state.
 */
package com.beldevo.daily.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.beldevo.daily.R;
import com.beldevo.daily.TestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateClientActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers a total, free and available block count of 1000 each for the external
		// directory, so the activity's space check finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@Test
	public void installs() throws Exception {
		start("client.apk");
		Intent next = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("application/vnd.android.package-archive", next.getType());
		// The file named in the install intent must match the server's client.apk byte for byte,
		// proving the whole download was written.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/client.apk").toPath()),
				Files.readAllBytes(new File(next.getData().getPath()).toPath()));
	}

	@Test
	public void failure() throws Exception {
		UpdateClientActivity a = start("missing.apk");
		// The download runs in the background, so the test polls until the activity finishes after
		// the error.
		TestSupport.waitFor(() -> a.isFinishing());
		assertEquals(app.getString(R.string.download_faield), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void noCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With no card the activity has already finished by the end of setup, before any download
		// starts.
		assertTrue(start("client.apk").isFinishing());
		assertEquals(app.getString(R.string.update_client_sd_no_space_msg), ShadowToast.getTextOfLatestToast());
	}

	private UpdateClientActivity start(String name) {
		Intent i = new Intent(app, UpdateClientActivity.class).putExtra("lastAndroidClientUrl", TestSupport.url("/files/" + name));
		return Robolectric.buildActivity(UpdateClientActivity.class, i).setup().get();
	}
}
