/*
 * Plays a one-shot hammer animation over a board cell. start places the actor and resets its
 * timers. act picks the frame and, once the clip ends at 1.1 seconds, hides the actor and asks the
 * cell's game to apply the hammer to that cell. A sound plays once, half a second in. The state is
 * protected so MagicEffect can swap in its own animation and timing.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;

public class HammerEffect extends Actor {

    protected Cell cell;
    protected boolean active;
    protected boolean soundPending;

    protected TextureAtlas atlas;
    private Sprite[] frames;
    protected Sprite currentFrame;
    protected Animation<TextureRegion> animation;
    protected float stateTime;
    private float drawTime;

    public HammerEffect() {
        atlas = Assets.getGame2Atlas();

        // Five hammer frames are followed by six prop_effect frames; at 0.1 seconds each the clip
        // lasts 1.1 seconds, which matches the end check in act.
        frames = new Sprite[11];
        for (int i = 0; i < 5; i++) {
            frames[i] = atlas.createSprite("hammer", i);
        }
        for (int i = 5; i < frames.length; i++) {
            frames[i] = atlas.createSprite("prop_effect", i - 5);
        }

        animation = new Animation<TextureRegion>(0.1f, frames);
        animation.setPlayMode(Animation.PlayMode.NORMAL);
        drawTime = 0f;
        setVisible(false);
    }

    public void start(Cell cell) {
        this.cell = cell;
        // A fade-out still queued from the last use would hide this one.
        clearActions();
        setPosition(cell.getX(), cell.getY());

        setVisible(true);
        drawTime = 0f;
        stateTime = 0f;
        active = true;
        soundPending = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The frame is picked before stateTime advances, and NORMAL play mode holds the last frame
        // once the time passes the end of the clip.
        currentFrame = (Sprite) animation.getKeyFrame(stateTime);

        stateTime += delta;
        // The active flag makes the hammer apply only once per start; before any start it is
        // false, so a null cell is never reached here.
        if (stateTime > 1.1f && active) {
            active = false;
            addAction(Actions.sequence(
                    Actions.fadeOut(0.5f),
                    Actions.visible(false)
            ));
            setVisible(false);
            cell.getGame().applyHammer(cell);
        } else if (cell != null && currentFrame.getWidth() == 110) {
            setPosition(cell.getX() - currentFrame.getWidth() / 4, cell.getY() - currentFrame.getHeight() / 4);
        }

        // soundPending, set by start, limits the sound to one play per use.
        if (stateTime > 0.5f && soundPending) {
            soundPending = false;
            SoundPlayer.playSound(76);
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        drawTime += Gdx.graphics.getDeltaTime();

        batch.draw(currentFrame, getX(), getY());
    }
}
