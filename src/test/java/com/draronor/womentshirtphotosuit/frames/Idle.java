/*
 * Polls a condition. It first runs all due main-looper work, then repeatedly sleeps 10 ms of real
 * time for worker threads and advances the paused looper 20 ms, until the condition holds or the
 * deadline passes.
 */
package com.draronor.womentshirtphotosuit.frames;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the paused main looper, with short real sleeps for worker threads, until a state holds. */
final class Idle {
    private Idle() {
    }

    static void until(String what, long millis, BooleanSupplier done) {
        long deadline = System.nanoTime() + millis * 1000000L;
        shadowOf(getMainLooper()).idle();
        boolean held;
        // The condition is checked at least once, so a wait of 0 ms still idles and checks once.
        while (!(held = done.getAsBoolean()) && System.nanoTime() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue("timed out waiting for " + what, held);
    }
}
