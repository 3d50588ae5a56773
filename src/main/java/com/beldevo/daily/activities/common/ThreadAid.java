package com.beldevo.daily.activities.common;

import com.beldevo.daily.remote.RemoteManager;
import com.beldevo.daily.remote.Request;
import com.beldevo.daily.remote.Response;

import java.util.concurrent.Callable;

/**
 * Runs a request on a worker thread and hands the Response to the listener on that same thread.
 */
public class ThreadAid implements Callable<Response> {
	private ThreadListener listener;
	private Request request;

	public ThreadAid(ThreadListener listener, Request request) {
		this.listener = listener;
		this.request = request;
	}

	@Override
	public Response call() throws Exception {
		Response response = RemoteManager.getFullFeatureRemoteManager().execute(request);
		listener.onPostExecute(response);
		return response;
	}
}
