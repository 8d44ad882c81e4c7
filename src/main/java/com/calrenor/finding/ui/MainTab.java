package com.calrenor.finding.ui;

import com.calrenor.finding.R;
import com.calrenor.finding.fragment.FindFragment;
import com.calrenor.finding.viewpagerfragment.PerfaceViewPaperFragment;

/**
 * The main screen's tabs, in the order MainActivity adds them: hot pictures (full screen), the find
 * page and the design page (DESIGN_TAB_ID); the last two are web pages shown by FindFragment.
 * getResIcon is the icon on the dark tab bar of tab 0, getIcon the one on the light bar.
 */
public enum MainTab {

	PERFACE(R.string.main_tab_name_perface, R.drawable.start_ic_tab_dark, R.drawable.start_ic_tab_light,
			PerfaceViewPaperFragment.class),

	FIND(R.string.main_tab_name_find, R.drawable.start_ic_tab_dark, R.drawable.start_ic_tab_light,
			FindFragment.class),

	DESIGN(R.string.main_tab_name_design, R.drawable.start_ic_tab_dark, R.drawable.start_ic_tab_light,
			FindFragment.class);

	private int resName;
	private int resIcon;
	private int icon;
	private Class<?> clz;

	private MainTab(int resName, int resIcon, int icon, Class<?> clz) {
		this.resName = resName;
		this.resIcon = resIcon;
		this.icon = icon;
		this.clz = clz;
	}

	public int getResName() {
		return resName;
	}

	public int getResIcon() {
		return resIcon;
	}

	public int getIcon() {
		return icon;
	}

	public Class<?> getClz() {
		return clz;
	}
}
