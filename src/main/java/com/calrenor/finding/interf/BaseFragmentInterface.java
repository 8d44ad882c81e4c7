/*
 * Contract for fragments to set up their views from a View and to load their data.
 */
package com.calrenor.finding.interf;

import android.view.View;

public interface BaseFragmentInterface {
	void initView(View view);

	void initData();
}
