/*
 * Reuses one StringBuilder for building log text.
 */
package log;

public class LogBuilder {

    private final StringBuilder builder = new StringBuilder();

    public StringBuilder builder() {
        // Clears earlier content, so each call starts empty.
        builder.setLength(0);
        return builder;
    }
}
