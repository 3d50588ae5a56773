package com.beldevo.daily.as;

import com.beldevo.daily.biz.LoadImgDO;
import com.beldevo.daily.biz.consumer.LoadImageConsumer;
import com.beldevo.daily.util.MyQueue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's background work: a thread pool for tasks and one daemon thread loading the queued
 * images.
 */
public class AsynchronizedInvoke {
	private ExecutorService executor;
	private MyQueue<LoadImgDO> loadImageQueue;

	public void init() {
		executor = Executors.newCachedThreadPool();
		loadImageQueue = new MyQueue<LoadImgDO>();
		Thread consumer = new Thread(new LoadImageConsumer(loadImageQueue), "LoadImageConsumer");
		consumer.setDaemon(true);
		consumer.start();
	}

	/**
	 * Stops taking new tasks; running ones finish. The image thread is a daemon and ends with the
	 * process.
	 */
	public void cleanup() {
		executor.shutdown();
	}

	public <V> Future<V> invoke(Callable<V> callable) {
		return executor.submit(callable);
	}

	public void call(Runnable runnable) {
		executor.execute(runnable);
	}

	public void addLoadImage(LoadImgDO loadImgDO) {
		loadImageQueue.put(loadImgDO);
	}
}
