/*
 * Shows a swiping image pager with a bottom overlay that holds a caption, an optional image and
 * one dot per page, and it can turn pages on its own. setTextArray and setImageArray must fill the
 * caption and image lists before setAdapter, because setAdapter counts pages from the adapter's
 * URL list, builds the dots, shows entry 0 and starts playback. A background thread sleeps for
 * duration milliseconds and posts message 10 to the handler, which moves the pager one page on the
 * UI thread. Every page change maps the pager position onto the lists with position % total. stop
 * and clear end the loop through the shared playing flag.
 */
package com.beldevo.daily.activities.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldevo.daily.R;
import com.beldevo.daily.activities.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class AutoPlayGallery extends RelativeLayout {

	private ViewPager pager;
	private TextView textView;
	private ImageView imageView;
	private RadioGroup radioGroup;
	private Bitmap pointBg;
	private Bitmap pointPressedBg;
	private Thread autoPlayThread;
	/**
	 * Delay between automatic page turns in milliseconds. The play thread reads it before every
	 * sleep, so setDuration takes effect from the next wait.
	 */
	private int duration = 5000;
	/**
	 * Shared between the UI thread and the play thread: the thread loops while it is true, and the
	 * handler ignores ticks once it is false.
	 */
	private boolean playing = false;
	private ArrayList<String> textData = new ArrayList<String>();
	private ArrayList<Object> imageData = new ArrayList<Object>();
	/**
	 * Number of real pages. setAdapter replaces it with the URL count, and every position is
	 * reduced modulo this value.
	 */
	private int total = 4;

	/**
	 * 构造函数
	 * 
	 * */
	public AutoPlayGallery(Context context) {
		super(context);
		setupContentView(context);
	}

	public AutoPlayGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupContentView(context);

	}

	public AutoPlayGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupContentView(context);

	}

	/**
	 * Stops playback first so that no tick reads the lists, then empties captions, images and
	 * dots; setAdapter must run again before the gallery plays.
	 */
	public void clear() {
		stop();
		if (textData != null) {
			textData.clear();
		}
		if (imageData != null) {
			imageData.clear();
		}
		if (radioGroup != null && radioGroup.getChildCount() > 0) {
			radioGroup.removeAllViews();
		}
	}

	
	/**
	 * 创建布局
	 * */
	private void setupContentView(Context context) {
		
		// Both dot bitmaps are decoded once here and shared by every dot in indicatePoint.
		BitmapFactory.Options ops = new BitmapFactory.Options();
		
		pointBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.point, ops);
		pointPressedBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.point_pressed, ops);
		LinearLayout indicator = new LinearLayout(context);
		indicator.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		indicator.setOrientation(LinearLayout.VERTICAL);
		indicator.setGravity(Gravity.CENTER_HORIZONTAL);
		// This inner row holds the optional image and the caption and sits 48dp below the
		// indicator's top edge, with the dots under it.
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		imageView = new ImageView(context);
		imageView.setVisibility(View.GONE);
		linearLayout.addView(imageView, p1);
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 0, 0, dp2px(5));
		p1.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(textView, p1);
		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		p2.topMargin = dp2px(48);
		indicator.addView(linearLayout, p2);
		radioGroup = new RadioGroup(context);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		radioGroup.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		indicator.addView(radioGroup, lp);
		indicator.setBackgroundResource(R.drawable.img_bg2);
		
		pager = new ViewPager(context);
		ViewGroup.LayoutParams paramGallery = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		pager.setLayoutParams(paramGallery);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The pager is added first so that the indicator added after it is drawn on top, pinned to
		// the bottom edge.
		addView(pager, param);
		param = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(indicator, param);

	}

	/**
	 * 设置每个页面的图片内容
	 * */
	private void setImageRes(Object image) {
		// Accepts a Bitmap, a Drawable or an Integer resource id; null hides the image view.
		if (image != null) {
			imageView.setVisibility(View.VISIBLE);
			if (image instanceof Bitmap) {
				imageView.setImageBitmap((Bitmap) image);
			} else if (image instanceof Drawable) {
				imageView.setImageDrawable((Drawable) image);
			} else if (image instanceof Integer) {
				imageView.setImageResource((Integer) image);
			}
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 设置每个页面的说明文字
	 * */
	private void setText(String text) {
		// A null caption hides the text view instead of showing an empty line.
		if (text == null) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	/**
	 * 设置说明文字
	 * */
	public void setTextArray(ArrayList<String> data) {
		// Entries are copied into the gallery's own list. It needs at least total entries, since
		// pages read index position % total.
		textData.clear();
		textData.addAll(data);
	}

	
	/**
	 * 设置图片
	 * */
	public void setImageArray(ArrayList<Object> data) {
		imageData.clear();
		imageData.addAll(data);
	}

	/**
	 * dp转px
	 * */
	private int dp2px(int dp) {
		// Converts using the screen density and truncates. At density 2.0, dp2px(7) gives 14 and
		// dp2px(48) gives 96.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());

	}

	
	/**
	 * 设置pager的适配器
	 * */
	public void setAdapter(ImagePagerAdapter adapter) {
		// Old dots are removed so that a second adapter does not add to the previous set.
		if (radioGroup != null && radioGroup.getChildCount() > 0) {
			radioGroup.removeAllViews();
		}
		ArrayList<String> imgurls = adapter.getImgurls();
		// A null or empty URL list leaves this adapter off the pager and does not start playback.
		if (imgurls != null && imgurls.size() > 0) {
			total = imgurls.size();
			setIndicator(adapter.getContext(), total);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Position is taken modulo total, so with total 3, page 7 shows dot, caption
					// and image 1.
					indicatePoint(position % total);
					setText(textData.get(position % total));
					setImageRes(imageData.get(position % total));
					// Interrupting the sleeping play thread restarts its wait, so after a swipe or
					// an automatic turn the next turn comes a full duration later.
					autoPlayThread.interrupt();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			indicatePoint(0);
			setText(textData.get(0));
			setImageRes(imageData.get(0));
			// playing is set before play so that the new thread's loop condition holds.
			playing = true;
			play();
		}
	}

	/**
	 * 停止播放
	 * */
	public void stop() {
		// Clearing the flag and interrupting lets the play thread wake, fail its loop check and
		// end.
		playing = false;
		if (autoPlayThread != null) {
			autoPlayThread.interrupt();
		}
	}

	/**
	 * 是否播放
	 * */
	public boolean isPlaying() {
		return playing;
	}

	/**
	 * 设置播放间隔
	 * */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 设置指示器
	 * */
	private void setIndicator(Context context, int size) {
		// Each dot starts as a plain ImageView; indicatePoint later sets its size and bitmap.
		for (int i = 0; i < size; i++) {
			ImageView point = new ImageView(context);
			point.setImageResource(R.drawable.point);
			radioGroup.addView(point);
		}
	}

	
	/**
	 * 显示指定图片
	 * */
	private void indicateImage(int position) {
		// Smooth-scrolls to the page, then updates the overlay directly. The page listener also
		// fires on the change and repeats the same updates.
		pager.setCurrentItem(position, true);
		indicatePoint(position % total);
		setText(textData.get(position % total));
		setImageRes(imageData.get(position % total));
	}

	
	/**
	 * 显示指定标点
	 * */
	private void indicatePoint(int position) {
		// Resets every dot to a 7dp square with the normal bitmap, then marks only the given one;
		// position must be below the dot count.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			((ImageView) radioGroup.getChildAt(i))
					.setLayoutParams(new LinearLayout.LayoutParams(dp2px(7), dp2px(7)));
			((ImageView) radioGroup.getChildAt(i)).setImageBitmap(pointBg);
		}
		((ImageView) radioGroup.getChildAt(position))
				.setImageBitmap(pointPressedBg);
	}

	/**
	 * 播放
	 * */
	private void play() {
		// A new thread starts only when none is alive, so repeated calls do not create parallel
		// tickers.
		if (autoPlayThread == null || !autoPlayThread.isAlive()) {
			autoPlayThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// an interrupted sleep skips the message but still re-checks playing
					do {
						try {
							Thread.sleep(duration);
						} catch (InterruptedException e) {
							continue;
						}
						// The thread never touches views; it only posts message 10 for the handler
						// to act on.
						handler.sendEmptyMessage(10);
					} while (playing);
				}
			});

			autoPlayThread.start();
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * view, normally the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// A tick that arrives after stop() or clear() is dropped.
				if (playing) {
					// Moves one page forward and wraps to 0 when the index reaches total * 1000;
					// with total 4, page 3999 is followed by page 0.
					int index = pager.getCurrentItem() + 1;
					indicateImage(index == total * 1000 ? 0 : index);
				}
				break;
			}
		}
	};

}
