/*
 * Builds a StoreDialog around the game's play screen at construction, so JewelsGame.instance must
 * already exist when this screen is created.
 */
package com.prileren.jewels.screen;

import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.dialog.StoreDialog;

/**
 * Shows the store, which closes through the play screen.
 */
public class ShopScreen extends StageScreen {
    public ShopScreen() {
        super(new StoreDialog(JewelsGame.instance.getPlayScreen()));
    }
}
