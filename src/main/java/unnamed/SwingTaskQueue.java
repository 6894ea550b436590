package unnamed;

import javax.swing.SwingUtilities;

/**
 * Runs the submitted tasks in order on the Swing event thread. After stop, new tasks are
 * dropped; flush opens the queue again for a new connection.
 */
public class SwingTaskQueue implements TaskQueue {
	private boolean stopped = false;

	public synchronized void submit(Runnable task) {
		if (!stopped)
			SwingUtilities.invokeLater(task);
	}

	public synchronized void flush() {
		stopped = false;
	}

	public synchronized void stop() {
		stopped = true;
	}
}
