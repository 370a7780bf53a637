/*
 * Wraps a model instance and rebuilds its transform from the stored position, Y rotation and
 * uniform scale after every setter. Because each setter recomputes from all three values, they can
 * be called in any order.
 */
package com.pellalia.threeD;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * 3D角色: transform = 平移 * 绕Y轴旋转 * 缩放.
 */
public class Actor3D {
	ModelInstance instance;
	public Matrix4 transform;
	Vector3 position = new Vector3();
	float rotation;
	float scale = 1;

	public Actor3D(ModelInstance m) {
		instance = m;
		// Holds the instance's own matrix object, so each update() moves the rendered model
		// directly.
		transform = m.transform;
	}

	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
		update();
	}

	public void setRotation(float degrees) {
		rotation = degrees;
		update();
	}

	public void setScale(float s) {
		scale = s;
		update();
	}

	void update() {
		// Applied to a vertex, this scales it first, then rotates it about the model origin, then
		// moves it to position.
		transform.setToTranslation(position).rotate(Vector3.Y, rotation).scale(scale, scale, scale);
	}
}
