package com.zennelia.news.app.firebase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out a new id for each notification, used as its request code and notification id.
 */
public class NotificationID {
    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int getID() {
        // Counting starts at 1 and lasts for the process. After a restart the ids start again from
        // 1.
        return counter.incrementAndGet();
    }
}
