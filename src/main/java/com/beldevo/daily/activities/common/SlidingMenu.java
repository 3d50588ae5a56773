package com.beldevo.daily.activities.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Holds a left and a right menu behind a centre view. The centre slides sideways (by its
 * translationX) to uncover a menu, through showLeftView/showRightView or a horizontal drag.
 */
public class SlidingMenu extends RelativeLayout {

	private View leftView;
	private View rightView;
	private View centerView;
	private PagerChangeListener pagerChangeListener;
	private int touchSlop;
	private float downX, downY, downTranslation;
	private boolean dragging, onCenter;

	public interface PagerChangeListener {
		/** 0: the centre is back in place, 1: the right menu shows. */
		void change(int tag);
	}

	public SlidingMenu(Context context) {
		super(context);
		init(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Twice the system slop, so a pager inside the centre starts its own drag first.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
	}

	public void setPagerChangeListener(PagerChangeListener listener) {
		this.pagerChangeListener = listener;
	}

	public void setLeftView(View view) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_LEFT);
		// Menus go behind the centre view, which is added last.
		addView(view, centerView == null ? getChildCount() : indexOfChild(centerView), params);
		leftView = view;
	}

	public void setRightView(View view) {
		LayoutParams params = new LayoutParams(dp2px(280), LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		addView(view, centerView == null ? getChildCount() : indexOfChild(centerView), params);
		rightView = view;
	}

	public void setCenterView(View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		centerView = view;
	}

	public void showLeftView() {
		if (centerView.getTranslationX() == 0) {
			moveTo(leftWidth());
		} else {
			moveTo(0);
		}
	}

	public void showRightView() {
		if (centerView.getTranslationX() == 0) {
			moveTo(-rightWidth());
		} else {
			moveTo(0);
		}
	}

	private int leftWidth() {
		return leftView == null ? 0 : leftView.getWidth();
	}

	private int rightWidth() {
		return rightView == null ? 0 : dp2px(280);
	}

	private void moveTo(float x) {
		centerView.setTranslationX(x);
		if (pagerChangeListener != null) {
			if (x == 0) {
				pagerChangeListener.change(0);
			} else if (x < 0) {
				pagerChangeListener.change(1);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (centerView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Take over only a sideways drag that can actually move the centre.
			if (onCenter && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& clamp(downTranslation + dx) != downTranslation) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (centerView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch.
			startTouch(ev);
			return onCenter;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && onCenter && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				centerView.setTranslationX(clamp(downTranslation + ev.getX() - downX));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// Snap to whichever position is nearest.
				float x = centerView.getTranslationX();
				if (x < -rightWidth() / 2f) {
					moveTo(-rightWidth());
				} else if (x > leftWidth() / 2f) {
					moveTo(leftWidth());
				} else {
					moveTo(0);
				}
			}
			return true;
		default:
			return true;
		}
	}

	private float clamp(float x) {
		return Math.max(-rightWidth(), Math.min(leftWidth(), x));
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		downTranslation = centerView.getTranslationX();
		// Only a drag that starts on the centre view moves it.
		float left = centerView.getLeft() + downTranslation;
		onCenter = downX >= left && downX <= left + centerView.getWidth();
		dragging = false;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
