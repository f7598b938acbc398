package com.minedor.impl;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Lets the main looper and the app's own threads (HTTP, timers) run until a condition holds. */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier done) {
        // A step of 0 runs only what is already due, without moving the looper clock.
        until(done, 0);
    }

    /** clockStepMs also moves the looper's clock on each round, so delayed posts come due. */
    public static void until(BooleanSupplier done, long clockStepMs) {
        // The 30 s wall-clock limit turns a condition that never holds into a "timed out" failure
        // instead of a hang.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(clockStepMs, TimeUnit.MILLISECONDS);
            try {
                // Sleeping between rounds gives the app's background threads time to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
