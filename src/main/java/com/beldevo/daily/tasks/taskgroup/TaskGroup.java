package com.beldevo.daily.tasks.taskgroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its tasks side by side, each in its own thread. run() returns once every "must" task has
 * ended; "may" tasks can still be running then, and shutdown() interrupts them.
 */
public class TaskGroup implements Runnable {
	private List<Runnable> mustTasks = new ArrayList<Runnable>();
	private List<Runnable> mayTasks = new ArrayList<Runnable>();
	private List<Thread> mayThreads = new ArrayList<Thread>();

	public synchronized void addMust(Runnable task) {
		mustTasks.add(task);
	}

	public synchronized void addMay(Runnable task) {
		mayTasks.add(task);
	}

	@Override
	public void run() {
		List<Thread> mustThreads = new ArrayList<Thread>();
		// Holding the lock while starting makes addMust and addMay wait until every thread is
		// started.
		synchronized (this) {
			// May threads are recorded so shutdown can reach them; must threads are kept only
			// locally for the join.
			for (Runnable task : mayTasks) {
				Thread thread = new Thread(task);
				mayThreads.add(thread);
				thread.start();
			}
			for (Runnable task : mustTasks) {
				Thread thread = new Thread(task);
				mustThreads.add(thread);
				thread.start();
			}
		}
		try {
			for (Thread thread : mustThreads) {
				thread.join();
			}
		} catch (InterruptedException e) {
			// An interrupt ends the wait early but leaves the must threads running; the flag is
			// restored for the caller.
			Thread.currentThread().interrupt();
		}
	}

	public synchronized void shutdown() {
		for (Thread thread : mayThreads) {
			if (thread.isAlive()) {
				thread.interrupt();
			}
		}
	}
}
