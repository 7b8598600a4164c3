/*
 * Moves a ProgressBar from one value to another by linear interpolation over the animation's
 * interpolated time, truncating each step to an int. For example, going from 20 to 70, time 0.5
 * sets 45. No duration is set here, so the caller sets one. The setters change the range used by
 * later frames, even while the animation runs.
 */
package com.dialog.rascal.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressAnimation extends Animation {
    private ProgressBar progressBar;

    private float fromProgress;
    private float toProgress;

    public ProgressAnimation(ProgressBar progressBar, float fromProgress, float toProgress) {
        this.progressBar = progressBar;
        this.fromProgress = fromProgress;
        this.toProgress = toProgress;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        final float progress = fromProgress + ((toProgress - fromProgress) * interpolatedTime);
        progressBar.setProgress((int) progress);
    }

    public void setToProgress(float to) {
        toProgress = to;
    }

    public void setFromProgress(float from) {
        fromProgress = from;
    }
}
