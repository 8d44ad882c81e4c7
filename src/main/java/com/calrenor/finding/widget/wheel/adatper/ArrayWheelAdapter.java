/*
 * Adapts a list to WheelAdapter, showing each element's toString(); a null list is empty and a
 * null element shows as empty text.
 */
package com.calrenor.finding.widget.wheel.adatper;

import android.content.Context;

import com.calrenor.finding.widget.wheel.WheelAdapter;

import java.util.ArrayList;

/**
 * Wheel items from a list; each item shows as its toString(). A null list has no items.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private ArrayList<T> items;

	public ArrayWheelAdapter(Context context, ArrayList<T> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null, which WheelView skips.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items.get(index);
		return item == null ? "" : item.toString();
	}

	@Override
	public int getMaximumLength() {
		// The longest text in characters, 0 without items; WheelView sizes its width from it.
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String text = getItem(i);
			if (text != null && text.length() > max) {
				max = text.length();
			}
		}
		return max;
	}
}
