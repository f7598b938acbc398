package com.cybenia.common.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 线程管理类
 */

public class ThreadManager {
	// 任务队列
	private TaskQueue taskQueue;

	// 单例对象，只创建一个ThreadManager对象
	private static ThreadManager instance;

	/**
	 * Fifteen fixed threads serve both direct tasks and the single TaskQueue worker, so that
	 * worker permanently holds one of them.
	 */
	private ExecutorService mThreadPool = Executors.newFixedThreadPool(15);

	// 构造方法私有化
	private ThreadManager() {
		taskQueue = new TaskQueue();
	}

	// 线程管理类的单例对象
	public static synchronized ThreadManager getInstance() {
		// Creation is lazy and guarded by the method lock, so concurrent first calls still yield
		// one instance.
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	/**
	 * 开启一个任务
	 */
	public void execute(Runnable runnable) {
		if (runnable == null) {
			return;
		}

		mThreadPool.execute(runnable);
	}

	/**
	 * 开启一个有返回值的任务
	 */
	public void execute(FutureTask<?> futureTask) {
		if (futureTask == null) {
			return;
		}
		// A FutureTask is itself the Runnable, so its result and exceptions are read from the
		// passed object, not from the Future that submit returns.
		mThreadPool.submit(futureTask);
	}

	/**
	 * 销毁线程池
	 */
	public void destroy() {
		// Already running tasks keep going; the TaskQueue worker blocks in take and is not
		// interrupted, so its thread stays alive.
		mThreadPool.shutdown();
	}

	public void queueTask(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		// Queued tasks run one at a time in insertion order, unlike execute, which may run tasks
		// in parallel.
		taskQueue.add(runnable);
	}

	/**
	 * 任务队列
	 */
	private class TaskQueue {
		private LinkedBlockingQueue<Runnable> queue;
		// 是否已启动取任务的工作线程
		private boolean started;

		public TaskQueue() {
			queue = new LinkedBlockingQueue<Runnable>();
		}

		/**
		 * 添加一个任务
		 */
		public synchronized void add(Runnable r) {
			queue.add(r);
			
			//只启动一个工作线程，依次执行队列中的任务
			if (!started) {
				// Set under the add lock, so at most one worker is ever started; the flag is never
				// reset even if the worker stops.
				started = true;
				mThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						Runnable r;
						while (true) {
							try {
								// Blocks until a task arrives; only an interrupt ends the loop,
								// and a runtime exception thrown by a task is printed and the
								// worker goes on with the next task.
								r = queue.take();
								r.run();
							} catch (InterruptedException e) {
								break;
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
	}
}
