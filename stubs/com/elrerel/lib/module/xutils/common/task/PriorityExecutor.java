// Stand-in for xUtils3's org.xutils.common.task.PriorityExecutor: a fixed pool that runs queued tasks
// first-in first-out (or last-in first-out) and tells how many are running.
package com.elrerel.lib.module.xutils.common.task;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityExecutor implements Executor {

    private static final AtomicLong SEQ = new AtomicLong();
    private final ThreadPoolExecutor pool;

    public PriorityExecutor(int poolSize, boolean isFIFO) {
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(16, (a, b) -> {
            int c = Long.compare(((Ordered) a).seq, ((Ordered) b).seq);
            return isFIFO ? c : -c;
        });
        pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, queue, r -> {
            Thread t = new Thread(r, "xutils-priority-" + SEQ.get());
            t.setDaemon(true);
            return t;
        });
        pool.allowCoreThreadTimeOut(true);
    }

    public int getActiveCount() {
        return pool.getActiveCount();
    }

    public boolean isBusy() {
        return pool.getActiveCount() >= pool.getCorePoolSize();
    }

    @Override
    public void execute(Runnable runnable) {
        // Tasks are ordered by arrival alone here; xUtils' executor ranks a PriorityRunnable by
        // its priority before its sequence number.
        pool.execute(new Ordered(runnable));
    }

    private static final class Ordered implements Runnable {
        final long seq = SEQ.getAndIncrement();
        final Runnable runnable;

        Ordered(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }
    }
}
