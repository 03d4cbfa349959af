/*
 * Sizes a carousel layout's height from the screen width, keeping the 480 by 240 proportion;
 * getDispatchUnits returns one shared instance.
 */
package com.bridevo.web0878.cx.widget.largeslideing;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 按屏幕宽度调整轮播图高度，以 480 像素宽的屏幕为准
 */
public class LayoutDispatchUnits {
	/** 480 宽的屏幕上轮播图的高度 **/
	private static final int HEIGHT_AT_480 = 240;

	private static LayoutDispatchUnits dispatchUnits = new LayoutDispatchUnits();

	public static LayoutDispatchUnits getDispatchUnits() {
		return dispatchUnits;
	}

	public void IsWidth480(Context context, RelativeLayout layout) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// For example, a screen 1080 pixels wide gives 1080 × 240 / 480 = 540.
		params.height = width * HEIGHT_AT_480 / 480;
		layout.setLayoutParams(params);
	}
}
