/*
 * Lists the articles the user has marked as favourite. onCreate sets the theme, binds a
 * FavListAdapter to fav_datas and then fills that list from NewsDetailDAO.selectByFav. Tapping a
 * row opens NewsDetailActivity with request code 200. When that screen returns, the list and the
 * count are read again, so changes made on the detail screen show up here.
 */
package com.beldevo.daily.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.beldevo.daily.R;
import com.beldevo.daily.activities.adapter.FavListAdapter;
import com.beldevo.daily.androidext.BaseActivity;
import com.beldevo.daily.biz.NewsDO;
import com.beldevo.daily.db.dao.NewsDetailDAO;
import com.lotuseed.android.Lotuseed;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的收藏Activity
 */
public class FavActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private TextView fav_num;  //收藏文章总数
	private ListView fav_list;
	
	/**
	 * The adapter is built on this list and it is refreshed in place with clear and addAll, so the
	 * instance handed to the adapter stays the one being shown.
	 */
	private List<NewsDO> fav_datas;
	private FavListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (application.isNight()) {
			setTheme(R.style.NightTheme);    //设置主题
		} else {
			setTheme(R.style.LightTheme);
		}
		
		setContentView(R.layout.fav_layout);
		
		fav_num = (TextView)findViewById(R.id.fav_num);
		fav_list = (ListView)findViewById(R.id.fav_list);
		
		fav_datas = new ArrayList<NewsDO>();
		adapter = new FavListAdapter(this, fav_datas);
		fav_list.setAdapter(adapter);
		fav_list.setOnItemClickListener(this);
		
		readFavFromDB();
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
	
	/**
	 * A null result leaves the old rows and count untouched. An empty result clears the list and
	 * shows 0.
	 */
	private void readFavFromDB() {
		NewsDetailDAO dao = new NewsDetailDAO(this);
		List<NewsDO> ns = dao.selectByFav();
		if(ns != null){
			fav_datas.clear();
			fav_datas.addAll(ns);
			// The count is taken after the copy, so three favourites display "3".
			fav_num.setText(fav_datas.size() + "");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on the adapter returning NewsDO items.
		NewsDO n = (NewsDO)parent.getItemAtPosition(position);
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("id", n.getId());  
		intent.putExtra("imgurl", n.getImage());
		intent.putExtra("thumbimage", n.getThumbimage());
		// Code 200 is the only request checked in onActivityResult. The result code is ignored, so
		// even a back press triggers a reload.
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) {
			readFavFromDB();
		}
	}
}
