/*
 * Asks the server for the newest client version and, if it is higher than the installed version
 * code, offers an update in a dialog. run() sends the screen size and version, reads the data
 * object, and stores the download URL and the lasthuati text. It then posts the dialog through the
 * handler, so the dialog is built on the handler's thread. The task also listens to that dialog:
 * its buttons open either the update screen, with the stored URL, or the main screen.
 */
package com.beldevo.daily.tasks;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.beldevo.daily.activities.MainActivity;
import com.beldevo.daily.activities.UpdateClientActivity;
import com.beldevo.daily.androidext.BaseActivity;
import com.beldevo.daily.androidext.DailyApplication;
import com.beldevo.daily.config.Config;
import com.beldevo.daily.remote.RemoteManager;
import com.beldevo.daily.remote.Request;
import com.beldevo.daily.remote.Response;
import com.beldevo.daily.tasks.message.MessageHelper;
import com.beldevo.daily.util.JsonUtil;
import com.beldevo.daily.util.StringUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.json.JSONObject;

/**
 * 检查是否有新的客户端版本
 *
 */
public class CheckUpdateTask implements Runnable, ISimpleDialogListener {
	private DailyApplication beldevoApplication;
	private BaseActivity baseActivity;
	private Handler handler;
	/**
	 * Set by run() before the dialog is posted and read by onPositiveButtonClicked, so the click
	 * sends the URL from the check that showed the dialog.
	 */
	private String lastAndroidClientUrl;
	private MessageHelper messageHelper;

	public CheckUpdateTask(DailyApplication beldevoApplication,
			BaseActivity baseActivity, Handler handler,
			MessageHelper messageHelper) {
		this.beldevoApplication = beldevoApplication;
		this.baseActivity = baseActivity;
		this.handler = handler;
		this.messageHelper = messageHelper;
	}

	@Override
	public void run() {
		logInfo("CheckUpdateTask");
		try {
			RemoteManager remoteManager = RemoteManager.getSecurityRemoteManager();

			String checkupdateUrl = Config.getConfig().getProperty(
					"beldevo.check.update");

			Request request = remoteManager.createQueryRequest(checkupdateUrl);
			request.addParameter("width",
					(int) (BaseActivity.dm.widthPixels * BaseActivity.dm.density));
			request.addParameter("height",
					(int) (BaseActivity.dm.heightPixels * BaseActivity.dm.density));
			request.addParameter("version",
					beldevoApplication.getVersionCode());
			Response response = remoteManager.execute(request);
			// A failed response ends the check with only a log line: no dialog and no stored URL.
			if (!response.isSuccess()) {
				logInfo("no seccess");
				return;
			}

			// A model that is not a JSONObject, or a reply without "data", throws here and the
			// catch below only logs it.
			JSONObject jsonObject = (JSONObject) response.getModel();
			JSONObject json = jsonObject.getJSONObject("data");
			// Missing fields fall back to version 1 and empty strings, so a reply without a
			// version offers no update to any installed version code of 1 or higher.
			int lastAndroidVersion = JsonUtil.getInt(json, "lastAndroidVersion",
					1);
			String lastAndroidClientUrl = JsonUtil.getString(json,
					"androidUrl", "");
			String lasthuatiText = JsonUtil.getString(json, "lasthuati", "");

			logInfo("lastAndroidVersion:" + lastAndroidVersion);
			logInfo("lastAndroidClientUrl:" + lastAndroidClientUrl);
			logInfo("lasthuati:" + lasthuatiText);

			this.lastAndroidClientUrl = lastAndroidClientUrl;

			// An empty lasthuati value leaves the application's earlier text in place.
			if (StringUtil.isNotEmpty(lasthuatiText)) {
				beldevoApplication.setLasthuatiText(lasthuatiText);
			}

			int currentVersion = beldevoApplication.getVersionCode();
			// Example: installed 5 with server 7 shows the dialog, while installed 7 with server 7
			// only logs.
			if (currentVersion >= lastAndroidVersion) {
				logInfo("current version:" + currentVersion
						+ ", need not update.");
			} else if (currentVersion < lastAndroidVersion) {
				logInfo("current version:" + currentVersion
						+ ", lastAndroidVersion:" + lastAndroidVersion
						+ ", you can choose update.");

				alertChooseForUpdate();
			}
		} catch (Exception e) {
			Log.e("check update", e.getMessage(), e);
		}
	}

	private static void logInfo(String msg) {
		Log.i("info", msg);
	}

	private void alertChooseForUpdate() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Request code 42 ties this dialog to the two click handlers, which ignore any
					// other code; the dialog cannot be cancelled, so the user must pick a button.
					SimpleDialogFragment.createBuilder(baseActivity,
							baseActivity.getSupportFragmentManager())
							.setTitle("软件更新")
							.setMessage("有新的客户端版本，是否更新到最新版本?")
							.setPositiveButtonText("更新").setCancelable(false)
							.setNegativeButtonText("不更新").setRequestCode(42)
							.setDialogListener(CheckUpdateTask.this)
							.setTag("custom-tag").show();

					// mark the message as be displayed
					messageHelper.set(true);
				} catch (Exception e) {
					Log.e("check update", e.getMessage(), e);
				}
			}
		});
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// Declining continues to MainActivity instead of the update screen.
		if (requestCode == 42) {
			Intent intent = new Intent();

			intent.setClass(baseActivity, MainActivity.class);
			baseActivity.startActivity(intent);
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 42) {
			Intent intent = new Intent();

			// UpdateClientActivity receives the URL from the last check under the extra key
			// lastAndroidClientUrl.
			intent.putExtra("lastAndroidClientUrl", lastAndroidClientUrl);
			intent.setClass(baseActivity, UpdateClientActivity.class);
			baseActivity.startActivity(intent);
		}
	}
}
