/*
 * Stage on a 1136 by 640 stretch viewport that forwards every key press to an optional callback
 * and can give touch focus to one root actor.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class MyStage extends Stage {
    private MyKeyAction myKeyAction;


    public MyStage() {
        super(new StretchViewport(1136f, 640f));
    }

    public MyStage(Batch batch) {
        super(new StretchViewport(1136f, 640f), batch);
    }



    public void setMyKeyAction(MyKeyAction myKeyAction) {
        this.myKeyAction = myKeyAction;
    }


    @Override
    public boolean keyDown(int keyCode) {
        // The callback runs after normal dispatch whether or not an actor handled the key, and the
        // stage's own result is returned.
        boolean returnValue = super.keyDown(keyCode);
        if (myKeyAction != null)
            myKeyAction.keyDownAction(keyCode);
        return returnValue;
    }

    public interface MyKeyAction {
        public void keyDownAction(int keyCode);
    }




    public void addActor(Actor... actors) {
        for (int i = 0; i < actors.length; i++) {
            addActor(actors[i]);
        }
    }

    public void setFocus(Actor actor ) {
        // Only root actors are visited; a disabled group also blocks touches to its children.
        for(Actor ac:getActors()){
           ac.setTouchable(Touchable.disabled);
        }
        if(actor!=null){
            actor.setTouchable(Touchable.enabled);
            // Adding it again moves it to the top of the root draw order.
            this.addActor(actor);
        }
    }

    public void removeFocus() {
        for(Actor actor:getActors()){
            // Every root actor is re-enabled, even ones disabled before setFocus.
            actor.setTouchable(Touchable.enabled);
        }
    }


}
