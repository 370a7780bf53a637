/*
 * View animation that turns a view about its horizontal center line from 90 degrees, edge-on, to
 * flat over 500 ms, reporting each frame's progress to an optional listener. initialize, which
 * Android calls before the first frame, must run first because it creates the Camera and sets the
 * center.
 */
package com.jallerel.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 
 * 翻转动画，每帧把进度交给监听者
 * 
 */
public class RotateAnimation extends Animation {

	private float centerX;
	private float centerY;
	private Camera camera = null;
	private InterpolatedTimeListener listener;

	public RotateAnimation(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		// Integer division: a 101-pixel view gives center 50.
		this.centerX = width/2;
		this.centerY = height/2;
		this.setDuration(500);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		// Progress 0 gives 90 degrees (edge-on), 0.5 gives 45, 1 gives 0 (flat).
		camera.rotateX(90 - 90 * interpolatedTime);
		camera.getMatrix(matrix);
		// Moves the center to the origin before the rotation and back after, so the turn happens
		// about the view's middle.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		camera.restore();
	}

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}
}
