/*
 * Callback for objects that Assets.dispose releases once registered.
 */
package com.prileren.jewels.assets;

public interface Disposable {
    void dispose();
}
