package com.beldevo.daily.activities.fragment;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.beldevo.daily.R;
import com.beldevo.daily.activities.common.ProgressWheel;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * A dialog whose wheel counts from 1 to 99 percent, one step every 20ms, and stays at 99 until
 * finish(). After finish() it jumps to 100, waits one second and dismisses itself.
 */
public class ProgressWheelDialogFragment extends SimpleDialogFragment{
	private ProgressWheel wheel;
	/**
	 * Static, so finish() on any instance stops every running wheel; show(fm) sets it back to true.
	 */
	private static boolean running = true;
	@Override
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		builder.setTitle("当前进度");
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.progress_wheel_layout, null);
		wheel = (ProgressWheel) v.findViewById(R.id.progressBar);
		builder.setView(v);
		// Runs off the UI thread, so setProgress touches the view from a background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 1; i < 100; i = Math.min(i + 1, 99)) {
					if(running){
						setProgress(i);
					}else{
						setProgress(100);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						ProgressWheelDialogFragment.this.dismiss();
						return;
					}
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		return builder;
	}
	
	public void show(FragmentManager fm) {
		running = true;
		show(fm, "ProgressWheel");
	}
	
	private void setProgress(int percent){
		// Converts percent to degrees: 50 percent becomes 180.
		wheel.setProgress((int) (percent * 3.6));
		wheel.setText(percent+"%");
	}
	
	public void finish(){
		running = false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		((DialogInterface.OnDismissListener) getTargetFragment()).onDismiss(dialog);
	}
}
