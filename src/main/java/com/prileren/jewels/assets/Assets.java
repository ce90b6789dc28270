/*
 * Keeps one shared libgdx AssetManager that loads the game's texture atlases and sound effects and
 * hands them out by path. Startup runs init, then loadAll to queue every atlas and all sounds,
 * then update on each frame until it returns true; only after that may the getters be used.
 * dispose tears down the dependent caches and registered objects before the manager itself and
 * nulls it, which lets ensureLoaded start the whole cycle again.
 */
package com.prileren.jewels.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.prileren.jewels.util.Log;

public class Assets {
    /**
     * Computed once as 1 minus the square root of 0.3, about 0.452.
     */
    public static final float softEdge = (1.0f - ((float) Math.sqrt(0.3f)));
    /**
     * 1 minus the cube root of 0.3, about 0.331.
     */
    public static final float softEdgeCube = 1.0f - (float) Math.pow(0.30000001192092896d, 0.3333333333333333d);
    /**
     * Null before init and after dispose; every getter and queue method dereferences it, so
     * calling them then throws.
     */
    private static AssetManager manager;
    /**
     * Objects handed to registerDisposable; each is disposed at the start of dispose.
     */
    private static final Array<Disposable> disposables = new Array<Disposable>();
    private static final TextureLoader.TextureParameter textureParams = new TextureLoader.TextureParameter();
    private static final BitmapFontLoader.BitmapFontParameter fontParams;

    static {
        textureParams.minFilter = Texture.TextureFilter.Linear;
        textureParams.magFilter = Texture.TextureFilter.Linear;
        fontParams = new BitmapFontLoader.BitmapFontParameter();
        fontParams.minFilter = Texture.TextureFilter.Linear;
        fontParams.magFilter = Texture.TextureFilter.Linear;
    }

    /**
     * Works only for a path queued with queueSound and finished by update; the manager rejects
     * assets not yet loaded.
     */
    public static Sound getSound(String name) {
        return manager.get(name, Sound.class);
    }

    public static TextureAtlas getAtlas(String name) {
        return manager.get(name, TextureAtlas.class);
    }

    public static TextureAtlas getUiAtlas() {
        return getAtlas("atlas/ui.atlas");
    }

    public static TextureAtlas getPayAtlas() {
        return getAtlas("atlas/pay.atlas");
    }

    public static TextureAtlas getEffectAtlas() {
        return getAtlas("atlas/effect.atlas");
    }

    public static TextureAtlas getFontAtlas() {
        return getAtlas("atlas/font.atlas");
    }

    public static TextureAtlas getGameAtlas() {
        return getAtlas("atlas/game.atlas");
    }

    public static TextureAtlas getGame2Atlas() {
        return getAtlas("atlas/game2.atlas");
    }

    public static TextureAtlas getGame3Atlas() {
        return getAtlas("atlas/game3.atlas");
    }

    public static TextureAtlas getGame4Atlas() {
        return getAtlas("atlas/game4.atlas");
    }

    /**
     * Looks up the region named number with the given index in the game3 atlas; the atlas returns
     * null if no such index exists.
     */
    public static TextureRegion getNumberRegion(int index) {
        return getGame3Atlas().findRegion("number", index);
    }

    public static void queueSound(String fileName) {
        manager.load(fileName, Sound.class);
    }

    public static void queueAtlas(String fileName) {
        manager.load(fileName, TextureAtlas.class);
    }

    /**
     * Registering the manager with Texture lets libgdx reload managed textures through it after
     * the graphics context is lost.
     */
    public static void init() {
        try {
            manager = new AssetManager();
            Texture.setAssetManager(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads part of the queue per call and returns true once everything queued has finished, so
     * call it each frame until it does.
     */
    public static boolean update() {
        return manager.update();
    }

    public static void loadAll() {
        queueAtlas("atlas/ui.atlas");
        queueAtlas("atlas/game.atlas");
        queueAtlas("atlas/game2.atlas");
        queueAtlas("atlas/game3.atlas");
        queueAtlas("atlas/game4.atlas");
        queueAtlas("atlas/effect.atlas");
        queueAtlas("atlas/font.atlas");
        queueAtlas("atlas/pay.atlas");
        SoundPlayer.loadSounds();
    }

    /**
     * Runs only if init ran. Caches holding manager-owned assets, such as glyph regions and cached
     * sounds, are dropped before manager.dispose frees those assets, so none points at a freed
     * one; the manager is then set to null so ensureLoaded can rebuild it.
     */
    public static void dispose() {
        if (manager != null) {
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
            BackgroundManager.disposeAll();
            Numbers.release();
            Fonts.unload();
            SoundPlayer.stopAll();
            try {
                manager.dispose();
                manager = null;
                Texture.setAssetManager(null);
            } catch (Exception e) {
                Log.error(Assets.class, "Dispose AssetManager error", e);
            }
        }
    }

    public static void registerDisposable(Disposable disposable) {
        try {
            // Identity comparison, so the same object is added only once even if equals would
            // match another.
            if (!disposables.contains(disposable, true)) {
                disposables.add(disposable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The texture is created outside the manager, so the caller owns it and must dispose it.
     */
    public static Texture loadTexture(String file) {
        Texture texture = new Texture(file);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Loads without mipmaps in the requested pixel format; the caller must dispose the result, as
     * BackgroundManager does for its backgrounds.
     */
    public static Texture loadTextureFormat(String file, Pixmap.Format format) {
        Texture texture = new Texture(Gdx.files.internal(file), format, false);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Only queues the assets; the caller must still pump update until it returns true before using
     * the getters.
     */
    public static void ensureLoaded() {
        try {
            if (manager == null) {
                init();
                loadAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
