/*
 * Robolectric test of the favourites screen. It stores three articles in the database and marks
 * two of them with house. It then checks the count label, the list, the intent a tap starts, and
 * the reload that happens once the screen gets a result back from the article.
 */
package com.beldevo.daily.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.daily.R;
import com.beldevo.daily.TestSupport;
import com.beldevo.daily.biz.NewsDO;
import com.beldevo.daily.db.dao.NewsDetailDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

	@Test
	public void listOpenReload() throws Exception {
		NewsDetailDAO dao = new NewsDetailDAO(RuntimeEnvironment.getApplication());
		for (int id = 1; id <= 3; id++) {
			NewsDO n = new NewsDO();
			n.setId(id);
			n.setTitle("t" + id);
			n.setImage("i" + id);
			n.setThumbimage("s" + id);
			dao.insert(n);
		}
		// Ids 1 and 3 are marked and 2 is not, so the screen should show 2 entries.
		dao.house(1, 1);
		dao.house(3, 1);
		FavActivity a = Robolectric.buildActivity(FavActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.fav_list);
		TextView num = (TextView) a.findViewById(R.id.fav_num);
		assertEquals("2", num.getText().toString());
		assertEquals(2, list.getCount());
		// The first row is expected to be article 3, so its id and both picture addresses travel
		// as extras.
		list.performItemClick(null, 0, 0);
		Intent i = TestSupport.nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getLongExtra("id", -1));
		assertEquals("i3", i.getStringExtra("imgurl"));
		assertEquals("s3", i.getStringExtra("thumbimage"));
		// Unmarking article 3 directly in the database, then delivering a result, checks that the
		// screen reloads even on RESULT_CANCELED: count and list drop to article 1 alone.
		dao.house(3, 0);
		shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", num.getText().toString());
		assertEquals(1, list.getCount());
		assertEquals(1, ((NewsDO) list.getItemAtPosition(0)).getId());
	}
}
