/*
 * Forwards messages to the Gdx.app logger, deriving each tag from the caller argument through
 * tagOf. logFormat formats with Locale.US, so numbers print the same whatever the device locale.
 */
package com.prileren.jewels.util;

import com.badlogic.gdx.Gdx;

import java.util.Locale;

public class Log {

    public static void debug(Object from, String message) {
        Gdx.app.debug(tagOf(from), message);
    }

    public static void error(Object from, String message) {
        Gdx.app.error(tagOf(from), message);
    }

    public static void error(Object from, String message, Exception exception) {
        Gdx.app.error(tagOf(from), message, exception);
    }

    public static void log(Object from, String message) {
        Gdx.app.log(tagOf(from), message);
    }

    public static void logFormat(Object from, String pattern, Object... args) {
        log(from, String.format(Locale.US, pattern, args));
    }

    /**
     * A String is used as the tag itself, a Class gives its simple name, any other object its
     * runtime class's simple name, and null the text "null"; passing this tags with the calling
     * class.
     */
    private static String tagOf(Object from) {
        return from == null ? "null"
                : from instanceof String ? (String) from
                : from instanceof Class ? ((Class<?>) from).getSimpleName()
                : from.getClass().getSimpleName();
    }
}
