/*
 * Plays short sound effects and one looping music track, each picked by numeric id. Effect files
 * are queued into the asset manager by loadSounds and fetched into a cache on first play; each id
 * plays at most once until clearPlayedSounds is called. Music is streamed outside the manager and
 * is never paused in place: pausing disposes it and remembers whether it was playing, and resuming
 * or restarting creates a new stream for the remembered track. Sound and music settings in the
 * game data are checked on each play request.
 */
package com.prileren.jewels.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.IntMap;
import com.prileren.jewels.JewelsGame;

public class SoundPlayer {
    private static final IntMap<String> soundFiles;
    private static final IntMap<String> musicFiles;
    /**
     * The only live music stream, or null when none exists.
     */
    private static Music music;
    /**
     * Track last asked for, kept even when music is switched off so it can start later; -1 means
     * none yet.
     */
    private static int currentTrack = -1;
    /**
     * Ids already played since the last clearPlayedSounds, used as a set.
     */
    private static IntMap<Boolean> playedSounds = new IntMap<Boolean>(128, 0.99f);
    private static IntMap<Sound> soundCache = new IntMap<Sound>(128, 0.99f);
    /**
     * Set by pauseMusic if the stream was playing; cleared only by stopAll, so resumeMusic keeps
     * recreating the track after it.
     */
    private static boolean wasPlaying;

    static {
        soundFiles = new IntMap<String>(128, 0.99f);
        soundFiles.put(16, "sound/button1.ogg");
        soundFiles.put(17, "sound/button2.ogg");
        soundFiles.put(18, "sound/locked.ogg");
        soundFiles.put(19, "sound/coming_soon.ogg");
        soundFiles.put(20, "sound/score_appear.ogg");
        soundFiles.put(21, "sound/stars_appear.ogg");
        soundFiles.put(32, "sound/ready_go.ogg");
        soundFiles.put(33, "sound/begin.ogg");
        soundFiles.put(34, "sound/level_up.ogg");
        soundFiles.put(35, "sound/level_complete.ogg");
        soundFiles.put(36, "sound/no_more_matches.ogg");
        soundFiles.put(37, "sound/out_of_moves.ogg");
        soundFiles.put(38, "sound/out_of_time.ogg");
        soundFiles.put(40, "sound/shuffle.ogg");
        soundFiles.put(42, "sound/flip.ogg");
        soundFiles.put(43, "sound/warning.ogg");
        soundFiles.put(44, "sound/bonus.ogg");
        soundFiles.put(45, "sound/object_fell.ogg");
        soundFiles.put(48, "sound/match_3.ogg");
        soundFiles.put(49, "sound/match_more.ogg");
        soundFiles.put(50, "sound/add_lightning.ogg");
        soundFiles.put(51, "sound/add_flame.ogg");
        soundFiles.put(52, "sound/add_hyper.ogg");
        soundFiles.put(53, "sound/effect_lightning.ogg");
        soundFiles.put(54, "sound/effect_flame.ogg");
        soundFiles.put(55, "sound/effect_hyper.ogg");
        soundFiles.put(56, "sound/effect_cracker.ogg");
        soundFiles.put(57, "sound/effect_clock.ogg");
        soundFiles.put(72, "sound/chain_break.ogg");
        soundFiles.put(73, "sound/ice_break.ogg");
        soundFiles.put(74, "sound/ice_freeze.ogg");
        soundFiles.put(75, "sound/box_break.ogg");
        soundFiles.put(64, "sound/good.ogg");
        soundFiles.put(65, "sound/perfect.ogg");
        soundFiles.put(66, "sound/awesome.ogg");
        soundFiles.put(67, "sound/spectacular.ogg");
        soundFiles.put(68, "sound/unbelievable.ogg");
        soundFiles.put(76, "sound/props_hammer.ogg");
        soundFiles.put(77, "sound/props_magic.ogg");
        soundFiles.put(78, "sound/props_move.ogg");
        soundFiles.put(79, "sound/props_tips.ogg");
        soundFiles.put(80, "sound/props_tornado.ogg");
        soundFiles.put(81, "sound/unlock_sucess.ogg");
        soundFiles.put(82, "sound/swap.ogg");
        soundFiles.put(83, "sound/swap_bad.ogg");
        soundFiles.put(84, "sound/target_in.ogg");
        soundFiles.put(85, "sound/target_out.ogg");
        soundFiles.put(86, "sound/fall_impact.ogg");
        soundFiles.put(87, "sound/iceberg_destroy_sfx.ogg");
        soundFiles.put(88, "sound/iceberg_iceberg_sfx.ogg");
        soundFiles.put(89, "sound/winter_glacier.ogg");
        soundFiles.put(90, "sound/winterchill_glacier.ogg");
        soundFiles.put(91, "sound/winterchill_iceberg.ogg");
        soundFiles.put(92, "sound/glacier_sfx.ogg");
        soundFiles.put(93, "sound/glacier_glacier_sfx.ogg");
        soundFiles.put(94, "sound/glacier_iceberg_sfx.ogg");
        soundFiles.put(95, "sound/combo1.ogg");
        soundFiles.put(96, "sound/combo2.ogg");
        soundFiles.put(97, "sound/combo3.ogg");
        soundFiles.put(98, "sound/combo4.ogg");
        soundFiles.put(99, "sound/combo5.ogg");
        soundFiles.put(100, "sound/combo6.ogg");
        soundFiles.put(101, "sound/combo7.ogg");
        musicFiles = new IntMap<String>(8, 0.99f);
        musicFiles.put(0, "music/main.ogg");
        musicFiles.put(1, "music/arcade.ogg");
        musicFiles.put(3, "music/time.ogg");
        musicFiles.put(4, "music/lose.ogg");
        musicFiles.put(5, "music/win.ogg");
    }

