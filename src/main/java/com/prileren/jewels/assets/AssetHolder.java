package com.prileren.jewels.assets;

/**
 * Instances passed to Assets.registerDisposable are released when Assets.dispose runs.
 */
public interface AssetHolder extends Disposable {
    void release();

    @Override
    default void dispose() {
        release();
    }
}
