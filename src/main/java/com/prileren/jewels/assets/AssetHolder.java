package com.prileren.jewels.assets;

/**
 * Instances passed to Assets.registerHolder are released when Assets.dispose runs.
 */
public interface AssetHolder {
    void release();
}
