/*
 * Hands out increasing ids, starting at 1, from one atomic counter shared by every caller.
 */
package com.zalnerex.namgramamnamdesam.Utils;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationId {

    private static final AtomicInteger counter = new AtomicInteger(0);
    public static int getID() {
        return counter.incrementAndGet();
    }
}
