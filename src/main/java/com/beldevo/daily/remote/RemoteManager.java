/*
 * Sends a Request as an HTTP GET and reads the whole body. It takes the charset from the
 * Content-Type header and hands the bytes and charset to a JsonResponseParser, which builds the
 * Response. Both getters return the same single instance. execute uses the stored context only to
 * fetch the network-failure message, so if a request fails before init has run, it ends in a
 * NullPointerException.
 */
package com.beldevo.daily.remote;

import android.content.Context;
import android.util.Log;

import com.beldevo.daily.R;
import com.beldevo.daily.common.MessageCodes;
import com.beldevo.daily.remote.parser.JsonResponseParser;
import com.beldevo.daily.remote.parser.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs requests as HTTP GETs and turns the replies into Responses. Call init once before use.
 */
public class RemoteManager {
	private static final int TIMEOUT = 10000;
	private static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * Passed to the parser as the request type on every call.
	 */
	private static final String REQUEST_TYPE_QUERY = "query";

	private static Context context;
	private static RemoteManager remoteManager = new RemoteManager();

	private ResponseParser parser = new JsonResponseParser();

	private RemoteManager() {
	}

	public static void init(Context ctx) {
		// Stores the application context rather than the caller's, so the static field holds no
		// activity.
		context = ctx.getApplicationContext();
	}

	public static RemoteManager getFullFeatureRemoteManager() {
		return remoteManager;
	}

	/**
	 * Same object as getFullFeatureRemoteManager; the two names behave identically.
	 */
	public static RemoteManager getSecurityRemoteManager() {
		return remoteManager;
	}

	public Request createQueryRequest(String url) {
		return new Request(url);
	}

	/**
	 * Blocks until the reply is read, so call it off the UI thread. A connection or read failure
	 * gives a failed Response with CONNECT_FAILED.
	 */
	public Response execute(Request request) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getFullUrl()).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			byte[] body;
			try {
				body = readAll(in);
			} finally {
				in.close();
			}
			// The parser reports bad JSON or an unknown charset inside the Response itself, so
			// only IOExceptions from connecting or reading reach the catch below.
			return parser.parse(body, getCharset(conn.getContentType()), REQUEST_TYPE_QUERY);
		} catch (IOException e) {
			Log.e("RemoteManager", "request failed: " + request.getFullUrl(), e);
			Response response = new Response();
			response.setSuccess(false);
			response.setCode(MessageCodes.CONNECT_FAILED);
			response.setMessage(context.getString(R.string.app_label_conect_network_fail));
			return response;
		} finally {
			if (conn != null) {
				// Runs after both the normal return and the failure return.
				conn.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Copies 4096-byte chunks until read returns -1; an empty body gives an empty array, which
		// the parser then reports as bad JSON.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * The charset named in a Content-Type such as "application/json; charset=GBK", else UTF-8.
	 */
	private static String getCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// For "text/html; Charset=\"GBK\"" the second part lower-cases to start with
					// charset=, and the quotes are stripped to give GBK; an empty value such as
					// "charset=" falls through to UTF-8.
					String charset = part.substring("charset=".length()).trim().replace("\"", "");
					if (charset.length() > 0) {
						return charset;
					}
				}
			}
		}
		return DEFAULT_CHARSET;
	}
}
