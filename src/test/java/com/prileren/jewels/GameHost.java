/*
 * Builds the activity through Robolectric and replaces Gdx.gl with a proxy GL20. It gives
 * AndroidGraphics a 480x800 surface so libGDX renders without a device. Each input helper
 * dispatches to the libGDX view, then runs a frame. frame() first lets the main looper run what is
 * due in one 16 ms step, so the device clock and libGDX's frame time advance together. The static
 * findSwap and lined work on a copied colour grid, so a test can find a legal move without
 * touching the board.
 */
package com.prileren.jewels;

import android.app.Application;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.prileren.jewels.board.BoardView;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.screen.LoadingScreen;
import com.prileren.jewels.screen.MenuScreen;
import com.raldato.activity.SnailActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's part under Robolectric: starts the app as Android would, stands in for the GPU with a
 * GL20 that draws nothing, drives frames at 60 a second of the device's clock (libGDX reads it for its
 * frame time), and delivers touches and BACK
 * through the libGDX view and the Home key to the activity. Used by the launcher and by the tests
 * that run the game.
 */
public class GameHost {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;
    private static final float FRAME = 1f / 60f;

    public final ActivityController<SnailActivity> controller;
    public final SnailActivity activity;
    private final AndroidGraphics graphics;
    private final GL10 gl10;
    /**
     * The current gesture's start time; every MotionEvent until the next DOWN carries it, so all
     * events of one gesture share it.
     */
    private long downTime;

