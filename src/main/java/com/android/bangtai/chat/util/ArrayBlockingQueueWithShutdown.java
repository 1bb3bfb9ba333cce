/*
 * One ReentrantLock guards the deque and both conditions. put waits on notFull while the deque is
 * at capacity, take waits on notEmpty while it is empty, and each signals the other side after
 * changing the deque. shutdown sets the flag under the lock and wakes every waiter, which loops
 * back into checkNotShutdown and throws.
 */
package com.android.bangtai.chat.util;

import java.util.ArrayDeque;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A bounded blocking queue; after shutdown() a blocked take or put, and every later one, ends
 * with InterruptedException. start() opens it again.
 */
public class ArrayBlockingQueueWithShutdown<E> {

	private final ArrayDeque<E> items;

	private final int capacity;

	private final ReentrantLock lock;

	private final Condition notEmpty;

	private final Condition notFull;

	/**
	 * Volatile so isShutdown() can read it without the lock; it is written only while the lock is
	 * held.
	 */
	private volatile boolean isShutdown = false;

	public ArrayBlockingQueueWithShutdown(int capacity, boolean fair) {
		this.capacity = capacity;
		this.items = new ArrayDeque<E>(capacity);
		this.lock = new ReentrantLock(fair);
		this.notEmpty = lock.newCondition();
		this.notFull = lock.newCondition();
	}

	public void start() {
		lock.lock();
		try {
			isShutdown = false;
		} finally {
			lock.unlock();
		}
	}

	public void shutdown() {
		lock.lock();
		try {
			isShutdown = true;
			notEmpty.signalAll();
			notFull.signalAll();
		} finally {
			lock.unlock();
		}
	}

	public boolean isShutdown() {
		return isShutdown;
	}

	public void put(E e) throws InterruptedException {
		if (e == null) {
			throw new NullPointerException();
		}
		lock.lockInterruptibly();
		try {
			while (items.size() == capacity) {
				checkNotShutdown();
				notFull.await();
			}
			// Checked even when there is room, so any put after shutdown throws: a queue of
			// capacity 5 holding 2 items still rejects it.
			checkNotShutdown();
			items.addLast(e);
			notEmpty.signal();
		} finally {
			lock.unlock();
		}
	}

	public E take() throws InterruptedException {
		lock.lockInterruptibly();
		try {
			// Shutdown is checked only while the deque is empty, so items queued earlier still
			// come out: with 2 queued, two takes succeed and the third throws.
			while (items.isEmpty()) {
				checkNotShutdown();
				notEmpty.await();
			}
			E e = items.removeFirst();
			notFull.signal();
			return e;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Takes the head without waiting; throws NoSuchElementException when empty.
	 */
	public E remove() {
		lock.lock();
		try {
			E e = items.removeFirst();
			notFull.signal();
			return e;
		} finally {
			lock.unlock();
		}
	}

	public boolean isEmpty() {
		lock.lock();
		try {
			return items.isEmpty();
		} finally {
			lock.unlock();
		}
	}

	public void clear() {
		lock.lock();
		try {
			items.clear();
			// signalAll because clearing can free every slot at once.
			notFull.signalAll();
		} finally {
			lock.unlock();
		}
	}

	private void checkNotShutdown() throws InterruptedException {
		if (isShutdown) {
			throw new InterruptedException("queue is shut down");
		}
	}
}
