/*
 * Seek bar that draws an indicator drawable with a text label at the end of the progress, and
 * grows its measured height by the indicator height plus offsetHeight. Before each draw,
 * updateLayerBounds sizes the progress and pattern layers of a LayerDrawable to the current
 * fraction. onDraw then finds the x of the progress end, translates the canvas there, and draws
 * the indicator and a label from textFormatter or a percentage. Touches are consumed without
 * effect, so the bar only shows values set through setProgress.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.selvaren.pet.R;

public class SaundSeekBar extends AppCompatSeekBar {

    /**
     * Supplies the label text for a progress value. When no formatter is set, a rounded percentage
     * is drawn instead.
     */
    public interface TextFormatter {

        public String format(int progress);
    }

    /**
     * Extra pixels added to the indicator height, used both for the measured height and for the
     * label's vertical position.
     */
    private int offsetHeight = 50;

    /**
     * text字体向下偏移,初始0
     */
    private int textOffsetHeight = 0;
    private TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable progressIndicator;
    private TextFormatter textFormatter;

    public SaundSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Returns 0 when max is 0 or below, which avoids dividing by zero. Progress 30 of max 120
     * gives 0.25.
     */
    private float progressToFraction(int progress) {
        return getMax() > 0 ? (float) progress / (float) getMax() : 0.0f;
    }

    private int getIndicatorHeight() {
        // Uses the drawable's bounds, not its intrinsic size, so an indicator whose bounds were
        // never set counts as 0 high, leaving only offsetHeight.
        return progressIndicator == null ? 0 : progressIndicator.copyBounds().height() + offsetHeight;
    }

    private int getIndicatorWidth() {
        return progressIndicator == null ? 0 : progressIndicator.copyBounds().width();
    }

    public int getOffsetHeight() {
        return offsetHeight;
    }

    public int getTextOffsetHeight() {
        return textOffsetHeight;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // Layer bounds are updated before super.onDraw so the bar is drawn at the current
        // progress.
        Drawable progressDrawable = getProgressDrawable();
        updateLayerBounds();
        super.onDraw(canvas);

        if (progressIndicator != null) {
            canvas.save();

            // offsetX is the progress end. It is the progress layer's right edge if that layer
            // exists. Otherwise it is the drawable's right edge scaled by the fraction, so a right
            // edge of 200 at 40% gives 80. A non-layer drawable uses its full right edge.
            int offsetX = 0;
            if (progressDrawable instanceof LayerDrawable) {
                LayerDrawable ld = (LayerDrawable) progressDrawable;
                Drawable d = ld.findDrawableByLayerId(R.id.progress);
                if (d != null) {
                    offsetX = d.getBounds().right;
                } else {
                    float fraction = progressToFraction(getProgress());
                    offsetX = Math.round(progressDrawable.getBounds().right * fraction);
                }
            } else if (progressDrawable != null) {
                offsetX = progressDrawable.getBounds().right;
            }

            //修正位置
            offsetX += getThumbOffset() / 4;

            // The shift is horizontal only. save and restore keep it from moving anything drawn
            // afterwards.
            canvas.translate(offsetX, 0);
            progressIndicator.draw(canvas);

            String text;
            if (textFormatter != null) {
                text = textFormatter.format(getProgress());
            } else {
                // Without a formatter the label is a percentage: progress 45 of max 60 gives 0.75,
                // drawn as 75%.
                text = Math.round(progressToFraction(getProgress()) * 100) + "%";
            }

            // x is half the indicator width, interpreted by the paint's alignment (centre by
            // default). y is the baseline at half of indicator height plus offsetHeight, moved
            // down by textOffsetHeight.
            canvas.drawText(text, getIndicatorWidth() / 2, getIndicatorHeight() / 2 + textOffsetHeight, textPaint);
            canvas.restore();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height grows, and only when an indicator exists. The width from the superclass
        // is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (progressIndicator != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight() + getIndicatorHeight();
            setMeasuredDimension(width, height);
        }
    }

    public void setOffset(int offset) {

    }
    public void setOffsetHeight(int value) {
        offsetHeight = value;
    }

    /**
     * Replaces the whole paint, so the density, colour, size, alignment and style set in the
     * constructor are lost unless the new paint carries them.
     */
    public void setPaint(TextPaint p) {
        textPaint = p;
    }

    /**
     * invalidate makes onDraw run again so the indicator and label follow the new value.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    /**
     * No layout is requested here, so the added height appears only at the next measure pass.
     */
    public void setProgressIndicator(Drawable drawable) {
        progressIndicator = drawable;
    }

    public void setTextAlign(Paint.Align align) {
        textPaint.setTextAlign(align);
    }

    public void setTextBold(boolean bold) {
        textPaint.setFakeBoldText(bold);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextFormatter(TextFormatter formatter) {
        textFormatter = formatter;
    }

    public void setTextOffsetHeight(int value) {
        textOffsetHeight = value;
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    public SaundSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 按当前进度更新 progress 与 pattern 两个图层的边界。
     */
    private void updateLayerBounds() {

        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable m_drawable = (LayerDrawable) progressDrawable;
            float totalFraction = progressToFraction(getProgress());
            Drawable progressDrawable_bg = m_drawable.findDrawableByLayerId(R.id.progress);
            // The width comes from the whole LayerDrawable's bounds. The progress layer keeps its
            // left edge and its right edge becomes left plus width times fraction, rounded: 200
            // wide at progress 1 of 3 gives 67.
            int progressDrawable_width = m_drawable.getBounds().right - m_drawable.getBounds().left;
            if (progressDrawable_bg != null) {
                Rect pr = progressDrawable_bg.getBounds();
                pr.right = pr.left + (int) (progressDrawable_width * totalFraction + 0.5F);
                progressDrawable_bg.setBounds(pr);
            }

            Drawable patternDrawable = m_drawable.findDrawableByLayerId(R.id.pattern);
            if (patternDrawable != null) {
                if (progressDrawable_bg != null) {
                    // The pattern sits one pixel inside the progress layer on each side, so
                    // progress 10..77 gives a pattern of 10 + 1..77 - 1, that is 11..76. The left
                    // edge stays put when the progress is narrower than a pixel, and the right
                    // edge stays when it is 0 or less.
                    Rect prB = progressDrawable_bg.copyBounds();
                    int oriLeft = prB.left;
                    int oriRight = prB.right;
                    int left = oriLeft + 1;
                    prB.left = (left > oriRight) ? oriLeft : left;

                    prB.right = (oriRight > 0) ? (oriRight - 1) : oriRight;
                    patternDrawable.setBounds(prB);
                } else {
                    // Without a progress layer, the pattern's right edge is computed the same way
                    // the progress layer's would be.
                    Rect pr = patternDrawable.getBounds();
                    pr.right = pr.left + (int) (progressDrawable_width * totalFraction + 0.5F);
                    patternDrawable.setBounds(pr);
                }
            }
        }
    }

    /**
     * Returns true without calling the superclass, so every touch is consumed and the thumb cannot
     * be dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public SaundSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The defaults are white, centred, fake bold and size 10, and the attribute reads below
        // use the same values as fallbacks.
        textPaint.density = getResources().getDisplayMetrics().density;
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10);
        textPaint.setFakeBoldText(true);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SaundProgressBar, defStyle, 0);
        if (t != null) {
            textPaint.setTextSize(t.getDimension(R.styleable.SaundProgressBar_textSize, 10));
            textPaint.setColor(t.getColor(R.styleable.SaundProgressBar_textColor, 0xFFFFFFFF));
            // Alignment 0 is left, 1 centre and 2 right. Any other value keeps centre.
            int textAlignment = t.getInt(R.styleable.SaundProgressBar_textAlign, 1);
            if (textAlignment == 0) {
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else if (textAlignment == 1) {
                textPaint.setTextAlign(Paint.Align.CENTER);
            } else if (textAlignment == 2) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
            }

            // Style 0 is plain, 1 fake bold and 2 skewed by -0.25. Any other value keeps the bold
            // default.
            int textStyle = t.getInt(R.styleable.SaundProgressBar_textStyle, 1);
            if (textStyle == 0) {
                textPaint.setTextSkewX(0.0f);
                textPaint.setFakeBoldText(false);
            } else if (textStyle == 1) {
                textPaint.setTextSkewX(0.0f);
                textPaint.setFakeBoldText(true);
            } else if (textStyle == 2) {
                textPaint.setTextSkewX(-0.25f);
                textPaint.setFakeBoldText(false);
            }

            // An indicator given in XML still needs bounds, because its size is read from its
            // bounds.
            progressIndicator = t.getDrawable(R.styleable.SaundProgressBar_progressIndicator);
            t.getDimension(R.styleable.SaundProgressBar_offset, 0);
            t.recycle();
        }
    }
}
