/*
 * Marker event: handlers recognize a button press by checking for this type.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.scenes.scene2d.Event;

public class ButtonClickEvent extends Event {
}
