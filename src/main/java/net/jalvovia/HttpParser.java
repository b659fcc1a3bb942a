package net.jalvovia;

public final class HttpParser {

    /**
     * Parses a non-negative number of seconds, clamped to the int range.
     * Returns -1 if {@code value} is not a number.
     */
    public static int parseSeconds(String value) {
        try {
            long seconds = Long.parseLong(value);
            if (seconds > 2147483647L) return 2147483647;
            if (seconds < 0L) return 0;
            return (int) seconds;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns the index of the first character at or after {@code index} in
     * {@code value} that is contained in {@code characters}, or
     * {@code value.length()} if there is none.
     */
    public static int skipUntil(String value, int index, String characters) {
        while(index < value.length() && characters.indexOf(value.charAt(index)) == -1) {
            ++index;
        }
        return index;
    }

    /**
     * Returns the index of the first character at or after {@code index} in
     * {@code value} that is neither a space nor a horizontal tab.
     */
    public static int skipWhitespace(String value, int index) {
        char c;
        while(index < value.length() && ((c = value.charAt(index)) == ' ' || c == '\t')) {
            ++index;
        }
        return index;
    }

}
