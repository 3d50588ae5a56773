package com.beldevo.daily.remote;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An address plus query parameters, kept in the order they were added.
 */
public class Request {
	private String url;
	private Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	public Request(String url) {
		this.url = url;
	}

	public void addParameter(String name, Object value) {
		// A repeated name replaces the earlier value but keeps its first position in the query.
		parameters.put(name, value);
	}

	/**
	 * The address with the parameters appended as a UTF-8 URL-encoded query string, e.g.
	 * "http://host/news/list?page=1&size=20". A null value is sent as an empty one.
	 */
	public String getFullUrl() {
		if (parameters.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') == -1 ? '?' : '&');
		boolean first = true;
		for (Map.Entry<String, Object> entry : parameters.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			Object value = entry.getValue();
			// URLEncoder uses form encoding, so a space is sent as '+'.
			sb.append(encode(entry.getKey())).append('=')
					.append(encode(value == null ? "" : value.toString()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new RuntimeException(e);
		}
	}
}
