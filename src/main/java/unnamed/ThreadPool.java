package unnamed;

import java.util.LinkedList;

public class ThreadPool {

    /**
     * The queue of runnables.
     */
    private LinkedList q;

    private boolean entrato;
    private int numth;

    public final void execute(Runnable r) {
        execute(r, false);
    }

    /**
     * Adds the Runnable to the queue. If canGo is true and the queue holds at least
     * numth runnables, it is run on a new daemon thread instead. Does nothing once
     * entrato is set.
     */
    public void execute(Runnable r, boolean canGo) {
        synchronized (this) {
            if ((!entrato)) {
                // With canGo, once numth or more runnables wait, the job bypasses the queue on a
                // temporary thread. With numth 2 and 2 queued, a thread is started.
                if (canGo && (numth <= q.size())) {
                    Thread th = new Thread(r, "ThreadPool-temp");
                    // Daemon, so it won't keep the JVM alive.
                    th.setDaemon(true);
                    th.start();
                } else {
                    q.add(r);
                    // Wakes one thread waiting on this object.
                    notify();
                }
            }
        }
    }
}
