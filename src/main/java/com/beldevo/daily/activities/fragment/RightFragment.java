/*
 * Builds the side settings panel, which has links to favourites, app recommendations and an about
 * dialog, a cache-clearing action, and two toggles for image loading and night mode. onCreateView
 * inflates the views and sets each toggle from the flags held by the application object.
 * onActivityCreated attaches the listeners once the views exist. A toggle change is written to
 * default SharedPreferences under load_img or night_mode and mirrored into the application, which
 * reads the same keys at startup. Cache clearing runs on a background thread behind a progress
 * dialog, whose dismissal comes back through onDismiss. The host activity must be a MainActivity,
 * since it is cast to one throughout.
 */
package com.beldevo.daily.activities.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.daily.R;
import com.beldevo.daily.activities.AppRecommendActivity;
import com.beldevo.daily.activities.FavActivity;
import com.beldevo.daily.activities.MainActivity;
import com.beldevo.daily.activities.common.SingleToggle;
import com.beldevo.daily.db.SQLiteHelper;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;

public class RightFragment extends Fragment implements View.OnClickListener, DialogInterface.OnDismissListener{
	/**
	 * Views looked up once in onCreateView and reused by the listeners and by onClick.
	 */
	private TextView my_house, clear_cache, about_us, recommend_app;
	private SingleToggle loadImgToggle, nightToggle;
	private ProgressWheelDialogFragment progressWheelDialogFragment;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.right, null);
		my_house = (TextView) root.findViewById(R.id.my_house);
		clear_cache = (TextView) root.findViewById(R.id.clear_cache);
		about_us = (TextView) root.findViewById(R.id.about_us);
		recommend_app = (TextView) root.findViewById(R.id.recommend_app);
		loadImgToggle = (SingleToggle) root.findViewById(R.id.toggle);
		// Toggle ON means "do not load images": the listener below writes load_img=false when
		// state is true, so isLoadImg true shows the toggle OFF.
		loadImgToggle.setImageRes(R.drawable.t_on,R.drawable.t_off,R.drawable.default_img_140_140);
		// The cast to MainActivity is how the fragment reaches the shared application object and
		// its flags.
		if(((MainActivity) getActivity()).application.isLoadImg()){
			loadImgToggle.setToggleState(false);
		}else{
			loadImgToggle.setToggleState(true);
		}
		nightToggle = (SingleToggle) root.findViewById(R.id.toggle2);
		nightToggle.setImageRes(R.drawable.t_on,R.drawable.t_off,R.drawable.default_img_140_140);
		// The listener treats state true as night mode on, so isNight true shows the toggle ON.
		if(((MainActivity) getActivity()).application.isNight()){
			nightToggle.setToggleState(true);
		}else{
			nightToggle.setToggleState(false);
		}
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		my_house.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		about_us.setOnClickListener(this);
		recommend_app.setOnClickListener(this);
		loadImgToggle.setOnToggleStateListener(new SingleToggle.OnToggleStateListener() {
			@Override
			public void onToggleState(boolean state) {
				// Each change updates both the saved preference and the in-memory flag, so the
				// current session and the next launch agree.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = preferences.edit();
				if (state) {
					editor.putBoolean("load_img", false);
					((MainActivity) getActivity()).application.setLoadImg(false);
					Toast.makeText(getActivity(), "不加载图片模式", Toast.LENGTH_SHORT).show();
				} else {
					editor.putBoolean("load_img", true);
					((MainActivity) getActivity()).application.setLoadImg(true);
					Toast.makeText(getActivity(), "加载图片模式", Toast.LENGTH_SHORT).show();
				}
				// commit writes synchronously on the UI thread before the listener returns.
				editor.commit();
			}
		});
		
		nightToggle.setOnToggleStateListener(new SingleToggle.OnToggleStateListener() {
			@Override
			public void onToggleState(boolean state) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = preferences.edit();
				if (state) {
					editor.putBoolean("night_mode", true);
					((MainActivity) getActivity()).isNight = true;
					((MainActivity) getActivity()).application.setNight(true);
					Toast.makeText(getActivity(), "开启夜间模式", Toast.LENGTH_SHORT).show();
				} else {
					editor.putBoolean("night_mode", false);
					((MainActivity) getActivity()).isNight = false;
					((MainActivity) getActivity()).application.setNight(false);
					Toast.makeText(getActivity(), "关闭夜间模式", Toast.LENGTH_SHORT).show();
				}
				editor.commit();
				// A fresh MainActivity is started and the current one finished, so the main screen
				// is rebuilt after the setting changes.
				startActivity(new Intent(getActivity(),MainActivity.class));
				getActivity().finish();
			}
		});
	}

	/**
	 * Recursively deletes files and folders under f whose lastModified is earlier than cutoffTime,
	 * an epoch-millisecond time. Children are emptied before their own delete is tried, since
	 * File.delete fails on a non-empty directory. Returns the number deleted;
	 * null or non-directory input returns 0.
	 */
	private int clearCacheFolder(final File f, final long cutoffTime) {
		int deletedFiles = 0;
		if (f != null && f.isDirectory()) {
			try {
				// The root folder f itself is never deleted, only what lies beneath it.
				for (File child : f.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, cutoffTime);
					}
					// With cutoffTime set to the current time, as clearCache passes, every entry
					// last modified before the call is removed. An entry stamped at that same
					// millisecond or later stays, and so does a directory that still has children.
					if (child.lastModified() < cutoffTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				// An exception stops the walk where it happened, and the count reached so far is
				// returned.
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * Removes newsdetail rows whose house column equals "0", while rows with other house values
	 * stay, and removes every row in news. The helper is opened for each call and its database is
	 * closed at the end.
	 */
	private void clearDBData() {
		SQLiteHelper helper = new SQLiteHelper(getActivity());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("newsdetail", "house=?", new String[] { "0" });
		db.delete("news", null, null);
		db.close();
	}

	private void clearImgInSDCard() {
		// Uses the same ls_daily folder on external storage that DailyApplication.getCacheDir uses
		// for its data subfolder.
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + "ls_daily" + File.separator + "images");
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null if the directory cannot be read, and then nothing is deleted;
			// only plain files are deleted, subfolders are left.
			for (File f : files != null ? files : new File[0]) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	private void clearCache() {
		// A new dialog is made on each click. Because it is not cancelable, back and outside taps
		// cannot close it while the thread runs.
		progressWheelDialogFragment = new ProgressWheelDialogFragment();
		progressWheelDialogFragment.setCancelable(false);
		// The dialog hands its dismissal to onDismiss below.
		progressWheelDialogFragment.setTargetFragment(this, 0);
		progressWheelDialogFragment.show(getFragmentManager());
		// Taken here, since the fragment may have left its activity when the thread needs it.
		final File cacheDir = getActivity().getCacheDir();
		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread because each step touches the database or the disk. The
				// order is database rows, then SD-card images, then the cache folder.
				clearDBData();
				clearImgInSDCard();
				clearCacheFolder(cacheDir, System.currentTimeMillis());
				try {
					// The one-second pause keeps the progress dialog visible even when clearing
					// finishes at once.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				progressWheelDialogFragment.finish();
			}
		}.start();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Reached through the target fragment set in clearCache, once the progress dialog is
		// dismissed.
		Toast.makeText(getActivity(), "清除成功", 3000).show();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, and ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.my_house:
			startActivity(new Intent(getActivity(), FavActivity.class));
			break;
		case R.id.clear_cache:
			clearCache();
			break;
		case R.id.recommend_app:
			startActivity(new Intent(getActivity(), AppRecommendActivity.class));
			break;
		case R.id.about_us:
			// The about dialog takes its title and message from string resources.
			SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager()).setTitle(R.string.about_us).setMessage(R.string.about_us_msg).show();
			break;
		}
	}
}