    /**
     * The stream loops; the id must have an entry in musicFiles.
     */
    private static Music createMusic(int id) {
        Music music = Gdx.audio.newMusic(Gdx.files.internal(musicFiles.get(id)));
        music.setLooping(true);
        return music;
    }

    /**
     * Called from Assets.dispose before the manager is freed; clearing the cache makes later plays
     * fetch sounds again instead of using freed ones, and resetting the track lets the next
     * playMusic start any id.
     */
    static void stopAll() {
        try {
            soundCache.clear();
            currentTrack = -1;
            if (music != null) {
                music.dispose();
                music = null;
            }
            wasPlaying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only valid while the manager has the sound loaded; the cached object belongs to the manager,
     * not to this class.
     */
    private static Sound loadSound(int id) {
        Sound sound = soundCache.get(id);
        if (sound == null) {
            sound = Assets.getSound(soundFiles.get(id));
            soundCache.put(id, sound);
        }
        return sound;
    }

    static void loadSounds() {
        for (String file : soundFiles.values()) {
            Assets.queueSound(file);
        }
    }

    /**
     * The stream is disposed, not paused, so resumeMusic later plays the track from its start.
     */
    public static void pauseMusic() {
        try {
            if (music != null) {
                if (music.isPlaying()) {
                    wasPlaying = true;
                }
                music.dispose();
                music = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playMusic(int id) {
        try {
            // Asking for the track already current does nothing, so repeated calls do not restart
            // it.
            if (currentTrack != id) {
                if (music != null) {
                    music.dispose();
                    music = null;
                }
                if (JewelsGame.gameData.musicOn) {
                    music = createMusic(id);
                    music.play();
                }
                // Recorded even when music is off, so restartMusic or resumeMusic can play it once
                // music is switched on.
                currentTrack = id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playSound(int id) {
        // Several requests for one id before the next clearPlayedSounds give one playback; with
        // sound off nothing is recorded, so the id stays playable.
        if (JewelsGame.gameData.soundOn && !playedSounds.containsKey(id)) {
            SoundPlayer.loadSound(id).play();
            playedSounds.put(id, true);
        }
    }

    public static void clearPlayedSounds() {
        if (playedSounds.size > 0) {
            playedSounds.clear();
        }
    }

    /**
     * Does nothing unless pauseMusic saw the stream playing and music is enabled.
     */
    public static void resumeMusic() {
        try {
            if (wasPlaying && JewelsGame.gameData.musicOn) {
                if (music != null) {
                    music.dispose();
                    music = null;
                }
                // set default if never played
                if (currentTrack == -1) {
                    currentTrack = 0;
                }
                music = createMusic(currentTrack);
                music.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike resumeMusic, plays whenever music is enabled, whether or not it was playing before;
     * with no track chosen yet it starts track 0.
     */
    public static void restartMusic() {
        try {
            if (music != null) {
                music.dispose();
                music = null;
            }
            if (JewelsGame.gameData.musicOn) {
                if (currentTrack == -1) {
                    currentTrack = 0;
                }
                music = createMusic(currentTrack);
                music.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
