package com.prileren.jewels.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class PressableActor extends Actor {

    /**
     * Created in the field initializer, so it already exists when the constructor registers it.
     */
    protected final ClickListener clickListener = new ClickFireListener(this);

    public PressableActor() {
        addListener(clickListener);
    }

    /**
     * Only Touchable.enabled counts as enabled; childrenOnly and disabled both read as not
     * enabled.
     */
    public boolean isEnabled() {
        return getTouchable() == Touchable.enabled;
    }

    public boolean isPressed() {
        return clickListener.isPressed();
    }
}
