/* Stand-in for Crashlytics: no crash-report SDK can be had here; the exception is printed. */
package com.crashlytics.android;

public class Crashlytics {
    /**
     * Prints the trace, where Crashlytics queues it as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        throwable.printStackTrace();
    }
}
