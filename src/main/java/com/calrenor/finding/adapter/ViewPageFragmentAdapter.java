/*
 * Keeps a ViewPager's pages as title, fragment class and arguments. When the pager needs a page,
 * getItem builds a fresh fragment from that class and those arguments, so a recreated page starts
 * again from its arguments.
 */
package com.calrenor.finding.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one fragment each, added with addTab. A page's fragment is made from its
 * class and arguments when the pager needs it.
 */
public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter {

	private final Context mContext;
	private final ArrayList<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();

	public ViewPageFragmentAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
	}

	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		// The tag argument is not stored; notifyDataSetChanged lets a pager already attached see
		// the new page count.
		mTabs.add(new ViewPageInfo(title, clss, args));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		ViewPageInfo info = mTabs.get(position);
		// Fragment.instantiate needs the class to have a public constructor with no arguments.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}

	static class ViewPageInfo {

		final String title;
		final Class<?> clss;
		final Bundle args;

		ViewPageInfo(String title, Class<?> clss, Bundle args) {
			this.title = title;
			this.clss = clss;
			this.args = args;
		}
	}

}
