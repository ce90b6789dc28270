/*
 * One-shot action that removes its actor from its parent and then returns the actor to the libGDX
 * pool for its class.
 */
package com.prileren.jewels.actions;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pools;

public class RemoveAndFreeAction extends RunOnceAction {

	public static RemoveAndFreeAction obtain() {
		return Actions.action(RemoveAndFreeAction.class);
	}

	@Override
	public void perform() {
		actor.remove();
		Pools.free(actor);
	}

}
