package com.calrenor.finding.interf;

/**
 * 界面说明的是对各类公共方法的协议
 * 
 * 
 */
public interface BaseViewInterface {
	/**
	 * 初始化数据
	 */
	public void initData();

	/**
	 * 初始话界面
	 */
	public void initView();

}
