package com.android.bangtai.chat.util;

public class Async {

	/**
	 * Runs the runnable on a new daemon thread with the given name.
	 */
	public static Thread go(Runnable runnable, String threadName) {
		Thread thread = new Thread(runnable, threadName);
		// A daemon thread does not keep the JVM alive at exit.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
