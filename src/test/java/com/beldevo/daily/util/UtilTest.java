package com.beldevo.daily.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {

	private Bitmap bitmap(int w, int h) {
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void frame() {
		Bitmap b = bitmap(10, 6);
		b.eraseColor(Color.RED);
		Bitmap f = BitmapUtil.addBitmapFrame(b);
		assertEquals(14, f.getWidth());
		assertEquals(10, f.getHeight());
		assertEquals(Color.BLACK, f.getPixel(1, 5));
		assertEquals(Color.BLACK, f.getPixel(13, 9));
		assertEquals(Color.RED, f.getPixel(2, 2));
	}

	@Test
	public void table() {
		Bitmap t = BitmapUtil.createTableBitmap(4000, new int[] { 3000, 5000 }, 725,
				new String[] { "6000", "3000", "0" }, bitmap(4, 4), bitmap(4, 4));
		assertEquals(720, t.getWidth());
		assertEquals(288, t.getHeight());
		// below the first value the tag sits between the Y axis (salary 0) and the first point
		Bitmap tag = bitmap(4, 4);
		tag.eraseColor(Color.RED);
		t = BitmapUtil.createTableBitmap(300, new int[] { 3000, 5000 }, 725,
				new String[] { "6000", "3000", "0" }, bitmap(4, 4), tag);
		assertEquals(Color.RED, t.getPixel(125, 227));
	}

	@Test
	public void scan() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		new File(root, "s/t").mkdirs();
		for (String n : new String[] { "a.log", "s/t/b.log", "s/c.png", "s/d.x.log" }) {
			new File(root, n).createNewFile();
		}
		List<File> r = new ArrayList<File>();
		FileScannerUtil.scannerFileInFilterInMySDK(r, "log");
		List<String> names = new ArrayList<String>();
		for (File f : r) {
			names.add(f.getName());
		}
		assertEquals(2, r.size());
		assertTrue(names.contains("a.log") && names.contains("b.log"));
	}
}
