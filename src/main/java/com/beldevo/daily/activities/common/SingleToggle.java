package com.beldevo.daily.activities.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An on/off switch drawn with two pictures; a tap flips it and tells the listener.
 */
public class SingleToggle extends ImageView {

	private int onPicture;
	private int offPicture;
	private boolean state;
	private OnToggleStateListener onToggleStateListener;

	public interface OnToggleStateListener {
		void onToggleState(boolean state);
	}

	public SingleToggle(Context context) {
		super(context);
		init();
	}

	public SingleToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setToggleState(!state);
				if (onToggleStateListener != null) {
					onToggleStateListener.onToggleState(state);
				}
			}
		});
	}

	/** The third picture is the background. */
	public void setImageRes(int onPicture, int offPicture, int thirdPicture) {
		this.onPicture = onPicture;
		this.offPicture = offPicture;
		setBackgroundResource(thirdPicture);
		setImageResource(state ? onPicture : offPicture);
	}

	public void setToggleState(boolean state) {
		this.state = state;
		setImageResource(state ? onPicture : offPicture);
	}

	public void setOnToggleStateListener(OnToggleStateListener listener) {
		this.onToggleStateListener = listener;
	}
}
