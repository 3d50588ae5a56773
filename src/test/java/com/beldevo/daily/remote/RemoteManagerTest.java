package com.beldevo.daily.remote;

import static org.junit.Assert.*;

import com.beldevo.daily.R;
import com.beldevo.daily.TestSupport;
import com.beldevo.daily.common.MessageCodes;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteManagerTest {
	private RemoteManager rm = RemoteManager.getFullFeatureRemoteManager();

	@Test
	public void success() throws Exception {
		TestSupport.startServer();
		Request r = rm.createQueryRequest(TestSupport.url("/news/list"));
		r.addParameter("page", 1);
		r.addParameter("size", 20);
		Response res = rm.execute(r);
		assertTrue(res.isSuccess());
		assertEquals(20, ((JSONObject) res.getModel()).getJSONArray("News").length());
	}

	@Test
	public void failureAnswer() {
		TestSupport.startServer();
		Request r = rm.createQueryRequest(TestSupport.url("/news/detail"));
		r.addParameter("id", 999);
		Response res = rm.execute(r);
		assertFalse(res.isSuccess());
		assertEquals(-1, res.getCode());
		assertEquals("no news with id 999", res.getMessage());
	}

	@Test
	public void closedPort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		Response res = rm.execute(new Request("http://127.0.0.1:" + port + "/news/list"));
		assertFalse(res.isSuccess());
		assertEquals(MessageCodes.CONNECT_FAILED, res.getCode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_label_conect_network_fail), res.getMessage());
	}
}
