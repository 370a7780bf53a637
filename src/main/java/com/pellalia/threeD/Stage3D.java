/*
 * Owns a perspective camera, a touch camera controller, ambient plus directional lighting and a
 * model batch, and renders each added actor's model with that lighting. The caller routes input to
 * getCamController(), calls act() each frame before draw(), and calls dispose() at the end to free
 * the batch.
 */
package com.pellalia.threeD;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.utils.Array;

/**
 * 简单的3D舞台: 透视相机 (可用手势转动), 环境光加一盏平行光.
 */
public class Stage3D {
	PerspectiveCamera camera;
	CameraInputController camController;
	ModelBatch modelBatch = new ModelBatch();
	Environment environment = new Environment();
	Array<Actor3D> actors = new Array<Actor3D>();

	public Stage3D() {
		camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The camera sits 300 units out on +Z facing the origin; near 1 and far 1000 leave models
		// around the origin well inside the clip range.
		camera.position.set(0, 0, 300);
		camera.lookAt(0, 0, 0);
		camera.near = 1;
		camera.far = 1000;
		camera.update();
		// The controller is only created here, not registered, so the camera turns only once the
		// caller hands it input events.
		camController = new CameraInputController(camera);
		environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1));
		// Direction (-1, -0.8, -0.2) points mostly toward -X and downward, so the light falls from
		// the +X side and above.
		environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1, -0.8f, -0.2f));
	}

	public void addActor(Actor3D actor) {
		actors.add(actor);
	}

	public CameraInputController getCamController() {
		return camController;
	}

	public void act() {
		camController.update();
	}

	public void draw() {
		modelBatch.begin(camera);
		for (Actor3D actor : actors) {
			modelBatch.render(actor.instance, environment);
		}
		modelBatch.end();
	}

	public void dispose() {
		modelBatch.dispose();
	}
}
