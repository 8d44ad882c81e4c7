/*
 * Shows a two-tab pager with a search entry. initView builds two OrderFragment pages, the second
 * carrying a "status" argument of "NOPAY", and backs a ViewPager with them. It then attaches the
 * PagerSlidingTabStrip, whose look setTabsValue sets. onCreate must inject the views before
 * initView runs, since initView uses the pager and tabs fields. Clicking the search row opens
 * SearchFriendActivity, and back leaves the screen.
 */
package com.calrenor.finding.im;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.calrenor.finding.R;
import com.calrenor.finding.fragment.OrderFragment;
import com.calrenor.finding.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity extends FragmentActivity implements View.OnClickListener {

    FragmentPagerAdapter mAdapter;
    /**
     * The adapter reads this list: its order is the tab order and its size is the page count.
     */
    List<Fragment> mTabs = new ArrayList<Fragment>();
    private DisplayMetrics dm;

    @InjectView(R.id.cback)
    ImageView back;
    @InjectView(R.id.ll_search)
    LinearLayout ll_search;
    @InjectView(R.id.circle_viewPager)
    ViewPager mViewPager;
    @InjectView(R.id.circle_tabs)
    PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_search);
        ButterKnife.inject(this);
        initView();
    }
    protected void initView() {
        dm = getResources().getDisplayMetrics();
        Fragment allOrders = new OrderFragment();
        mTabs.add(allOrders);
        Fragment unpaidOrders = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", "NOPAY");
        unpaidOrders.setArguments(bundle);
        mTabs.add(unpaidOrders);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Titles are read by position, so conversation_array needs at least as many entries as
            // mTabs (two here), or getPageTitle throws.
            private final String[] titles = getResources().getStringArray(R.array.conversation_array);
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
            @Override
            public int getCount() {
                return mTabs.size();
            }
            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        tabs.setViewPager(mViewPager);
        setTabsValue();
    }
    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值。
     */
    private void setTabsValue() {
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        // applyDimension converts to pixels for this screen. At a density of 2 the 1dp line
        // heights become 2px, and at a scaled density of 2 the 16sp text becomes 32px. The int
        // casts truncate any fraction.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setTextColorResource(R.color.common_font_color);
        tabs.setIndicatorColor(Color.parseColor("#f56d59"));
        tabs.setSelectedTextColorResource(R.color.selected_font_color);
        tabs.setTabBackground(0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cback:
                onBackPressed();
                break;
            case R.id.ll_search:
                Intent intent = new Intent(this, SearchFriendActivity.class);
                startActivity(intent);
                break;
        }
    }
}
