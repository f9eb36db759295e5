/*
 * Image view that, when the cropAlignment attribute is set, scales its drawable to cover the
 * padded frame and pins it to the top or bottom edge, centred horizontally. Only in that case does
 * the constructor switch to MATRIX scale type. The matrix is recomputed in setFrame and onLayout
 * so it follows size changes. With the attribute absent or 0 it behaves like a plain image view.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvaren.pet.R;

public class ImageCropView extends AppCompatImageView {
    private enum CropAlignment {
        TOP_CENTER(1),
        BOTTOM_CENTER(2);

        CropAlignment(int value) {
        }
    }

    private CropAlignment cropAlignment;

    protected ImageCropView(Context context) {
        super(context);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageCropView);
        int alignment = typedArray.getInt(R.styleable.ImageCropView_cropAlignment, 0);
        typedArray.recycle();
        // 1 is TOP_CENTER, 2 BOTTOM_CENTER, in the enum's order
        if (alignment > 0) {
            cropAlignment = CropAlignment.values()[alignment - 1];
            // setImageMatrix only affects drawing under MATRIX, so the scale type is switched only
            // when an alignment is chosen.
            setScaleType(ScaleType.MATRIX);
        }
    }

    private void updateImageMatrix() {
        if (cropAlignment == null) {
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float frameWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float frameHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float originalImageWidth = drawable.getIntrinsicWidth();
        float originalImageHeight = drawable.getIntrinsicHeight();

        // A zero intrinsic width or height would make the ratios infinite, so such drawables are
        // skipped.
        if (originalImageWidth == 0 || originalImageHeight == 0) {
            return;
        }

        // When the image already matches the frame exactly, the matrix is left as it is.
        if (frameWidth == originalImageWidth && frameHeight == originalImageHeight) {
            return;
        }

        Log.d("dax_test", "originalImageWidth--> " + originalImageWidth + " originalImageHeight--> " + originalImageHeight);

        Log.d("dax_test", "frameWidth--> " + originalImageWidth + " originalImageHeight--> " + originalImageHeight);

        float horizontalRatio = frameWidth / originalImageWidth;
        float verticalRatio = frameHeight / originalImageHeight;

        Log.d("dax_test", "horizontalRatio--> " + horizontalRatio + " verticalRatio--> " + verticalRatio);

        // The larger ratio makes the image cover both axes. A 300x200 frame and a 100x100 image
        // give ratios 3 and 2, so the scale is 3 and the scaled image is 300x300, overflowing by
        // 100 vertically.
        float scale = Math.max(horizontalRatio, verticalRatio);

        float newImageWidth = originalImageWidth * scale;
        float newImageHeight = originalImageHeight * scale;

        Log.d("dax_test", "newImageWidth--> " + newImageWidth + " newImageHeight--> " + newImageHeight);

        //scale the image first
        Matrix matrix = getImageMatrix();
        // setScale overwrites the whole matrix, so repeated layouts do not accumulate scale.
        matrix.setScale(scale, scale, 0, 0);

        switch (cropAlignment) {
            case TOP_CENTER:
                matrix.postTranslate((frameWidth - newImageWidth) / 2, 0);
                break;

            // The shift frameHeight - newImageHeight lines up the image bottom with the frame
            // bottom. In the 300x200 example it is -100, so the bottom 200 pixels show.
            case BOTTOM_CENTER:
                matrix.postTranslate((frameWidth - newImageWidth) / 2, frameHeight - newImageHeight);
                break;
        }

        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateImageMatrix();
    }

    /**
     * This runs before the superclass stores the new frame, so getWidth and getHeight still give
     * the old size here. The onLayout call recomputes with the final size.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        updateImageMatrix();
        return super.setFrame(l, t, r, b);
    }
}
