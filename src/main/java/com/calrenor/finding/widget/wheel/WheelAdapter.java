/*
 * Declares what a wheel's data source provides: item count, items, maximum length.
 */
package com.calrenor.finding.widget.wheel;

/**
 * WheelAdapter 轮子Adapter 可以返回最大Item长度与Item特定pisition
 * 
 */
public interface WheelAdapter {
	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}
