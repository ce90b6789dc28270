/*
 * Treats Input.Keys.BACK and key code 131 as back keys. isBackEvent accepts only key-up
 * InputEvents for them, so a press counts once on release and any other event returns false.
 */
package com.prileren.jewels.util;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class BackKeys {

    public static boolean isBackKey(int keycode) {
        return (keycode == Input.Keys.BACK || keycode == 131);
    }

    public static boolean isBackEvent(Event event) {
        return (event instanceof InputEvent && isBackKeyUp((InputEvent) event));
    }

    public static boolean isBackKeyUp(InputEvent event) {
        return (event.getType() == InputEvent.Type.keyUp && isBackKey(event.getKeyCode()));
    }
}
