/*
 * Wraps the dialog package's HelpScreen stage; the full name avoids the clash with this class's
 * name.
 */
package com.prileren.jewels.screen;

/**
 * Shows the help pages.
 */
public class HelpScreen extends StageScreen {
    public HelpScreen() {
        super(new com.prileren.jewels.dialog.HelpScreen());
    }
}
