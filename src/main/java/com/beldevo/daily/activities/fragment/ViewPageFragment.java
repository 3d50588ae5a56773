package com.beldevo.daily.activities.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldevo.daily.R;

/**
 * Centre of the sliding menu: a pager whose only page is the news list.
 */
public class ViewPageFragment extends Fragment {

	private MyPageChangeListener myPageChangeListener;

	public interface MyPageChangeListener {
		void onPageSelected(int position);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_pager, container, false);
		ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
		// support-v4 r7 has no child fragment manager, so the page lives in the activity's one.
		pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new MainListFragment();
			}

			@Override
			public int getCount() {
				return 1;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (myPageChangeListener != null) {
					myPageChangeListener.onPageSelected(position);
				}
			}
		});
		return v;
	}

	public void setMyPageChangeListener(MyPageChangeListener listener) {
		this.myPageChangeListener = listener;
	}
}
