/*
 * Polls a condition up to 1000 times, 10 ms apart, idling the main looper before each look so
 * results posted by background tasks get delivered.
 */
package com.brivatix.mahstateboardresult;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Runs the main looper until a background task's answer has arrived. */
final class Wait {

    private Wait() {
    }

    static <T> T until(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // Null and FALSE both mean not yet; after about 10 s the test fails with "timed out".
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
