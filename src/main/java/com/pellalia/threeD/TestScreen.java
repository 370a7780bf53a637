/*
 * Shows a 3D test scene with a 2D label over it. show loads a box model synchronously, builds two
 * 3D actors from its bg and head0 nodes, and sends input first to the 2D stage and then to the 3D
 * camera controller. render draws the 3D stage before the 2D one. hide disposes everything, so
 * show must run again before the screen is reused.
 */
package com.pellalia.threeD;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.game.theflash.MyStage;
import com.pellalia.paint.Assets;

public class TestScreen implements Screen {
	MyStage stage;
	Stage3D stage3d;
	Label label;
	@Override
	public void show() {
		stage = new MyStage();
		Assets.assetManager.load("box.g3dj", Model.class);
		// finishLoading blocks until the queued model is loaded, which the get on the next line
		// needs.
		Assets.assetManager.finishLoading();
		Model b3 =Assets.assetManager.get("box.g3dj", Model.class);
		Node n = b3.getNode("head0");
		n.globalTransform.idt();
		ModelInstance m = new ModelInstance(b3,"bg");
		m.materials.get(0).set(new BlendingAttribute(1));
		stage3d = new Stage3D();
		ModelInstance mm = new ModelInstance(b3,"head0");
		mm.materials.get(0).set(new BlendingAttribute(1));

		Actor3D a = new Actor3D(m);
		// Places the bg actor 129 units along negative z, which separates it in depth from the
		// head actor at the origin.
		a.setPosition(0, 0, -129);
		Actor3D a1 = new Actor3D(mm);
		stage3d.addActor(a);
		stage3d.addActor(a1);
		// Logs the head actor's transform before the rotation and scale below change it.
		Gdx.app.log("guojs1", "\n" + a1.transform.toString());
		a1.setRotation(90);
		a1.setScale(2);
		InputMultiplexer input = new InputMultiplexer();
		// The multiplexer offers each event to its processors in order, so the 2D stage handles
		// touches first and the camera controller gets only those the stage leaves unhandled.
		input.addProcessor(stage);
		input.addProcessor(stage3d.getCamController());
		Gdx.input.setInputProcessor(input);
		BitmapFont bp = new BitmapFont();
		Label.LabelStyle ls = new Label.LabelStyle(bp,Color.WHITE);
		label = new Label("12", ls);
		stage.addActor(label);
	}
	private void doneLoading () {
		// no model is ever assigned here
		Model b3 = null;
		for (int i = 0; i < b3.nodes.size; i++) {
			String id = b3.nodes.get(i).id;
			ModelInstance instance = new ModelInstance(b3, id);
			Node node = instance.getNode(id);
			
			instance.transform.set(node.globalTransform);
			node.translation.set(0, 0, 0);
			node.scale.set(1, 1, 1);
			node.rotation.idt();
			instance.calculateTransforms();
			
			if (id.equals("space"))
				continue;
		}
	}
	@Override
	public void render(float delta) {
		// The 3D stage is drawn first so the 2D stage and its label appear over it.
		stage3d.act();
		stage3d.draw();
		stage.act();
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		stage.dispose();
		stage3d.dispose();
		// show created this font, so it is released here along with both stages.
		label.getStyle().font.dispose();
	}

}
