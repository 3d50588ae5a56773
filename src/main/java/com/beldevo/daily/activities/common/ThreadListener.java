/*
 * Callback contract: implementers receive a remote Response through onPostExecute.
 */
package com.beldevo.daily.activities.common;

import com.beldevo.daily.remote.Response;

public interface ThreadListener {
	public void onPostExecute(Response response);
}
