/*
 * Shows a fixed list of six names in a ListView inside a StickyLayout, giving alternate rows
 * different backgrounds. The activity is the StickyLayout's give-up listener, so the outer layout
 * takes the touch only while the list is scrolled fully to its top. onCreate sets the content,
 * then initView looks up the views, then initData attaches the adapter, and finally a screen view
 * is reported.
 */
package com.zenlanor.security.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.view.StickyLayout;

public class VolunteerListActivity extends BaseActivity implements StickyLayout.OnGiveUpTouchEventListener {

	/**
	 * Only data source of the adapter; the row count is its length, so the list always has six
	 * rows.
	 */
	private static final String[] mDatas = new String[] { "Alex Morgan", "Sam Rivera", "Jordan Lee", "Casey Brooks", "Taylor Quinn",
			"Robin Hale" };
	private StickyLayout stickyLayout;
	private ListView mListView;
	private VolunteerListAdapter mAdapter;
	/**
	 * Holds the activity so the inner adapter can inflate rows with it.
	 */
	private VolunteerListActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_volunteerlist);
		initView();
		// Must run after initView, because mListView is only assigned there.
		initData();
		GoogleAnalyticsProxy.sendScreen("volunteerlist page");
	}

	private void initView() {
		showBackButton();
		showTitle(getString(R.string.about_volunterrlist_text));
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		mListView = (ListView) findViewById(R.id.lv_namelist);
	}

	private void initData() {
		mAdapter = new VolunteerListAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Returns true only when row 0 is the first visible row and its top edge is at or below the
	 * list's top. If the list has no child views, getChildAt(0) is null and the result is false.
	 */
	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		if (mListView.getFirstVisiblePosition() == 0) {
			View view = mListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}

		return false;
	}

	private class VolunteerListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.length;
		}

		@Override
		public Object getItem(int position) {
			return mDatas[position];
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.volunteer_list_item, null);
			}
			// The cast requires the root of volunteer_list_item to be a TextView.
			TextView tv = (TextView) convertView;
			tv.setText(mDatas[position]);
			// Even positions get bg1 and odd positions get bg2, so row 0 ("Alex Morgan") uses bg1
			// and row 1 uses bg2. The color is set on every call because a recycled view still
			// carries the previous row's color.
			if (position % 2 == 0) {
				tv.setBackgroundColor(getResources().getColor(R.color.volunteer_lite_item_bg1));
			} else
				tv.setBackgroundColor(getResources().getColor(R.color.volunteer_lite_item_bg2));
			return convertView;
		}

	}
}
