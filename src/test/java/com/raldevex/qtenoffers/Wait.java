package com.raldevex.qtenoffers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper a task at a time until a condition that a background request brings about
 * holds, so that each state on the way can be seen.
 */
final class Wait {
    static void until(BooleanSupplier condition) {
        // The deadline is checked only while the looper is idle, so a steady stream of tasks never
        // times out.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The condition is checked before each task, so the state left by every single task is
            // seen.
            if (condition.getAsBoolean()) return;
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                continue;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
