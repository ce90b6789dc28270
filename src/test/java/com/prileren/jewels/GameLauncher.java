/*
 * Reads a command script from the path in the play system property. It starts a GameHost, loads
 * it, then runs each command followed by half a second of frames and prints the screen shown. With
 * no property it only starts, loads and prints.
 */
package com.prileren.jewels;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game on the Robolectric device and plays the script named by -Dplay (one command a line:
 * tap X Y, drag X1 Y1 X2 Y2, back, home, wait SECONDS; screen pixels of 480x800, origin top left).
 * After each command it prints the Screen shown (and the play screen's top stage); the game's log goes
 * to stdout.
 * Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void play() throws Exception {
        // Logs from before the stream was set are printed first, so startup output is not lost;
        // later logs go straight to stdout.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println(item);
        ShadowLog.stream = System.out;
        String script = System.getProperty("play", "");
        List<String> commands = script.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(script));

        GameHost host = new GameHost();
        System.out.println("> start: " + host.describe());
        host.load();
        host.run(0.5f);
        System.out.println("> loaded: " + host.describe());

        for (String line : commands) {
            String[] words = line.trim().split("\\s+");
            // After trim and split, the first word is empty only on a blank line; blank lines and
            // lines starting with # are skipped.
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            switch (words[0]) {
                case "tap":
                    // A missing number throws ArrayIndexOutOfBoundsException, and text that is not
                    // a number throws NumberFormatException, ending the run like an unknown
                    // command.
                    host.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                    break;
                case "drag":
                    host.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]),
                            Float.parseFloat(words[3]), Float.parseFloat(words[4]));
                    break;
                case "back":
                    host.back();
                    break;
                case "home":
                    host.home();
                    break;
                case "wait":
                    host.run(Float.parseFloat(words[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown command: " + line);
            }
            // Half a second after every command lets transitions settle before describe reads the
            // screen.
            host.run(0.5f);
            System.out.println("> " + line.trim() + ": " + host.describe());
            // Commands after the activity finishes are not run.
            if (host.exited()) break;
        }
    }
}
