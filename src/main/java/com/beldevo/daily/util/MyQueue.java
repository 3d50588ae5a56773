package com.beldevo.daily.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Unbounded blocking queue: take() waits until an element is there.
 */
public class MyQueue<T> {
	private BlockingQueue<T> queue = new LinkedBlockingQueue<T>();

	public void put(T t) {
		try {
			// The queue is unbounded, so put never waits for space; an interrupt is only passed on
			// to the caller.
			queue.put(t);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Waits for an element. An interrupt does not end the wait; the interrupt flag is restored
	 * once an element has been taken.
	 */
	public T take() {
		boolean interrupted = false;
		try {
			while (true) {
				try {
					// LinkedBlockingQueue rejects null elements, so null never comes back from
					// here.
					return queue.take();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
