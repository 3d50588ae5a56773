/*
 * Shows a news list with an auto-playing gallery header built from the first four stories, loading
 * pages of 20 either from the local database when offline or from the network when online.
 * Scrolling to the bottom while idle calls loadMore, pull-to-refresh goes through isShow and
 * isFresh, and network replies arrive in onPostExecute, which updates the list on the UI thread
 * and caches each page in the database. The fields page, isLoadMore, isLastPage, isFresh and
 * netMode are shared by all these paths and decide whether a load replaces or appends. A floating
 * settings button in a popup opens the right menu and is moved when the sliding menu pager
 * changes.
 */
package com.beldevo.daily.activities.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.beldevo.daily.R;
import com.beldevo.daily.activities.MainActivity;
import com.beldevo.daily.activities.NewsDetailActivity;
import com.beldevo.daily.activities.adapter.ImagePagerAdapter;
import com.beldevo.daily.activities.adapter.MainListAdapter;
import com.beldevo.daily.activities.common.AutoPlayGallery;
import com.beldevo.daily.activities.common.CustomView;
import com.beldevo.daily.activities.common.HeaderListView;
import com.beldevo.daily.activities.common.SlidingMenu;
import com.beldevo.daily.activities.common.ThreadAid;
import com.beldevo.daily.activities.common.ThreadListener;
import com.beldevo.daily.androidext.BaseActivity;
import com.beldevo.daily.biz.JSONHelper;
import com.beldevo.daily.biz.NewsDO;
import com.beldevo.daily.config.Config;
import com.beldevo.daily.db.dao.NewsDAO;
import com.beldevo.daily.remote.RemoteManager;
import com.beldevo.daily.remote.Request;
import com.beldevo.daily.remote.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainListFragment extends Fragment implements AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnHeaderShowListener, ThreadListener,AbsListView.OnScrollListener,ImagePagerAdapter.ChooseListener,HeaderListView.FreshListener,HeaderListView.FreshShowListener,SlidingMenu.PagerChangeListener {

	private HeaderListView mStickyList;
	private MainListAdapter mAdapter;
	private AutoPlayGallery gallery;
	private ProgressBar freshProgressBar;
	/**
	 * Set once a page returns fewer than 20 items; while true, readFromDB and request only show a
	 * toast, until fresh or a change of data source resets it.
	 */
	private Boolean isLastPage = false;
	/**
	 * Becomes true on the first loadMore and is only cleared when loadMore restarts at page 1
	 * after a change of data source.
	 */
	private Boolean isLoadMore = false;
	private Boolean isFresh = false;
	/**
	 * One-based page number passed to selectWithPage and sent as the "page" request parameter.
	 */
	private int page = 1;
	/**
	 * Shared with MainListAdapter, which is given this list, so it is changed in place and then
	 * mAdapter.restore() is called.
	 */
	private List<NewsDO> newsData = new ArrayList<NewsDO>();
	/**
	 * Holds a copy of the first up to four stories, in gallery order, so getChooseItem can turn a
	 * gallery index into a story.
	 */
	private List<NewsDO> imgNewsData = new ArrayList<NewsDO>();
	/**
	 * Is -1 before any load, 0 after readFromDB and 1 after request; loadMore compares it with the
	 * current connection to detect a change of data source.
	 */
	private int netMode = -1;
	/**
	 * Counts adapter rows up to the last visible one, with header and footer views left out, so it
	 * can be compared with mAdapter.getCount().
	 */
	private int lastVisibleIndex;
	private ImageView settingWindow;
	private PopupWindow mPopupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fragment, container, false);
		mStickyList = (HeaderListView) v.findViewById(R.id.list);

		if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			mStickyList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
		mStickyList.setOnItemClickListener(this);
		mStickyList.setOnHeaderClickListener(this);
		mStickyList.setOnScrollListener(this);
		mStickyList.setFreshListener(this);
		mStickyList.setFreshShowListener(this);
		mStickyList.setOnHeaderShowListener(this);
		((MainActivity) getActivity()).getmSlidingMenu().setPagerChangeListener(this);
		CustomView headerView = (CustomView) inflater.inflate(
				R.layout.list_header, null);
		freshProgressBar = (ProgressBar) headerView
				.findViewById(R.id.fresh_progress_bar);
		gallery = (AutoPlayGallery) headerView.findViewById(R.id.header);
		// Starts with no image URLs; readFromDB and onPostExecute replace it once the first page
		// is loaded.
		ImagePagerAdapter imageAdapter = new ImagePagerAdapter(getActivity(),
				null);
		imageAdapter.setListener(this);
		gallery.setAdapter(imageAdapter);
		// The header takes list position 0, so list positions are one ahead of adapter positions.
		mStickyList.addHeaderView(headerView, null, true);
		mAdapter = new MainListAdapter(getActivity(), newsData);
		mStickyList.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 判断网络状态,如果网络断开读取数据库
		if (((MainActivity) getActivity()).application.getCurrentNet() == -1) {
			// Offline, only the cached page is shown and no request is made.
			readFromDB();
		} else {
			// 读取第一页时，先查看数据库，再网络请求
			if (page == 1) {
				readFromDB();
			}
			isLastPage = false;
			// The reply replaces the cached rows, because isLoadMore is still false and
			// onPostExecute then clears the list.
			request();
		}
		initPopupWindow();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "MainListFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "MainListFragment");
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (mPopupWindow != null) {
	    	mPopupWindow.dismiss();
	    }
		if (gallery != null) {
			gallery.stop();
		}
	  }
	
	private void initPopupWindow() {
		settingWindow = (ImageView) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.setting_layout,null);
		// A 24dp square button with a transparent background, placed 5dp from the right and 30dp
		// from the top of the list's window.
		mPopupWindow = new PopupWindow(settingWindow, dp2px(24),
				dp2px(24), false);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mPopupWindow.setBackgroundDrawable(dw);
		ImageView mImageView = (ImageView) settingWindow
				.findViewById(R.id.setting);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showRight();
			}
		});
		mPopupWindow.showAtLocation(mStickyList,
				Gravity.TOP | Gravity.RIGHT, dp2px(5),
				dp2px(30));
	}

	/**
	 * Example: page 1 with 20 rows keeps isLastPage false; with 7 rows it sets isLastPage, so the
	 * next load only shows the toast. An empty result leaves the list and flags unchanged.
	 */
	private void readFromDB() {
		netMode = 0;
		if (isLastPage) {
			Toast.makeText(getActivity(), "到底了...", 2000).show();
		} else {
			NewsDAO dao = new NewsDAO(getActivity());
			List<NewsDO> ns = dao.selectWithPage(page);
			int currentSize = ns.size();
			if (currentSize != 0) {
				if (currentSize < 20) {
					isLastPage = true;
				}
				// A first page replaces the list; a load-more page is appended.
				if (!isLoadMore) {
					newsData.clear();
				}
				newsData.addAll(ns);
				mAdapter.restore();
				if (page == 1) {
					mStickyList.smoothScrollToPosition(0);
				}
				if (page == 1) {
					imgNewsData.clear();
					// addAll copies the elements out of the subList view, so later changes to
					// newsData do not alter the gallery's list.
					imgNewsData.addAll(newsData.subList(0, Math.min(4, newsData.size())));
					int currentImgSize = imgNewsData.size();
					if (currentImgSize != 0) {
						ArrayList<String> imgurls = new ArrayList<String>();
						ArrayList<String> titles = new ArrayList<String>();
						ArrayList<Object> imgtags = new ArrayList<Object>();
						for (NewsDO newsDO : imgNewsData) {
							imgurls.add(newsDO.getImage());
							titles.add(newsDO.getTitle());
							// One null tag per image keeps the three arrays the same length.
							imgtags.add(null);
						}
						gallery.setTextArray(titles);
						gallery.setImageArray(imgtags);
						ImagePagerAdapter imageAdapter = new ImagePagerAdapter(
								getActivity(), imgurls);
						imageAdapter.setListener(this);
						gallery.setAdapter(imageAdapter);
					}
				}
			}
		}
	}

	/**
	 * The request is run through the application with this fragment handed to ThreadAid as its
	 * listener; the page and size parameters match the 20-row paging used by readFromDB.
	 */
	private void request() {
		netMode = 1;
		if (isLastPage) {
			Toast.makeText(getActivity(), "到底了...", 2000).show();
		} else {
			RemoteManager remoteManager = RemoteManager
					.getFullFeatureRemoteManager();
			Request request = remoteManager.createQueryRequest(Config
					.getConfig().getProperty("beldevo.newslist.url"));
			request.addParameter("page", page);
			request.addParameter("size", 20);
			((BaseActivity) getActivity()).application
					.asyInvoke(new ThreadAid(this, request));
		}
	}

	private void loadMore() {
		// The page is incremented before the source check, and the check overwrites it with 1 when
		// the source has changed.
		page++;
		isLoadMore = true;
		if (((MainActivity) getActivity()).application.getCurrentNet() == -1) {
			// Example: three pages came from the network and the connection drops, so page becomes
			// 1 and database page 1 replaces the list instead of appending database page 4.
			if (netMode == 1) {
				page = 1;
				isLoadMore = false;
				isLastPage = false;
			}
			readFromDB();
		} else {
			if (netMode == 0) {
				page = 1;
				isLoadMore = false;
				isLastPage = false;
			}
			request();
		}
	}
	
	private void fresh() {
		if (((MainActivity) getActivity()).application.getCurrentNet() == -1) {
			// Offline there is nothing to refresh, so the refresh ends at once and the list is
			// kept.
			freshProgressBar.setVisibility(View.GONE);
			isFresh = false;
		} else {
			// isLoadMore is not reset here; onPostExecute clears the list because isFresh is true.
			page = 1;
			isLastPage = false;
			request();
		}
	}

	/**
	 * Handles the network reply off the UI thread. An empty page only sets isLastPage and keeps
	 * the current list. Otherwise the list is updated on the UI thread and the page is cached in
	 * the database on a background thread. Any reply ends a refresh. A reply that comes after the
	 * fragment has left its activity is dropped.
	 */
	@Override
	public void onPostExecute(Response response) {
		final FragmentActivity activity = getActivity();
		if (response != null && activity != null) {
			if (response.isSuccess()) {
				final List<NewsDO> currentNewsList = JSONHelper
						.json2NewsList((JSONObject) response.getModel());
				int currentSize = currentNewsList.size();
				if (currentSize == 0) {
					isLastPage = true;
				} else {
					if (currentSize < 20) {
						isLastPage = true;
					}
					// newsData is the adapter's backing list, so it is only changed on the UI
					// thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A refresh clears even after earlier load-mores, when isLoadMore has
							// stayed true.
							if (!isLoadMore || isFresh) {
								Log.i("info","clear");
								newsData.clear();
							}
							newsData.addAll(currentNewsList);
							mAdapter.restore();
							if (page == 1) {
								mStickyList.smoothScrollToPosition(0);
							}
						}
					});
					((MainActivity) activity).application
							.asyCall(new Runnable() {
								@Override
								public void run() {
									NewsDAO dao = new NewsDAO(activity);
									dao.batchInsert(currentNewsList);
								}
							});
					// page is read when the reply arrives, not when the runnable runs.
					if (page == 1) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// This runnable is queued after the one that updates newsData, so
								// it builds the gallery from the updated list.
								final List<NewsDO> currentImgNewsList = newsData
										.subList(0, Math.min(4, newsData.size()));
								imgNewsData.clear();
								imgNewsData.addAll(currentImgNewsList);
								int currentImgSize = currentImgNewsList.size();
								if (currentImgSize != 0) {
									ArrayList<String> imgurls = new ArrayList<String>();
									ArrayList<String> titles = new ArrayList<String>();
									ArrayList<Object> imgtags = new ArrayList<Object>();
									for (NewsDO newsDO : currentImgNewsList) {
										imgurls.add(newsDO.getImage());
										titles.add(newsDO.getTitle());
										imgtags.add(null);
									}
									gallery.setTextArray(titles);
									gallery.setImageArray(imgtags);
									ImagePagerAdapter imageAdapter = new ImagePagerAdapter(
											activity, imgurls);
									imageAdapter.setListener(MainListFragment.this);
									gallery.setAdapter(imageAdapter);
								}
							}
						});
					}
				}
			} else {
				// A failed load-more is asked for again on the next scroll to the bottom.
				if (page > 1) {
					page--;
				}
				final String msg = response.getMessage();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
			// Runs after both success and failure, so a refresh never stays stuck.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFresh) {
						freshProgressBar.setVisibility(View.GONE);
						isFresh = false;
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 这里要注意加入HeaderView之后的position位置
		NewsDO n = (NewsDO) parent.getItemAtPosition(position);
		// Stories open the detail screen with request code 250, which onActivityResult checks; ads
		// open their URL with a VIEW intent.
		if (n.getIsadv() == 0) {
			Intent target = new Intent(getActivity(), NewsDetailActivity.class);
			target.putExtra("id", n.getId());
			target.putExtra("imgurl", n.getImage());
			target.putExtra("thumbimage", n.getThumbimage());
			startActivityForResult(target, 250);
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(n.getAdurl());
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
		// 手机版本是否大于等于3.0
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Adds the header count because getSectionStart returns an adapter position; the
			// negative top padding puts the section's first row right under the padding.
			mStickyList.smoothScrollToPositionFromTop(mAdapter
					.getSectionStart(itemPosition)
					+ mStickyList.getHeaderViewsCount(), -mStickyList
					.getPaddingTop());
		}

	}

	@Override
	public void onHeadershow(int tag) {
		// Only tags 0 and 1 change the icon; other values keep the current one.
		if (tag == 0) {
			settingWindow.setImageResource(R.drawable.home_menu1);
		} else if (tag == 1) {
			settingWindow.setImageResource(R.drawable.home_menu2);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Example: first visible 5, 8 visible, one header and no footer gives 12, which equals
		// getCount() when the last adapter row is showing.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - mStickyList.getFooterViewsCount()- mStickyList.getHeaderViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits until scrolling stops, so one idle event at the bottom asks for one page.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == mAdapter.getCount()) {
			loadMore();
		} 
	}

	@Override
	public void getChooseItem(int index) {
		Log.i("info", "index:" + index);
		// The index follows the gallery adapter's URL order, which was built from imgNewsData.
		NewsDO n = imgNewsData.get(index);
		if (n.getIsadv() == 0) {
			Intent target = new Intent(getActivity(), NewsDetailActivity.class);
			target.putExtra("id", n.getId());
			target.putExtra("imgurl", n.getImage());
			target.putExtra("thumbimage", n.getThumbimage());
			startActivityForResult(target, 250);
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(n.getAdurl());
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 250){
			boolean isNight = ((MainActivity)getActivity()).isNight;
			// The XOR is true only when the stored night setting differs from the one this
			// activity was built with, and then MainActivity is restarted to apply the theme.
			if(((MainActivity)getActivity()).application.isNight()^isNight){
				Log.i("info", "onActivityResult");
				startActivity(new Intent(getActivity(), MainActivity.class));
				getActivity().finish();
			}
		}
	}

	@Override
	public void isShow(boolean b) {
		// While a refresh is running the bar stays visible whatever the pull state is.
		if (!isFresh) {
			if (b) {
				if(freshProgressBar.getVisibility() == View.GONE){
					freshProgressBar.setVisibility(View.VISIBLE);
				}
			} else {
				if(freshProgressBar.getVisibility() == View.VISIBLE){
					freshProgressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void isFresh() {
		// Set before fresh() so a network reply clears the list and hides the bar.
		isFresh = true;
		fresh();
	}
	private int dp2px(int dp) {
		// Example: 24dp at a density of 2.0 gives 48px; the float result is truncated.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void change(int tag) {
		switch (tag) {
		case 0:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow.showAtLocation(mStickyList,
						Gravity.TOP | Gravity.RIGHT, dp2px(5),
						dp2px(30));
			}
			break;
		case 1:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow.showAtLocation(mStickyList,
						Gravity.TOP | Gravity.RIGHT, dp2px(280) + dp2px(5) , dp2px(30));
			}
			break;
		}
	}
}
