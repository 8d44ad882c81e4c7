package com.calrenor.finding;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of running activities that registered themselves, so that a screen can reach
 * another one (e.g. finish the running MainActivity before starting a new one).
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Adds the activity on top. Activities that have finished since are dropped first.
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
			}
		}
		activityStack.add(activity);
	}

	/**
	 * The most recently added activity of this class, or null when there is none.
	 */
	public static Activity getActivity(Class<?> cls) {
		if (activityStack != null) {
			for (int i = activityStack.size() - 1; i >= 0; i--) {
				Activity activity = activityStack.get(i);
				if (activity.getClass().equals(cls)) {
					return activity;
				}
			}
		}
		return null;
	}

}
