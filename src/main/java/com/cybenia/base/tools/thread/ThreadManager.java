/*
 * Process-wide singleton around a fixed pool of 15 threads. execute hands work straight to the
 * pool to run concurrently. queueTask appends to a serial queue that one long-lived pool thread
 * drains in order, one task at a time. Once started, that worker keeps one pool thread blocked in
 * take, leaving 14 for execute.
 */
package com.cybenia.base.tools.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

public class ThreadManager {
    private static ThreadManager instance;
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(15);
    private TaskQueue taskQueue = new TaskQueue();

    private ThreadManager() {
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mThreadPool.execute(runnable);
    }

    public void execute(FutureTask<?> future) {
        if (future == null) {
            return;
        }
        // The Future returned by submit is discarded; callers read results from the FutureTask
        // they passed in.
        mThreadPool.submit(future);
    }

    public void destroy() {
        // shutdown lets work already in the pool finish, and later execute calls are rejected with
        // RejectedExecutionException.
        mThreadPool.shutdown();
    }

    public void queueTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        taskQueue.add(runnable);
    }

    private class TaskQueue {
        private LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        /**
         * Guarded by add's lock; set once and never cleared, so at most one worker is ever started
         * and all queued tasks share it.
         */
        private boolean running = false;

        public synchronized void add(Runnable r) {
            queue.add(r);
            // 只启动一个工作线程，按顺序执行队列中的任务
            if (!running) {
                running = true;
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (true) {
                                // A runtime exception thrown by a task is caught here so the loop
                                // keeps going and later tasks still run.
                                Runnable task = queue.take();
                                try {
                                    task.run();
                                } catch (RuntimeException e) {
                                }
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                });
            }
        }
    }
}
