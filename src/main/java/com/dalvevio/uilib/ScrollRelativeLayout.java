/*
 * Extends RelativeLayout with an up and down scroll callback and fields for the system touch slop.
 * Each of the three constructors runs init, so configure and touchSlop are set whichever
 * constructor creates the view.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class ScrollRelativeLayout extends RelativeLayout {
	
	/**
	 * 当前X坐标
	 */
	private float mCurrentPosX;
	/**
	 * 当前Y坐标
	 */
	private float mCurrentPosY;
	/**
	 * 点击事件X坐标
	 */
	private float mPosX;
	/**
	 * 点击事件Y坐标
	 */
	private float mPosY;
	
	
	private OnScrollListener onScrollListener;
	
	ViewConfiguration configure;
	
	int touchSlop;
	

	public OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * Callback pair for the two vertical scroll directions, held in onScrollListener.
	 */
	public interface OnScrollListener {
		void scrollUp();

		void scrollDown();
	}

	public ScrollRelativeLayout(Context context) {
		super(context);
		init(context);
	}
	public ScrollRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ScrollRelativeLayout(Context context, AttributeSet attrs, int styleId) {
		super(context, attrs, styleId);
		init(context);
	}
	private void init(Context context){
		configure=ViewConfiguration.get(context);
		// Scaled touch slop: the distance in pixels, adjusted for screen density, that a touch
		// must move before it counts as a scroll.
		touchSlop=configure.getScaledTouchSlop();
	}

}
