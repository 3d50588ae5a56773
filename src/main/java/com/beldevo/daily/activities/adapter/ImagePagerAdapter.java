package com.beldevo.daily.activities.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldevo.daily.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pictures of the header gallery. The pages repeat 1000 times so the gallery can keep going
 * forward; page p shows picture p % size.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> imgurls;
	private ChooseListener listener;
	private DisplayImageOptions options;

	public interface ChooseListener {
		void getChooseItem(int index);
	}

	/** imgurls may be null: no pictures yet. */
	public ImagePagerAdapter(Context context, ArrayList<String> imgurls) {
		this.context = context;
		this.imgurls = imgurls;
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default2)
				.showImageOnFail(R.drawable.default2)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	public ArrayList<String> getImgurls() {
		return imgurls;
	}

	public Context getContext() {
		return context;
	}

	public void setListener(ChooseListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return imgurls == null ? 0 : imgurls.size() * 1000;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final int index = position % imgurls.size();
		View v = LayoutInflater.from(context).inflate(R.layout.viewpager_item, container, false);
		ImageView imageView = (ImageView) v.findViewById(R.id.image_view);
		ImageLoader.getInstance().displayImage(imgurls.get(index), imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.getChooseItem(index);
				}
			}
		});
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
