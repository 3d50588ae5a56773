/*
 * Robolectric tests of the picture screen opened with a picture address in the url extra. The
 * screen fills Config.ImageModeString with that address and loads it into its WebView. save
 * reports failure when no picture has arrived, and reports already saved when the target file
 * exists.
 */
package com.beldevo.daily.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.beldevo.daily.R;
import com.beldevo.daily.TestSupport;
import com.beldevo.daily.config.Config;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

// The WebView's PictureListener (bitmap, save success, tap closes) cannot be reached in Robolectric.
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
	private final String url = TestSupport.url("/files/n1.png");
	private ImageActivity a;
	private File saved;

	@Before
	public void setUp() {
		// Storage is reported as mounted so the download folder under it can be created and
		// checked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path save is expected to use for n1.png: the beldevo_daily_download folder, with a
		// .jpg name.
		saved = new File(Environment.getExternalStorageDirectory(), "beldevo_daily_download/n1.jpg");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("url", url);
		a = Robolectric.buildActivity(ImageActivity.class, i).setup().get();
	}

	@Test
	public void saveWithoutPicture() {
		WebView w = (WebView) a.findViewById(R.id.img_wv);
		assertEquals(Config.ImageModeString.replace("&&&&&&", url), shadowOf(w).getLastLoadDataWithBaseURL().data);
		// No picture has reached the WebView, so save has nothing to write and no file appears.
		a.save(null);
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertFalse(saved.exists());
	}

	@Test
	public void alreadySaved() throws Exception {
		saved.getParentFile().mkdirs();
		// An empty file at the target path is enough for save to answer already saved.
		saved.createNewFile();
		a.save(null);
		assertEquals("已经保存", ShadowToast.getTextOfLatestToast());
	}
}
