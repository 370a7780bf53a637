/*
 * Keeps a list of particle effects, advancing each in act and drawing all in draw. An effect that
 * reports complete is removed and disposed in the same act, so callers must not touch it
 * afterwards.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

//更新并绘制加入的粒子效果，播放完的移除并释放（每个效果都是调用者新加载的）
public class ParticleActor extends Actor {
    Array<ParticleEffect> effects = new Array<ParticleEffect>();

    public void addParticle(ParticleEffect effect) {
        effects.add(effect);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Walks backwards so removeIndex doesn't shift entries still to be visited.
        for (int i = effects.size - 1; i >= 0; i--) {
            ParticleEffect effect = effects.get(i);
            effect.update(delta);
            if (effect.isComplete()) {
                effects.removeIndex(i);
                effect.dispose();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (ParticleEffect effect : effects) {
            effect.draw(batch);
        }
    }
}
