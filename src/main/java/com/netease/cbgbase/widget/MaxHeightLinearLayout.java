/*
 * LinearLayout whose height is capped by the maxHeight attribute of the SizeLimitFrameLayout
 * styleable. Each constructor reads that attribute. onMeasure then narrows the parent's height
 * spec before the normal linear pass, so children are measured within the cap. A missing or
 * non-positive value leaves measurement unchanged.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selvaren.pet.R;

/**
 * 有最大height的LinearLayout
 */

public class MaxHeightLinearLayout extends LinearLayout {
    /**
     * Cap in pixels, where 0 means no cap. It is assigned only from attributes.
     */
    private int maxHeight;

    public MaxHeightLinearLayout(Context context) {
        super(context);
        applyAttributes(null, 0);
    }

    /**
     * The dimension is truncated to int. Any exception while reading is printed and leaves
     * maxHeight at 0, so no cap applies.
     */
    private void applyAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        try {
            Resources.Theme theme = getContext().getTheme();
            TypedArray typedArray =
                theme.obtainStyledAttributes(attrs, R.styleable.SizeLimitFrameLayout, defStyleAttr, 0);
            int maxHeight = (int) typedArray.getDimension(R.styleable.SizeLimitFrameLayout_maxHeight, 0);
            if (maxHeight > 0) {
                this.maxHeight = maxHeight;
            }
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            switch (heightMode) {
                // An exact spec stays exact but shrinks to the cap: a parent demanding 800 with a
                // cap of 500 yields exactly 500.
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight),
                        MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight),
                        MeasureSpec.AT_MOST);
                    break;
                // An unspecified spec becomes AT_MOST the cap, so content can be shorter than the
                // cap but not taller.
                default:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public MaxHeightLinearLayout(Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public MaxHeightLinearLayout(Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr);
    }
}
