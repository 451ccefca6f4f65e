/*
 * Wraps Thread.sleep, so an interrupt during the wait surfaces as InterruptedException.
 */
package com.ralreno.fortress.utils;

public class Time {

	public static void sleep(long millis) throws InterruptedException {
		Thread.sleep(millis);
	}
}
