/*
 * Static access to the current time, in milliseconds and in whole seconds; nothing is cached, so
 * two calls may differ.
 */
package pl.valdanix.presszilla.utility.time;

/**
 * Current wall-clock time, read from System.currentTimeMillis on every call.
 */
public final class Time {

    private Time() {
    }

    public static final class Current {

        private Current() {
        }

        public static long inMiliseconds() {
            return System.currentTimeMillis();
        }

        /**
         * Whole seconds, truncated: 1999 ms gives 1.
         */
        public static long inSeconds() {
            return inMiliseconds() / 1000L;
        }
    }
}
