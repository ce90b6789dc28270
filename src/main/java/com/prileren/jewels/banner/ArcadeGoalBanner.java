/*
 * Shows the arcade-mode goal banner before a level starts. show picks an icon and a goal sentence
 * from ArcadeState's level type and limits, adds the actor to the GameStage and queues a sequence
 * that slides it in, holds it and shrinks it away. draw paints the background, icon and text
 * itself, all scaled by scaleX. When the sequence ends, run removes the banner and passes the
 * stored index to GameStage.resetPhase, so the next phase starts only after the animation.
 */
package com.prileren.jewels.banner;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Fonts;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.render.BatchGuard;
import com.prileren.jewels.state.ArcadeState;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.actions.PlaySoundAction;

import java.util.Locale;

class ArcadeGoalBanner extends Actor implements Runnable {

    /**
     * Index given to show and handed to GameStage.resetPhase in run; kept as a field because run
     * takes no arguments.
     */
    private int nextIndex;

    private String goalText;
    private TextureRegion iconRegion;
    private TextureRegion backgroundRegion;

    public ArcadeGoalBanner() {
        // The width centres the slide-in below; the height is used only to compute y = (800 - 2) /
        // 2 = 399. draw paints a 495x92 background whatever this size is.
        setSize(502f, 2f);
        setTouchable(Touchable.disabled);
        backgroundRegion = Assets.getUiAtlas().findRegion("ready_go_arcade");
    }

    public void show(int next) {
        nextIndex = next;
        // Each listed case sets both the icon and the text; for any other level type both keep
        // whatever an earlier show left in them.
        switch (ArcadeState.levelType) {
            case MovesFlip:
                iconRegion = Assets.getUiAtlas().findRegion("ready_go_moves_flip");
                Locale locale = Locale.US;
                Object[] os = new Object[1];
                os[0] = ArcadeState.movesLimit;
                if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
                    goalText = String.format(locale, "remove all bricks in %d moves.", os);
                } else {
                    goalText = String.format(locale, "请  在  %d 步   内  消  除  所  有  冰  块", os);
                }
                break;
            case MovesObject:
                iconRegion = Assets.getUiAtlas().findRegion("ready_go_moves_object");
                locale = Locale.US;
                os = new Object[1];
                os[0] = ArcadeState.movesLimit;
                if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
                    goalText = String.format(locale, "collect goal stars in %d moves.", os);
                } else {
                    goalText = String.format(locale, "请  在  %d 步  内  完  成  目  标  收  集 ", os);
                }
                break;
            case MovesScore:
                iconRegion = Assets.getUiAtlas().findRegion("ready_go_moves_score");
                locale = Locale.US;
                os = new Object[2];
                os[0] = ArcadeState.movesLimit;
                os[1] = ArcadeState.scoreGoal;
                if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
                    // Explicit indexes put the score (os[1]) before the moves (os[0]) in English;
                    // the other string takes them in array order, moves then score.
                    goalText = String.format(locale, "get %2$d points in %1$d moves.", os);
                } else {
                    goalText = String.format(locale, "请  在  %d 步   内   达   到  %d 分 .", os);
                }
                break;
            case TimeFlip:
                iconRegion = Assets.getUiAtlas().findRegion("ready_go_time_flip");
                locale = Locale.US;
                os = new Object[1];
                os[0] = ArcadeState.timeLimit;
                if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
                    goalText = String.format(locale, "remove all bricks in %d seconds.", os);
                } else {
                    goalText = String.format(locale, "请  在  %d 秒  内  消  除  所  有  冰  块 .", os);
                }
                break;
            default:
                break;
        }
        GameStage.getInstance().addActor(this);
        // Clearing first stops an unfinished earlier sequence from running alongside the new one
        // and calling run twice.
        clearActions();
        // Starts just off the right edge. Worked slide: moveBy (480 - 502) / 2 - 10 - 480 = -501
        // puts x at -21, then +20, -15 and +5 settle it at -11, which centres the 502-wide banner
        // on the 480-wide layout.
        setPosition(480f, (800f - getHeight()) / 2f);
        // Scale and alpha are reset because the previous exit left them at 0.4 and 0.
        setScale(1f);
        getColor().a = 1f;
        addAction(Actions.sequence(
                Actions.delay(0.5f),
                PlaySoundAction.create(84),
                Actions.moveBy((480f - getWidth()) / 2f - 10f - 480f, 0f, 0.2f, Interpolation.sine),
                Actions.moveBy(20f, 0f, 0.08f),
                Actions.moveBy(-15f, 0f, 0.08f),
                Actions.moveBy(5f, 0f, 0.08f),
                Actions.delay(1f),
                Actions.parallel(
                        PlaySoundAction.create(85),
                        Actions.moveTo(275f, 725f, 0.5f, Interpolation.sineIn),
                        Actions.scaleTo(0.4f, 0.4f, 0.5f, Interpolation.sineIn),
                        Actions.delay(0.4f, Actions.fadeOut(0.1f))
                ),
                Actions.run(this)
        ));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float x = getX();
        float y = getY();
        float scaleX = getScaleX();
        // The batch colour is saved and restored so this actor's tint and fade-out alpha don't
        // carry over to later draws.
        BatchGuard.saveColor(batch);
        batch.setColor(getColor());
        // Every size and offset is multiplied by scaleX (scaleY is never read), so scaleTo 0.4
        // shrinks the banner toward its bottom-left corner while moveTo carries that corner to
        // (275, 725).
        batch.draw(backgroundRegion, x, y, 495f * scaleX, 92f * scaleX);
        batch.draw(iconRegion, x + 12f * scaleX, y + 4f * scaleX, 82f * scaleX, 83f * scaleX);
        Fonts.drawText(batch, goalText, x + 104f * scaleX, y + 39f * scaleX, 14f * scaleX);
        BatchGuard.restoreColor(batch);
    }

    @Override
    public void run() {
        remove();
        GameStage.getInstance().resetPhase(nextIndex);
        SoundPlayer.playSound(33);
    }

}
