/*
 * A ViewPager that records where each touch went down, readable through getDownX, and that can
 * refuse paging. With swiping disabled it neither intercepts nor handles touches, which leaves
 * them to its child views.
 */
package com.bridevo.web0878.cx.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager 记录按下的位置；setSwipeEnabled(false) 时不处理滑动，交给里面的轮播图
 */
public class TouchViewPager extends ViewPager {
	private float downX;
	private boolean swipeEnabled = true;

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getDownX() {
		return downX;
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded before the pager sees the event, so it is set even when swiping is off.
			downX = ev.getX();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipeEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipeEnabled && super.onTouchEvent(ev);
	}
}
