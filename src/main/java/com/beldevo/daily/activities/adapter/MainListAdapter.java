package com.beldevo.daily.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.daily.R;
import com.beldevo.daily.androidext.DailyApplication;
import com.beldevo.daily.biz.NewsDO;
import com.beldevo.daily.util.DateUtil;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * News rows grouped under one sticky header per day.
 */
public class MainListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private static final String DAY_PATTERN = "yyyy-MM-dd";

	private Context context;
	private List<NewsDO> news;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/** Today's midnight, made like JSONHelper makes belongId. */
	private long todayId;

	public MainListAdapter(Context context, List<NewsDO> news) {
		this.context = context;
		this.news = news;
		this.inflater = LayoutInflater.from(context);
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img_140_140)
				.showImageOnFail(R.drawable.default_img_140_140)
				.cacheInMemory(true).cacheOnDisc(true).build();
		todayId = today();
	}

	private static long today() {
		return DateUtil.parse(DateUtil.format(new Date(), DAY_PATTERN), DAY_PATTERN).getTime();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.news_img);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsDO n = news.get(position);
		holder.title.setText(n.getTitle());
		if (((DailyApplication) context.getApplicationContext()).isLoadImg()) {
			ImageLoader.getInstance().displayImage(n.getThumbimage(), holder.img, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.default_img_140_140);
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.header, parent, false);
		}
		NewsDO n = news.get(position);
		TextView dayTag = (TextView) convertView.findViewById(R.id.day_tag);
		dayTag.setText(n.getBelong());
		// The tag tells the list which menu button fits: 0 today, 1 another day.
		if (n.getBelongId() == todayId) {
			convertView.setBackgroundResource(R.color.title_bg);
			convertView.setTag(Integer.valueOf(0));
		} else {
			convertView.setBackgroundResource(R.color.gray_deep);
			convertView.setTag(Integer.valueOf(1));
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return news.get(position).getBelongId();
	}

	/** The first position of the day that position belongs to. */
	public int getSectionStart(int position) {
		long belongId = news.get(position).getBelongId();
		int start = position;
		while (start > 0 && news.get(start - 1).getBelongId() == belongId) {
			start--;
		}
		return start;
	}

	public void restore() {
		todayId = today();
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView img;
		TextView title;
	}
}
