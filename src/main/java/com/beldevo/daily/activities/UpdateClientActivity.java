package com.beldevo.daily.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.daily.R;
import com.beldevo.daily.androidext.BaseActivity;
import com.beldevo.daily.common.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a client apk (extra "lastAndroidClientUrl") to the SD card, showing the progress, and
 * then hands it to the package installer.
 */
public class UpdateClientActivity extends BaseActivity {

	private static final long MIN_FREE_BYTES = 1024 * 1024;

	private ProgressBar progressBar;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (application.isNight()) {
			setTheme(R.style.NightTheme);
		} else {
			setTheme(R.style.LightTheme);
		}
		setContentView(R.layout.update_client);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		textView = (TextView) findViewById(R.id.textView1);

		final String url = getIntent().getStringExtra("lastAndroidClientUrl");
		if (!hasRoom()) {
			Toast.makeText(this, R.string.update_client_sd_no_space_msg, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "ls_daily");
		final File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		final ProgressCallback callback = new UpdateCallback(file);
		application.asyCall(new Runnable() {
			@Override
			public void run() {
				download(url, file, callback);
			}
		});
	}

	private boolean hasRoom() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() >= MIN_FREE_BYTES;
	}

	private static void download(String url, File file, ProgressCallback callback) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			callback.onSetMaxSize(conn.getContentLength());
			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int total = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				callback.onProgress(total);
			}
			out.close();
			out = null;
			callback.onFinish();
		} catch (Exception e) {
			// Drops a partial download (the name may also be empty: then file is the folder).
			if (file.isFile()) {
				file.delete();
			}
			callback.onException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// nothing more to do
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Shows the download on screen; called from the download thread. */
	private class UpdateCallback implements ProgressCallback {
		private File file;
		private int maxSize;

		UpdateCallback(File file) {
			this.file = file;
		}

		@Override
		public void onSetMaxSize(final int size) {
			maxSize = size;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An unknown length (-1) keeps the bar at its default maximum.
					if (size > 0) {
						progressBar.setMax(size);
					}
				}
			});
		}

		@Override
		public void onProgress(final int p) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String text = getString(R.string.app_downloading);
					if (maxSize > 0) {
						progressBar.setProgress(p);
						text += " " + (int) (p * 100L / maxSize) + "%";
					} else {
						text += " " + p / 1024 + "KB";
					}
					textView.setText(text);
				}
			});
		}

		@Override
		public void onFinish() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					startActivity(intent);
					finish();
				}
			});
		}

		@Override
		public void onException(Exception e) {
			logError("download failed", e);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(UpdateClientActivity.this, R.string.download_faield,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}
	}
}
