/*
 * Static builders that return ready-made RegionButton and IconLabel widgets with fixed sizes,
 * pivots and UI-atlas regions. Each one stores the given action integer on the widget, and click
 * handlers switch on it to tell buttons apart. The At variants call the plain builders and only
 * add a position, so size and region changes belong in the plain builders.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.ui.widget.IconLabel;
import com.prileren.jewels.ui.widget.RegionButton;

public class ButtonFactory {
	/**
	 * Square icon button: the atlas region is chosen by name, and the size is fixed at 66x68
	 * whatever the region's own size.
	 */
	public static RegionButton createIconButton(int action, String name) {
		RegionButton button = new RegionButton(action);
		button.setRegionsFromAtlas(Assets.getUiAtlas(), name);
		button.setSize(66, 68);
		button.setHitPadding(5);
		return button;
	}

	public static RegionButton createIconButtonAt(int action, String name, int x, int y) {
		RegionButton button = createIconButton(action, name);
		button.setPosition(x, y);
		return button;
	}

	public static RegionButton createBackButton(int action) {
		RegionButton button = new RegionButton(action);
		button.setRegionsFromAtlas(Assets.getUiAtlas(), "btn_back");
		button.setSize(111, 60);
		// The origin (55, 30) is roughly the centre of the 111x60 button, so any scale or rotation
		// pivots about its middle.
		button.setOrigin(55, 30);
		button.setHitPadding(20);
		return button;
	}

	public static RegionButton createBackButtonAt(int action, int x, int y) {
		RegionButton button = createBackButton(action);
		button.setPosition(x, y);
		return button;
	}

	public static IconLabel createTextButton(int action, String label) {
		IconLabel button = new IconLabel(action, label, 18);
		button.setRegionsFromAtlas(Assets.getUiAtlas(), "btn_label");
		// An x of 145 with a width of 190 centres the button on the 480-wide screen, since 145 +
		// 95 = 240.
		button.setX(145);
		button.setSize(190, 60);
		button.setOrigin(95, 29);
		button.setMaxWidth(152);
		return button;
	}

	/**
	 * Same layout as createTextButton, but it shows an atlas icon instead of text and also takes a
	 * vertical position.
	 */
	public static IconLabel createLabelButton(int action, TextureAtlas.AtlasRegion icon, int y) {
		IconLabel button = new IconLabel(action, icon, 18);
		button.setRegionsFromAtlas(Assets.getUiAtlas(), "btn_label");
		button.setX(145);
		button.setY(y);
		button.setSize(190, 60);
		button.setOrigin(95, 29);
		button.setMaxWidth(152);
		return button;
	}

	public static IconLabel createCommonButton(int action, TextureAtlas.AtlasRegion icon, int y) {
		IconLabel button = new IconLabel(action, icon, 18);
		button.setRegionsFromAtlas(Assets.getUiAtlas(), "btn_common");
		// An x of 96 with a width of 288 puts the button's centre at 96 + 144 = 240, the middle of
		// the screen.
		button.setX(96);
		button.setY(y);
		button.setSize(288, 69);
		button.setOrigin(144, 33);
		return button;
	}
}
