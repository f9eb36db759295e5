/*
 * Image view that sizes itself to the drawable's aspect ratio within the parent spec. It keeps the
 * full width and derives the height when the image is relatively wider, otherwise it keeps the
 * height and derives the width. Without a drawable, or if measuring throws, default ImageView
 * measurement applies.
 */
package com.netease.cbgbase.widget;

import android.util.AttributeSet;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

public class RatioFitImageView extends AppCompatImageView {

    protected RatioFitImageView(Context context) {
        super(context);
    }

    public RatioFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            Drawable d = getDrawable();

            if (d != null) {
                // Only the spec sizes are used, not their modes. An image of 400x200 (ratio 2) in
                // a 300x300 spec gives a desired ratio of 1, so it measures 300 wide and 150 high.
                float imageRatio = (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();

                float desiredRatio = (float) MeasureSpec.getSize(widthMeasureSpec) / (float) MeasureSpec
                    .getSize(heightMeasureSpec);

                if (imageRatio >= desiredRatio) {
                    int w = MeasureSpec.getSize(widthMeasureSpec);
                    int h = (int) (w / imageRatio);
                    setMeasuredDimension(w, h);
                } else {
                    int h = MeasureSpec.getSize(heightMeasureSpec);
                    int w = (int) (h * imageRatio);
                    setMeasuredDimension(w, h);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }catch (Exception e){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
