package app.util;

public class Strings {

    /**
     * A builder for a log line that starts with the given text.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
