/*
 * Progress reporting callback: a maximum size, progress values, completion, or an exception.
 */
package com.beldevo.daily.common;

public interface ProgressCallback {
	void onException(Exception e);

	void onProgress(int p);

	void onFinish();

	void onSetMaxSize(int size);

}
