package com.beldevo.daily.db.dao;

import static org.junit.Assert.*;

import com.beldevo.daily.biz.NewsDO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DAOTest {

	private NewsDO news(int id) {
		NewsDO n = new NewsDO();
		n.setId(id);
		n.setTitle("t" + id);
		n.setDate(String.format("2026-12-%02d 08:00:00", id));
		n.setBelongId(id);
		return n;
	}

	@Test
	public void pages() {
		List<NewsDO> l = new ArrayList<NewsDO>();
		for (int i = 1; i <= 21; i++) {
			l.add(news(i));
		}
		NewsDAO dao = new NewsDAO(RuntimeEnvironment.getApplication());
		dao.batchInsert(l);
		List<NewsDO> p1 = dao.selectWithPage(1);
		assertEquals(20, p1.size());
		assertEquals(21, p1.get(0).getId());
		assertEquals("2026-12-21 08:00:00", p1.get(0).getDate());
		assertEquals(1, dao.selectWithPage(2).get(0).getId());
	}

	@Test
	public void favourites() {
		NewsDetailDAO dao = new NewsDetailDAO(RuntimeEnvironment.getApplication());
		NewsDO n = news(5);
		n.setContent("<p>c</p>");
		dao.insert(n);
		assertEquals(1, dao.house(5, 1));
		dao.insert(n);
		assertEquals(1, dao.selectById(5).getHouse());
		assertEquals("<p>c</p>", dao.selectById(5).getContent());
		assertEquals("t5", dao.selectByFav().get(0).getTitle());
		assertNull(dao.selectById(6));
	}
}
