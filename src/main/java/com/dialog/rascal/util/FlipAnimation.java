/*
 * Swaps two views with a 700 ms turn about their vertical centre line. At the halfway point the
 * animation hides frontView and shows backView. The angle's size grows from 0 to 90 degrees, then
 * jumps to 90 on the other side and shrinks back to 0, so the second view turns in from edge-on.
 * reverse swaps the two views and flips the turn direction, so it must be called before the
 * animation starts.
 */
package com.dialog.rascal.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private Camera camera;

    private View frontView;
    private View backView;

    private float pivotX;
    private float pivotY;

    private boolean facingForward = true;

    public FlipAnimation(View frontView, View backView) {
        this.frontView = frontView;
        this.backView = backView;

        setDuration(700);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverse() {
        facingForward = false;

        View tempView = backView;
        backView = frontView;
        frontView = tempView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // This is integer division, so a 101-pixel view pivots at 50.
        pivotX = width / 2;
        pivotY = height / 2;

        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        final float centreDegrees = 180;
        // The PI factors cancel, leaving interpolatedTime * 180; for example, 0.25 gives 45
        // degrees.
        float calculatedDegrees = (float) (interpolatedTime * Math.PI * centreDegrees / Math.PI);

        // At halfway the view is edge-on, so the visibility swap cannot be seen. Subtracting 180
        // turns 90 to 180 into -90 to 0, so the new view ends face-on and not mirrored; for
        // example, 0.75 gives 135 - 180 = -45.
        if (interpolatedTime >= 0.5f) {
            calculatedDegrees -= centreDegrees;
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        }

        final float degrees = (facingForward) ? -calculatedDegrees : calculatedDegrees;

        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the rotation and back after it makes the turn
        // happen about the view's centre instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
