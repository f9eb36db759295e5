/*
 * FrameLayout that caps its width and height at maxWidth and maxHeight, read in pixels from
 * attributes or set through the setters. For each axis with a positive cap, onMeasure replaces the
 * parent spec with AT_MOST that cap, ignoring the parent's own size and mode. A value of -1 or 0
 * leaves that axis unchanged.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvaren.pet.R;

public class SizeLimitFrameLayout extends FrameLayout {

	/**
	 * -1 means no cap, and it is also the fallback when the attribute is absent.
	 */
	private int maxHeight = -1;
	private int maxWidth = -1;
	
	public SizeLimitFrameLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent spec is discarded: a cap of 300 under an exact 500 measures at most 300, and
		// under an exact 200 it can still measure up to 300.
		if (maxWidth > 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		}
		
		if (maxHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * The new value takes effect at the next measure; no layout is requested here.
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
	
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public SizeLimitFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SizeLimitFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Resources.Theme theme = getContext().getTheme();
		TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.SizeLimitFrameLayout, defStyleAttr, 0);
		maxHeight = typedArray.getDimensionPixelSize(R.styleable.SizeLimitFrameLayout_maxHeight, -1);
		maxWidth = typedArray.getDimensionPixelSize(R.styleable.SizeLimitFrameLayout_maxWidth, -1);
		typedArray.recycle();
	}

}
