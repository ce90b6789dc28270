/*
 * Shows sound, music and hint labels, each with a toggle beside it, over backdrop style 5. Each
 * frame, act copies the three flags from JewelsGame.gameData onto the toggles, so a click only has
 * to flip the stored flag and the toggle shows the change on the next frame. A click on a toggle
 * flips its flag and plays sound 16, and the music toggle also restarts the music.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.ui.widget.PressableActor;
import com.prileren.jewels.ui.widget.TextureRegionActor;

public class SettingsScreen extends TitledFrameScreen {
    private ToggleButton soundToggle;
    private ToggleButton musicToggle;
    private ToggleButton hintsToggle;

    public SettingsScreen() {
        super();
        setBackdropStyle(5);
        TextureAtlas atlas = Assets.getUiAtlas();
        TextureRegionActor sound = new TextureRegionActor(atlas, "settings_sound");
        sound.setPosition(36, 368);
        TextureRegionActor music = new TextureRegionActor(atlas, "settings_music");
        music.setPosition(36, 256);
        TextureRegionActor hint = new TextureRegionActor(atlas, "settings_hints");
        hint.setPosition(36, 129);

        soundToggle = new ToggleButton();
        soundToggle.setPosition(220, 368);

        musicToggle = new ToggleButton();
        musicToggle.setPosition(220, 256);

        hintsToggle = new ToggleButton();
        hintsToggle.setPosition(220, 144);

        addContent(sound);
        addContent(music);
        addContent(hint);

        addContent(soundToggle);
        addContent(musicToggle);
        addContent(hintsToggle);

    }

    @Override
    public void act(float delta) {
        soundToggle.setOn(JewelsGame.gameData.soundOn);
        musicToggle.setOn(JewelsGame.gameData.musicOn);
        hintsToggle.setOn(JewelsGame.gameData.hintsOn);
        super.act(delta);
    }

    @Override
    protected String getTitleName() {
        return "settings";
    }

    @Override
    public boolean handle(Event event) {
        // A click on one of the three toggles returns true as handled; other clicks and all other
        // events go to the superclass.
        if (event instanceof ButtonClickEvent) {
            Actor target = event.getTarget();
            if (target == soundToggle) {
                JewelsGame.gameData.soundOn = !JewelsGame.gameData.soundOn;
                SoundPlayer.playSound(16);
                return true;
            } else if (target == musicToggle) {
                JewelsGame.gameData.musicOn = !JewelsGame.gameData.musicOn;
                SoundPlayer.playSound(16);
                SoundPlayer.restartMusic();
                return true;

            } else if (target == hintsToggle) {
                JewelsGame.gameData.hintsOn = !JewelsGame.gameData.hintsOn;
                SoundPlayer.playSound(16);
                return true;
            }
        }
        return super.handle(event);
    }

    /**
     * A 102 by 40 switch drawn from three atlas regions; its state comes only from setOn, so
     * pressing it does not change the state here.
     */
    private static class ToggleButton extends PressableActor {

        private TextureRegion background, onRegion, offRegion;
        private boolean on;

        public ToggleButton() {
            TextureAtlas atlas = Assets.getUiAtlas();
            background = atlas.findRegion("settings_toggle");
            onRegion = atlas.findRegion("settings_toggle_on");
            offRegion = atlas.findRegion("settings_toggle_off");
            // This size sets the actor's bounds, while the regions are drawn at their own pixel
            // sizes.
            setSize(102, 40);
        }


        @Override
        public void draw(Batch batch, float parentAlpha) {
            float x = getX();
            float y = getY();
            // The track is drawn one unit low and the knob three units up, at x+4 when on or x+64
            // when off.
            batch.draw(background, x, y - 1);
            if (isOn()) {
                // While pressed, the knob stays where it is but shows the other state's region, as
                // press feedback.
                batch.draw(isPressed() ? offRegion : onRegion, x + 4, y + 3);
            } else {
                batch.draw(isPressed() ? onRegion : offRegion, x + 64, y + 3);
            }
        }

        public boolean isOn() {
            return on;
        }

        public void setOn(boolean on) {
            this.on = on;
        }

    }
}
