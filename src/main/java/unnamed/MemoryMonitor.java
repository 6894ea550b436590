package unnamed;

/**
	Periodically runs the garbage collector and prints the memory in use
	to standard error.
*/
public class MemoryMonitor implements Runnable {

	/** @param msPerSample Number of milliseconds between memory usage prints. */
	public MemoryMonitor(int msPerSample) {
		this.msPerSample = msPerSample;
		// Sampling starts at construction. The thread inherits the creator's daemon status, so a
		// non-daemon creator keeps the JVM running.
		Thread t = new Thread(this);
		t.start();
	}


	public void run() {
		try {
			// Loops until the thread is interrupted.
			Runtime rt = Runtime.getRuntime();
			while (true) {
				rt.gc();
				// Used heap in bytes, total minus free, after requesting a collection.
				System.err.println("Memory in use: " + (rt.totalMemory() - rt.freeMemory()));
				Thread.sleep(msPerSample);
			}
		} catch (InterruptedException e) {
			System.err.println("Memory monitor halted.");
		}
	}


	// Number of milliseconds between samples.
	private int msPerSample;
}
