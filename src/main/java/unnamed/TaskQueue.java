/*
 * Declares three operations: submit a Runnable, flush and stop.
 */
package unnamed;

public interface TaskQueue {
	void submit(Runnable task);

	void flush();

	void stop();
}
