package com.beldevo.daily.remote.parser;

import android.util.Log;

import com.beldevo.daily.common.MessageCodes;
import com.beldevo.daily.remote.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Reads the reply as a JSON object. A "code" other than SUCCESS makes a failed Response with the
 * reply's "message"; a reply without "code" counts as a success.
 */
public class JsonResponseParser implements ResponseParser {

	@Override
	public Response parse(byte[] result, String charset, String requestType) {
		Response response = new Response();
		try {
			// A reply that is empty or whose top level is an array is not an object and ends as a
			// parse failure.
			JSONObject json = new JSONObject(new String(result, charset));
			// getInt also takes a numeric string such as "0"; a code that is not a number throws
			// JSONException and counts as a parse failure.
			if (json.has("code") && json.getInt("code") != MessageCodes.SUCCESS) {
				response.setSuccess(false);
				response.setCode(json.getInt("code"));
				response.setMessage(json.optString("message"));
			} else {
				response.setSuccess(true);
				response.setCode(MessageCodes.SUCCESS);
				response.setModel(json);
			}
		} catch (JSONException e) {
			Log.e("JsonResponseParser", "bad json", e);
			setParseFailed(response);
		} catch (UnsupportedEncodingException e) {
			Log.e("JsonResponseParser", "unknown charset " + charset, e);
			setParseFailed(response);
		}
		return response;
	}

	private void setParseFailed(Response response) {
		response.setSuccess(false);
		response.setCode(MessageCodes.JSON_PARSE_FAILED);
		response.setMessage("数据解析失败");
	}
}
