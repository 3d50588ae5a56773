package com.beldevo.daily.remote;

/**
 * Result of a remote call: on success the model holds the reply (a JSONObject), otherwise code
 * and message say what went wrong.
 */
public class Response {
	private boolean success;
	/**
	 * 0 when never set.
	 */
	private int code;
	private String message;
	/**
	 * Null unless success; JsonResponseParser puts the whole reply JSONObject here.
	 */
	private Object model;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		this.model = model;
	}
}