    public GameHost() {
        // The device's media player plays every track for an hour (a looping short clip would spin the looper).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // setup() runs the activity through create, start and resume, so the game already exists
        // when this returns.
        controller = Robolectric.buildActivity(SnailActivity.class).setup();
        activity = controller.get();
        // Passed where AndroidGraphics's renderer callbacks take a GL10; every call on it returns
        // null.
        gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null);
        // Set after setup, replacing any GL set while the activity started, so all later GL calls
        // from the game reach the proxy.
        Gdx.gl = Gdx.gl20 = gpu();
        graphics = (AndroidGraphics) Gdx.graphics;
        // Gives libGDX the 480x800 surface that the tap coordinates in tests and scripts refer to.
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    /** A GL20 that draws nothing: fresh names, status queries answer 1, strings "". */
    private static GL20 gpu() {
        // One counter for every generated name, so textures, buffers and shaders all get distinct
        // non-zero names.
        AtomicInteger names = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                        // Buffer forms such as glGenTextures(n, buffer) get a fresh name in each
                        // slot from position to limit.
                        if (args != null && args.length > 1 && args[1] instanceof IntBuffer) {
                            IntBuffer buffer = (IntBuffer) args[1];
                            for (int i = buffer.position(); i < buffer.limit(); i++) buffer.put(i, names.incrementAndGet());
                        }
                        // Forms that return an int, such as glCreateProgram, get the next name;
                        // void forms return null.
                        return type == int.class ? names.incrementAndGet() : null;
                    }
                    // Queries ending in iv write 1 at the buffer's position, so compile and link
                    // status read as GL_TRUE.
                    if (name.endsWith("iv") && args != null) {
                        for (Object arg : args) if (arg instanceof IntBuffer) ((IntBuffer) arg).put(((Buffer) arg).position(), 1);
                    }
                    // Every other call gets the zero of its return type; returning null for a
                    // primitive return type would throw when the proxy unboxes it.
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    if (type == boolean.class) return false;
                    if (type == String.class) return "";
                    return null;
                });
    }

    /** One frame of game time: the main looper runs what is due, then libGDX renders. */
    public void frame() {
        // Advances the looper clock by 16 ms, the truncated 1/60 s, running whatever falls due
        // before the draw.
        ShadowLooper.idleMainLooper((long) (FRAME * 1000), TimeUnit.MILLISECONDS);
        // A finishing activity is not drawn again.
        if (exited()) return;
        graphics.onDrawFrame(gl10);
    }

    /** Frames until LoadingScreen leaves; the asset loader's threads get real time between them. */
    public void load() throws InterruptedException {
        // At most 1200 frames. A load that never leaves LoadingScreen ends the loop silently, and
        // the caller's screen check then fails.
        for (int i = 0; i < 1200 && screen() instanceof LoadingScreen; i++) {
            // The sleep gives the loader's threads real wall time, which the looper's simulated
            // clock does not give them.
            Thread.sleep(2);
            frame();
        }
    }

    /**
     * The device's Home key, then the return to the app: the activity pauses and stops, restarts and
     * resumes. libGDX's pause waits for its render thread to draw one more frame, in which the game
     * pauses: the GL view's thread draws it if it runs, else a helper thread here does.
     */
    public void home() throws Exception {
        // Reads AndroidGraphics's private pause flag by reflection, to know when it is waiting for
        // the pause frame.
        Field pausing = AndroidGraphics.class.getDeclaredField("pause");
        pausing.setAccessible(true);
        // The count of "paused" logs before the Home key; the helper thread stops once the count
        // rises.
        long before = pauses();
        Thread renderer = new Thread(() -> {
            try {
                while (pauses() == before) {
                    // Draws only while the pause flag is set, so the helper answers the pause
                    // request and nothing else.
                    if (pausing.getBoolean(graphics)) graphics.onDrawFrame(gl10);
                    Thread.sleep(1);
                }
            } catch (IllegalAccessException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The helper starts before controller.pause(), because pause() does not return until the
        // pause frame has been drawn.
        renderer.start();
        controller.pause();
        // join waits until the log shows the pause, so stop runs only after the game has paused.
        renderer.join();
        controller.stop().restart().resume();
        frame();
    }

    /** The manifest's FROZEN_VERSION meta-data as a build of that flavour holds it. */
    public static Application flavour(String name) {
        // Edits the app's package info in place, so a later VerConfig.init that reads this
        // meta-data sees the flavour name.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("FROZEN_VERSION", name);
        return app;
    }

    /** VerConfig's flags are static and init only adds to them: the default flavour's back. */
    public static void defaultFlavour() {
        // Call this after any test that ran VerConfig.init with another flavour, or its flags
        // carry over into later tests.
        VerConfig.version = VerConfig.FROZEN_VERSION.VER_MELLARIO_ZHIYIFU;
        VerConfig.chargeEnabled = true;
        VerConfig.payEnabled = false;
        VerConfig.daijiMode = false;
        VerConfig.exitTipEnabled = false;
    }

    /** How often libGDX has logged that the game paused. */
    private static long pauses() {
        // Counts every log for the tag since the test began, so callers compare against a count
        // taken earlier.
        return ShadowLog.getLogsForTag("AndroidGraphics").stream().filter(log -> log.msg.equals("paused")).count();
    }

    /** Home's Arcade button, the level's world, then its row in the list (rows 1-7 show unscrolled). */
    public void openLevel(int level) {
        // Each tap is followed by a second of frames, so the next screen is shown before the next
        // tap.
        tap(240, 430);
        run(1);
        // Worlds hold 50 levels and sit 160 pixels apart. Example: level 51 taps y = 253 + 160 =
        // 413.
        tap(240, 253 + 160 * ((level - 1) / 50));
        run(1);
        // Rows are 69 pixels apart, starting at y = 210. Example: level 3 taps 210 + 69 * 2 = 348.
        tap(240, 210 + 69 * ((level - 1) % 50));
    }

    public void run(float seconds) {
        // Rounds to whole frames, so 0.5 s gives 30 and 1 s gives 60. It stops early if the
        // activity finishes.
        for (int i = Math.round(seconds / FRAME); i > 0 && !exited(); i--) frame();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The frame between down and up lets the scene see the press before the release.
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        // Six equal steps with a frame after each; the last lands exactly on (x2, y2) before the
        // finger lifts.
        for (int i = 1; i <= 6; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 6, y1 + (y2 - y1) * i / 6);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    public void back() {
        View view = graphics.getView();
        // Sent to the libGDX view so its key listener passes it to the game, with a frame after
        // both the down and the up.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        // The last argument is the meta state. The event is recycled after dispatch, since obtain
        // takes it from a pool.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    public boolean exited() {
        // True once the game has called finish; frame, run and the launcher stop on it.
        return activity.isFinishing();
    }

    public JewelsGame game() {
        return JewelsGame.instance;
    }

    public Screen screen() {
        return game().getScreen();
    }

    /** The Screen shown, and for the play screen the stage on top of it. */
    public String describe() {
        Screen screen = screen();
        String text = screen == null ? "none" : screen.getClass().getSimpleName();
        if (screen instanceof MenuScreen) {
            // For MenuScreen, the current stage's class shows which page is up within that one
            // screen.
            text += " / " + ((MenuScreen) screen).getCurrentStage().getClass().getSimpleName();
        }
        return exited() ? text + " (exited)" : text;
    }

    /**
     * A drag that holds still at its end before the finger lifts, so a list follows the finger
     * and does not fling on (its fling speed is measured in wall-clock time).
     */
    public void dragAndHold(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int i = 1; i <= 14; i++) {
            // Steps 1 to 6 reach the end, and steps 7 to 14 repeat it, so the finger rests there
            // for eight frames before lifting.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * Math.min(i, 6) / 6, y1 + (y2 - y1) * Math.min(i, 6) / 6);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    /** A swap of two neighbours that lines up three plain jewels of one colour: {x1, y1, x2, y2}, or null. */
    public static int[] findSwap(BoardView board) {
        int[][] colours = new int[8][8];
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Jewel jewel = board.cellAt(x, y).getJewel();
                // Empty cells and special jewels get a code unique to the cell, -1 at (0, 0) down
                // to -64 at (7, 7), so no two of them match each other.
                colours[x][y] = jewel == null || jewel.getKind() != 0 ? -1 - x - 8 * y : jewel.getColorIndex();
            }
        }
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                for (int d = 0; d < 2; d++) {
                    // d = 0 pairs the cell with its right neighbour and d = 1 with the one below,
                    // so each adjacent pair is tried once.
                    int x2 = x + 1 - d, y2 = y + d;
                    if (x2 > 7 || y2 > 7) continue;
                    swap(colours, x, y, x2, y2);
                    // Both moved cells are checked, since either can complete a line in its new
                    // place.
                    boolean match = lined(colours, x, y) || lined(colours, x2, y2);
                    // Swapped back, so the grid keeps the board's layout for the pairs that
                    // follow.
                    swap(colours, x, y, x2, y2);
                    // Returns the first match in x-then-y order, not the best one.
                    if (match) return new int[] {x, y, x2, y2};
                }
            }
        }
        return null;
    }

    private static void swap(int[][] c, int x1, int y1, int x2, int y2) {
        int t = c[x1][y1];
        c[x1][y1] = c[x2][y2];
        c[x2][y2] = t;
    }

    /** Whether the colour at (x, y) stands in a row or column of three or more. */
    public static boolean lined(int[][] c, int x, int y) {
        int h = 1, v = 1;
        // Counts equal codes outward in each direction, and the cell counts itself once. Example:
        // two matching cells to the left make h = 3, a line.
        for (int i = x - 1; i >= 0 && c[i][y] == c[x][y]; i--) h++;
        for (int i = x + 1; i < 8 && c[i][y] == c[x][y]; i++) h++;
        for (int j = y - 1; j >= 0 && c[x][j] == c[x][y]; j--) v++;
        for (int j = y + 1; j < 8 && c[x][j] == c[x][y]; j++) v++;
        return h >= 3 || v >= 3;
    }
}
