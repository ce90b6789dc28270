/*
 * Turns each completed click into a pooled ButtonClickEvent fired from the actor that holds this
 * listener.
 */
package com.prileren.jewels.ui.widget;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;
import com.prileren.jewels.dialog.ButtonClickEvent;

class ClickFireListener extends ClickListener {

    final PressableActor owner;

    ClickFireListener(PressableActor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final ButtonClickEvent clickEvent = Pools.obtain(ButtonClickEvent.class);
        event.getListenerActor().fire(clickEvent);
        // Returned to the pool as soon as fire returns, so handlers must not keep the event.
        Pools.free(clickEvent);
    }
}
