/*
 * Reuses HammerEffect's start and drawing but plays a six-frame magic clip, and when it ends after
 * 0.6 seconds asks the game to apply magic to the cell's jewel instead of the hammer. It plays no
 * sound and does not move the actor while playing.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MagicEffect extends HammerEffect {

    private Sprite[] magicFrames;

    public MagicEffect() {
        magicFrames = new Sprite[6];
        for (int i = 0; i < 6; i++) {
            magicFrames[i] = atlas.createSprite("magic_effect", i);
        }

        // Replaces the animation built by the parent constructor; six frames at 0.1 seconds match
        // the 0.6 second end check in act.
        animation = new Animation<TextureRegion>(0.1f, magicFrames);
        animation.setPlayMode(Animation.PlayMode.NORMAL);

        setVisible(false);
    }

    @Override
    public void start(Cell cell) {
        super.start(cell);

        // Overrides the cell position set by super.start, shifting it back by half of the actor's
        // own size.
        setPosition(cell.getX() - getWidth() / 2, cell.getY() - getHeight() / 2);
    }

    @Override
    public void act(float delta) {
        currentFrame = (Sprite) animation.getKeyFrame(stateTime);

        stateTime += delta;
        if (stateTime > 0.6f && active) {
            active = false;
            addAction(Actions.sequence(
                    Actions.fadeOut(0.5f),
                    Actions.visible(false)
            ));
            setVisible(false);
            // Turns the cell's jewel into a special once, guarded by active.
            cell.getGame().applyMagic(cell.getJewel());
        }
    }
}
