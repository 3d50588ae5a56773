package com.beldevo.daily.activities.adapter;

import android.content.Context;

import com.beldevo.daily.biz.NewsDO;

import java.util.List;

/**
 * The favourites' rows: title and thumbnail, as in the news list.
 */
public class FavListAdapter extends MainListAdapter {

	public FavListAdapter(Context context, List<NewsDO> news) {
		super(context, news);
	}
}
