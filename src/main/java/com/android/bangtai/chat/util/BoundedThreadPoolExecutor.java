package com.android.bangtai.chat.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool with a bounded queue, whose executeBlocking waits for room instead of refusing
 * the task.
 */
public class BoundedThreadPoolExecutor extends ThreadPoolExecutor {

	private final Semaphore room;

	public BoundedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			int capacity, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new ArrayBlockingQueue<Runnable>(capacity),
				threadFactory);
		// A task holds its permit until it has run, so the queue never holds more than capacity tasks,
		// even while a worker that has just finished has not yet taken the next one.
		room = new Semaphore(capacity);
	}

	public void executeBlocking(final Runnable command) throws InterruptedException {
		// Waits while capacity tasks are queued or running; an interrupt ends the wait without
		// taking a permit.
		room.acquire();
		try {
			execute(new Runnable() {
				@Override
				public void run() {
					try {
						command.run();
					} finally {
						// Released even when the task throws, so a failing task never shrinks the
						// room.
						room.release();
					}
				}
			});
		} catch (RuntimeException e) {
			// execute refused the task, so the permit it was holding is given back before
			// rethrowing.
			room.release();
			throw e;
		}
	}
}
