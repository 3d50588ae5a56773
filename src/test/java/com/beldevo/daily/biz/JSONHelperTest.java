package com.beldevo.daily.biz;

import static org.junit.Assert.*;

import com.beldevo.daily.config.Config;
import com.beldevo.daily.util.DateUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONHelperTest {

	@Test
	public void newsList() throws Exception {
		List<NewsDO> l = JSONHelper.json2NewsList(new JSONObject("{News:[{id:12,title:' t ',date:'2026-12-10 08:13:00',isadv:0},"
				+ "{id:'http://ad',title:'a',date:'2026-12-11 09:00:00',isadv:1}]}"));
		assertEquals(12, l.get(0).getId());
		assertEquals("t", l.get(0).getTitle());
		assertEquals(DateUtil.parse("2026-12-10", "yyyy-MM-dd").getTime(), l.get(0).getBelongId());
		assertTrue(l.get(0).getBelong().startsWith("2026-12-10"));
		assertEquals("http://ad", l.get(1).getAdurl());
		assertEquals(1, l.get(1).getIsadv());
	}

	@Test
	public void imgNewsList() throws Exception {
		List<NewsDO> l = JSONHelper.json2ImgNewsList(new JSONObject("{Images:[{id:'5',image:'x.jpg',thumbimage:'t.gif'}]}"));
		assertEquals(5, l.get(0).getId());
		assertEquals("x.jpg", l.get(0).getThumbimage());
		assertTrue(JSONHelper.json2ImgNewsList(new JSONObject("{}")).isEmpty());
	}

	@Test
	public void detail() throws Exception {
		NewsDO n = JSONHelper.json2NewsDODetail(new JSONObject("{data:{id:3,content:\"<p><img src='a.jpg' /></p>\","
				+ "publishTime:'2026-12-10 08:13:00',commentNum:7}}"));
		assertEquals(3, n.getId());
		assertEquals(Config.htmlModeString.replace("&&&&&&", "<p><a href='a.jpg'><img src='a.jpg' /></a></p>"), n.getContent());
		assertEquals("2026-12-10 08:13", n.getPublishTime());
		assertNull(JSONHelper.json2NewsDODetail(new JSONObject("{code:-1}")));
	}

	@Test
	public void user() throws Exception {
		UserDO u = JSONHelper.json2UserDO(new JSONObject("{data:{account:'a',nick:'n',sign:'s',imgUrl:'u'}}"));
		assertEquals("a n s u", u.getAccount() + " " + u.getNick() + " " + u.getSign() + " " + u.getImgurl());
		assertNull(JSONHelper.json2UserDO(new JSONObject("{}")));
	}
}
