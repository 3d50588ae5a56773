package com.beldevo.daily.tasks.message;

/**
 * A flag shared between threads, e.g. "the update dialog has been shown".
 */
public class MessageHelper {
	private boolean mark;

	public MessageHelper(boolean initial) {
		this.mark = initial;
	}

	/**
	 * Both methods lock this, so a write is seen by readers on other threads.
	 */
	public synchronized void set(boolean mark) {
		this.mark = mark;
	}

	/**
	 * Answers the current mark.
	 */
	public synchronized boolean set() {
		return mark;
	}
}
