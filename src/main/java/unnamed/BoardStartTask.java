/*
 * Runnable that gives its thread to Connection.runReadLoop for the connection it was built with.
 */
package unnamed;

/**
 * The connection's reading thread.
 */
class BoardStartTask implements Runnable {
	private final Connection connection;

	BoardStartTask(Connection connection) {
		this.connection = connection;
	}

	public void run() {
		Connection.runReadLoop(connection);
	}
}
