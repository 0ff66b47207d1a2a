package app.log;

/**
 * The clock that the media code measures timeouts and durations with, in milliseconds.
 */
public final class Clock2 {

    private Clock2() {
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
