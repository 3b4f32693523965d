/*
 * Runs tasks on a thread pool whose unbounded PriorityBlockingQueue hands out higher integer
 * priorities first and, within a tie, earlier submissions first. Every task reaching execute is
 * wrapped in a PriorityRunnable, and the queue sorts these by compareTo. The submit overloads
 * store the priority in a thread-local that the overridden execute reads and then resets to 0.
 */
package com.pelvavex.live.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ZGLPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Carries the priority from a submit overload into execute on the same calling thread; a
     * thread that never called submit reads 0.
     */
    private ThreadLocal<Integer> local = new ThreadLocal<Integer>() {

        @Override
        public Integer initialValue() {
            return 0;
        }
    };

    public ZGLPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, getWorkQueue());
    }

    public ZGLPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, getWorkQueue(), handler);
    }

    public ZGLPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, ThreadFactory handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, getWorkQueue(), handler);
    }

    public ZGLPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, getWorkQueue(), threadFactory, handler);
    }

    public static PriorityBlockingQueue getWorkQueue() {
        return new PriorityBlockingQueue();
    }

    @Override
    public void execute(Runnable command) {
        final int priority = local.get();
        try {
            execute(command, priority);
        } finally {
            // Reset in finally so that a rejected or throwing call still leaves 0 for the next
            // plain execute on this thread, instead of a stale priority.
            local.set(0);
        }
    }

    public void execute(Runnable command, int priority) {
        super.execute(new PriorityRunnable(command, priority));
    }

    public Future<?> submit(Runnable task, int priority) {
        // The inherited submit wraps the task in a Future and calls the overridden execute on this
        // same thread, which picks the stored value up.
        local.set(priority);
        return super.submit(task);
    }

    public <T> Future<T> submit(Runnable task, T result, int priority) {
        local.set(priority);
        return super.submit(task, result);
    }

    public <T> Future<T> submit(Callable<T> task, int priority) {
        local.set(priority);
        return super.submit(task);
    }

    public static class PriorityRunnable<E extends Comparable<? super E>> implements Runnable, Comparable<PriorityRunnable<E>> {
        private int priority;
        private static final AtomicLong seq = new AtomicLong();
        /**
         * Stamped from a counter shared by all instances, so tasks created earlier get smaller
         * numbers and run first when priorities tie.
         */
        private final long seqNum = seq.getAndIncrement();

        public Runnable run;

        public PriorityRunnable(Runnable run, int p) {
            this.run = run;
            priority = p;
        }

        /**
         * Returns negative for the entry that should leave the queue first: priority 5 against 1
         * gives -1, so 5 runs first; at equal priority the lower seqNum wins, and 0 comes back
         * only when both wrap the same Runnable.
         */
        public int compareTo(PriorityRunnable<E> other) {
            if (priority == other.priority) {
                if (other.run == run) {
                    return 0;
                }
                return seqNum < other.seqNum ? -1 : 1;
            }
            return priority > other.priority ? -1 : 1;
        }

        public int getPriority() {
            return priority;
        }

        public Runnable getRun() {
            return run;
        }

        public void run() {
            run.run();
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

    }
}
