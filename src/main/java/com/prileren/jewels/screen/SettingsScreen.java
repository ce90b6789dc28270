/*
 * Wraps the dialog package's SettingsScreen stage, named in full since this class shares its name.
 */
package com.prileren.jewels.screen;

/**
 * Shows the settings page.
 */
public class SettingsScreen extends StageScreen {
    public SettingsScreen() {
        super(new com.prileren.jewels.dialog.SettingsScreen());
    }
}
