/*
 * Turns raw response bytes, given a charset and request type, into a Response.
 */
package com.beldevo.daily.remote.parser;

import com.beldevo.daily.remote.Response;

public interface ResponseParser {
	Response parse(byte[] result, String charset, String requestType);
}
