/*
 * Builds a pair of animators that grow a view on both axes from minScale to full size; the
 * no-argument constructor uses 0.6.
 */
package com.netease.cbgbase.widget.rv;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimatorFactory {
    private final float minScale;

    public ScaleAnimatorFactory(float minScale) {
        this.minScale = minScale;
    }

    public ScaleAnimatorFactory() {
        this(0.6f);
    }

    public Animator[] createScaleAnimators(View view) {
        // The animators are returned unstarted, and the caller sets their duration and starts
        // them; with 0.6, for example, the view scales from 60% to 100% of its size.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", minScale, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", minScale, 1.0f)
        };
    }
}
