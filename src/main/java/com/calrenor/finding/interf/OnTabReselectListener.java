package com.calrenor.finding.interf;

/**
 * TabView重复点击时需要重复执行的操作
 */
public interface OnTabReselectListener {
	/**
	 * tab的一些操作重写该方法，如返回顶部
	 */
	void onTabReselect();
}
