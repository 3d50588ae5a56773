package com.beldevo.daily.common;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.beldevo.daily.TestSupport;
import com.beldevo.daily.androidext.DailyApplication;
import com.beldevo.daily.biz.LoadImgDO;
import com.beldevo.daily.biz.UserDO;
import com.beldevo.daily.localcache.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
	private Application app = RuntimeEnvironment.getApplication();

	private LoadImgDO queue(String name, Handler handler) {
		LoadImgDO d = new LoadImgDO();
		d.setFileName(name);
		d.setPicUrl(TestSupport.url("/files/n1.png"));
		d.setHandler(handler);
		return d;
	}

	@Test
	public void queueToView() throws Exception {
		TestSupport.startServer();
		final ImageView view = new ImageView(app);
		LoadImgDO d = queue("v1", new Handler(Looper.getMainLooper()));
		d.setImageView(view);
		((DailyApplication) app).addLoadImage(d);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getDrawable() != null;
			}
		});
		assertNotNull(ImageCache.get("v1"));
	}

	@Test
	public void queueToList() throws Exception {
		TestSupport.startServer();
		final int[] what = { 0 };
		final ArrayList<Drawable> list = new ArrayList<Drawable>();
		list.add(null);
		LoadImgDO d = queue("l1", new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				what[0] = m.what;
			}
		});
		d.setObj(list);
		((DailyApplication) app).addLoadImage(d);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return what[0] == 1;
			}
		});
		assertEquals(1, list.size());
		assertNotNull(list.get(0));
	}

	@Test
	public void cachedFile() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "ls_daily/images/c1");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertEquals(7, ImageUtil.getBitmap("c1", "http://127.0.0.1:1/none.png").getWidth());
	}

	@Test
	public void search() {
		for (String s : new String[] { "a", "b", "c" }) {
			SearchStringCache.saveContent(app, s);
		}
		assertEquals(Arrays.asList("c", "b", "a"), SearchStringCache.getContent(app));
		SearchStringCache.deleteContent(app, "b");
		assertEquals(Arrays.asList("c", "a"), SearchStringCache.getContent(app));
		SearchStringCache.clear(app);
		assertNull(SearchStringCache.getContent(app));
	}

	@Test
	public void user() {
		UserDO u = new UserDO();
		u.setAccount("acc");
		u.setNick("nick");
		u.setPassword("pw");
		u.setSign("hi");
		UserDOHolder.saveUser(app, u);
		UserDO r = UserDOHolder.getUser(app);
		assertEquals("acc nick pw noimg hi", r.getAccount() + " " + r.getNick() + " " + r.getPassword() + " " + r.getImgurl() + " " + r.getSign());
		UserDOHolder.clear(app);
		assertNull(UserDOHolder.getUser(app));
	}
}
