/*
 * Runnable that gives its thread to Connection.runPingLoop for the connection it was built with.
 */
package unnamed;

/**
 * The connection's keep-alive thread.
 */
class BoardRefreshTask implements Runnable {
	private final Connection connection;

	BoardRefreshTask(Connection connection) {
		this.connection = connection;
	}

	public void run() {
		Connection.runPingLoop(connection);
	}
}
