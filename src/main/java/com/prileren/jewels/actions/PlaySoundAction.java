/*
 * Scene2d action that plays one sound by id the first time it acts; create() takes an instance
 * from the action pool and sets that id.
 */
package com.prileren.jewels.actions;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.prileren.jewels.assets.SoundPlayer;

public class PlaySoundAction extends RunOnceAction {
	private int soundId;

	public static PlaySoundAction create(int soundId) {
		PlaySoundAction action = Actions.action(PlaySoundAction.class);
		action.soundId = soundId;
		return action;
	}

	@Override
	public void perform() {
		SoundPlayer.playSound(soundId);
	}
}
