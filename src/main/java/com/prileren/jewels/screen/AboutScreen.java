/*
 * Wraps a new AboutPage in a StageScreen, which gives it input while shown.
 */
package com.prileren.jewels.screen;

import com.prileren.jewels.dialog.AboutPage;

/**
 * Shows the about page.
 */
public class AboutScreen extends StageScreen {
    public AboutScreen() {
        super(new AboutPage());
    }
}
