/*
 * Overrides AndroidGraphics' GL ES 2.0 probe under Robolectric so that it always reports support,
 * and the libGDX Android backend sets up its graphics without any native EGL call.
 */
package com.prileren.jewels;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's EGL check: the javax EGL classes are native and cannot run under Robolectric, so
 * AndroidGraphics is told that GL ES 2.0 is there.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
