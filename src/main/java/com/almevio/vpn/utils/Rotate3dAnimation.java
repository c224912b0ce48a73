/*
 * View animation that turns its target about the X or Y axis through a Camera, from fromDegrees to
 * toDegrees around the pivot (centerX, centerY), while moving it along Z by up to depth. The
 * Camera is created in initialize, which Animation runs before applyTransformation.
 */
package com.almevio.vpn.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;
    Rotate3dAnimation.Axis axis = Rotate3dAnimation.Axis.Y;

    public Rotate3dAnimation(
            float fromDegrees,
            float toDegrees,
            float centerX,
            float centerY,
            float depth,
            boolean reverse,
            Rotate3dAnimation.Axis axis) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
        this.axis = axis;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation trans) {
        super.applyTransformation(interpolatedTime, trans);
        float fromDegrees = this.fromDegrees;
        // Linear in interpolatedTime, so 0 to 90 degrees at time 0.5 gives 45.
        float degrees = fromDegrees + (this.toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = trans.getMatrix();
        // save and restore keep each frame's translate and rotate from piling onto the previous
        // frame's.
        this.camera.save();
        // With reverse, the view moves from z 0 out to depth; otherwise it comes in from depth to
        // 0.
        if (this.reverse) {
            this.camera.translate(0.0F, 0.0F, this.depth * interpolatedTime);
        } else {
            this.camera.translate(0.0F, 0.0F, this.depth * (1.0F - interpolatedTime));
        }

        // Any axis other than Y, including null, rotates about X.
        if (this.axis == Rotate3dAnimation.Axis.Y) {
            this.camera.rotateY(degrees);
        } else {
            this.camera.rotateX(degrees);
        }

        this.camera.getMatrix(matrix);
        this.camera.restore();
        // Shifting the pivot to the origin before and back after makes the turn happen about
        // (centerX, centerY) rather than the top-left corner.
        matrix.preTranslate(-this.centerX, -this.centerY);
        matrix.postTranslate(this.centerX, this.centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }

    public enum Axis {
        X, Y
    }
}
