/*
 * Exit animation for the ad container over 500 ms: a Camera slides the view right and turns it
 * about the Y axis, pivoting on its centre, until it is edge-on.
 */
package com.jallerel.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 
 * 动画效果
 * 
 */
public class GameAdOutAnimation extends Animation {

	private float centerX;
	private float centerY;
	private Camera camera = null;

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		this.centerX = width/2;
		this.centerY = height/2;
		this.setDuration(500);
		this.setFillAfter(true);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		Matrix matrix = t.getMatrix();
		camera.save();
		transCamera(interpolatedTime, matrix);
		camera.getMatrix(matrix);
		// Translating around the camera matrix makes the rotation pivot on the view centre rather
		// than on its corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		camera.restore();
	}

	private void transCamera(float interpolatedTime, Matrix matrix) {
		// The offset goes from none at time 0 to +3·centerX and 90° at time 1. A 200px-wide view
		// ends 300px to the right and edge-on, and fill-after holds it there until the dialog is
		// dismissed.
		float moveX = centerX*3;
		camera.translate(0, 0, 0);
		camera.translate(moveX * interpolatedTime,0,0);
		camera.rotateY(0);
		camera.rotateY(90 * interpolatedTime);
	}
}
