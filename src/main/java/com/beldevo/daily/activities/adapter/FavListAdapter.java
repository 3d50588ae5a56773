package com.beldevo.daily.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.daily.R;
import com.beldevo.daily.biz.NewsDO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 收藏列表adapter
 */
public class FavListAdapter extends BaseAdapter {

	private List<NewsDO> news;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public FavListAdapter(Context context, List<NewsDO> news) {
		this.news = news;
		this.inflater = LayoutInflater.from(context);
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img_140_140)
				.showImageOnFail(R.drawable.default_img_140_140)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
		}
		NewsDO n = news.get(position);
		((TextView) convertView.findViewById(R.id.news_title)).setText(n.getTitle());
		ImageLoader.getInstance().displayImage(n.getThumbimage(),
				(ImageView) convertView.findViewById(R.id.news_img), options);
		return convertView;
	}
}
