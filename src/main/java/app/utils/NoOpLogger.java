/*
 * Discards every message, so log calls have no effect.
 */
package app.utils;

public class NoOpLogger {
    public static final void log(String msg) {
        /// do nothing
    }
}
