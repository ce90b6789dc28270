/*
 * Pools HyperEffect.HyperParticleData objects: when the libGDX Pool has none free, newObject
 * delegates to create, which builds a new one.
 */
package com.prileren.jewels.rules.effects;

import com.badlogic.gdx.utils.Pool;

final class EffectPool extends Pool {
    EffectPool(int size) {
        super(size);
    }

    @Override
    protected Object newObject() {
        return create();
    }

    protected HyperEffect.HyperParticleData create() {
        return new HyperEffect.HyperParticleData();
    }
}
