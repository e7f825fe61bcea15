/*
 * Hands out process-wide increasing ints starting at 1, which are unique across threads because
 * the counter is atomic.
 */
package com.dramevia.android.utils.notification.generator;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIDGenerator {

	private static final AtomicInteger idCounter = new AtomicInteger(0);
	
	public static int getID() {
		return idCounter.incrementAndGet();
	}
}
