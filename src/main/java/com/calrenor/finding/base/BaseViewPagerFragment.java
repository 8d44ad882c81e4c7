/*
 * Builds a fragment whose whole view is one ViewPager. onViewCreated makes the adapter on the
 * child fragment manager, so the pages are owned by this fragment, sets it on the pager, then
 * calls onSetupTabAdapter, initView and initData in that order.
 */
package com.calrenor.finding.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrenor.finding.R;
import com.calrenor.finding.adapter.ViewPageFragmentAdapter;
import com.calrenor.finding.interf.BaseFragmentInterface;

/**
 * A fragment made of one ViewPager of child fragments. The subclass adds the pages in
 * onSetupTabAdapter, at once or later.
 */
public abstract class BaseViewPagerFragment extends BaseFragment implements BaseFragmentInterface {

	protected ViewPager mViewPager;

	protected ViewPageFragmentAdapter mTabsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The super call only stores the inflater; its view is dropped, and this layout, which
		// must hold R.id.pager, is used instead.
		return inflater.inflate(R.layout.base_viewpage_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mTabsAdapter = new ViewPageFragmentAdapter(getActivity(), getChildFragmentManager());
		mViewPager.setAdapter(mTabsAdapter);
		// The adapter is already on the pager, so pages added now or later appear through addTab's
		// notifyDataSetChanged.
		onSetupTabAdapter(mTabsAdapter);
		initView(view);
		initData();
	}

	protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);

}
