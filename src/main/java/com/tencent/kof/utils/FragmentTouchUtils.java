/*
 * Keeps one shared list of touch listeners that callers add to and remove from, with the list
 * public for whoever dispatches events.
 */
package com.tencent.kof.utils;

import android.view.MotionEvent;

import java.util.ArrayList;

public class FragmentTouchUtils  {

	public static FragmentTouchUtils fragmentTouch;
	public ArrayList<FragmentTouchListener> FgtTouchListeners;
	
	public FragmentTouchUtils() {
		FgtTouchListeners = new ArrayList<FragmentTouchListener>();
	}
	
	public static FragmentTouchUtils getInstance() {
		// The instance is created on the first call and reused after.
		if (fragmentTouch == null)
			fragmentTouch = new FragmentTouchUtils();
		return fragmentTouch;
	}
	
	public static interface FragmentTouchListener {
		public void onTouchEvent(MotionEvent event);
	}
	public void registerFragmentTouchListener(FragmentTouchListener touchListener) {
		// The same listener can be added more than once.
		FgtTouchListeners.add(touchListener);
	}
	
	public void unRegisterFragmentTouchListener(FragmentTouchListener touchListener) {
		// Removes one equal entry; an unregistered listener leaves the list unchanged.
		FgtTouchListeners.remove(touchListener);
	}
}
