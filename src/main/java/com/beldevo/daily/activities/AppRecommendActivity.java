/*
 * Shows a recommendation list screen. It picks the night or light theme from the shared
 * application state, inflates the layout and binds a RecommendListAdapter to a list holding two
 * newly constructed AppDO entries. Resume and pause are forwarded to both analytics services.
 */
package com.beldevo.daily.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.beldevo.daily.R;
import com.beldevo.daily.activities.adapter.RecommendListAdapter;
import com.beldevo.daily.androidext.BaseActivity;
import com.beldevo.daily.biz.AppDO;
import com.lotuseed.android.Lotuseed;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendActivity extends BaseActivity{
	private ListView recommend_list;
	
	private RecommendListAdapter adapter;
	private List<AppDO> apps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setTheme comes after super.onCreate but before setContentView, because a theme only
		// applies to views inflated after it is set.
		if (application.isNight()) {
			setTheme(R.style.NightTheme);    //设置主题
		} else {
			setTheme(R.style.LightTheme);
		}
		
		setContentView(R.layout.recommend);
		
		recommend_list = (ListView)findViewById(R.id.recommend_list);
		
		// The rows come only from these two default-constructed AppDO objects, so the list never
		// changes after creation.
		apps = new ArrayList<AppDO>();
		apps.add(new AppDO());
		apps.add(new AppDO());

		adapter = new RecommendListAdapter(apps, this);
		recommend_list.setAdapter(adapter);
	}
	
	//统计分析
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		Lotuseed.onResume(this);
	}

	//统计分析
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		Lotuseed.onPause(this);
	}
}
