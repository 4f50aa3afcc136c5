/*
 * Owns the StreamingConnection and keeps the Publisher and Subscriber objects that use it in step
 * with it. connect opens the connection with a lost-connection handler. On a loss, that handler
 * closes and clears the connection, tells each registered ConnectionUser, then retries with a wait
 * that doubles up to a cap. Each successful connect, first or retried, sends
 * CONNECTION_REESTABLISHED with the new connection to all registered users so they replace their
 * stored reference.
 */
package com.brilanex.cache.communication;

import io.nats.streaming.ConnectionLostHandler;
import io.nats.streaming.NatsStreaming;
import io.nats.streaming.Options;
import io.nats.streaming.StreamingConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the NATS Streaming connection and NATS Connection.
 *
 */
class NatsStreamingConnection {

	protected static final Logger logger = LogManager
			.getLogger(NatsStreamingConnection.class);
	/**
	 * Static, so users registered through any holder instance share one list, and notifications
	 * from any instance reach all of them.
	 */
	private static List<ConnectionUser> connectionUsersList = new ArrayList<ConnectionUser>();
	protected String connectionUrl, clusterId, clientId;
	protected Integer numberOfRetries = 0;
	/**
	 * Copied from ConfigLoader when the object is built; if LoadConfig has not run yet, these stay
	 * null.
	 */
	protected Integer maxNumberOfRetry = ConfigLoader.getMaxretry();
	protected StreamingConnection streamingConnection;
	// back off wait time between successive attempts to reconnect to nats
	private Integer backOffTimerInterval = ConfigLoader.getBackoffTimerInterval();
	private Integer maxBackOffTimerInterval = ConfigLoader.getMaxBackoffTimerInterval();
	private NatsConnectionHelper natsConnectionHelper = new NatsConnectionHelper();

	public static List<ConnectionUser> getConnectionUsersList() {
		return connectionUsersList;
	}

	public StreamingConnection getStreamingConnection() {
		return streamingConnection;
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	/**
	 * Creates Connection to Streaming server and NATS Exception handler and
	 * other required configurations
	 * 
	 * @param connectionUrl
	 * @param clusterId
	 * @param clientId
	 * @throws IOException
	 * @throws InterruptedException
	 */
	protected boolean connect(String connectionUrl, String clusterId, String clientId)
			throws IOException, InterruptedException {

		this.connectionUrl = connectionUrl;
		this.clientId = clientId;
		this.clusterId = clusterId;

		// Setup the streaming connection options
		Options.Builder builder = new Options.Builder();
		builder.natsUrl(connectionUrl);

		// Setup the connection lost handler.
		builder.connectionLostHandler(new NATSConnectionLostHandler());

		// Build the Nats Streaming options.
		Options connectionOptions = builder.build();

		// Create the connection and connect.
		if (streamingConnection == null) {
			// A new connection is opened only when none is held, so connect on a live holder keeps
			// the existing one yet still notifies users below.
			streamingConnection = NatsStreaming.connect(clusterId, clientId, connectionOptions);
		}
		logger.info("Connection to NATS Streaming server is successful");
		// No users exist on the very first connect; on later connects, Subscribers re-subscribe
		// and Publishers take the new connection.
		if (!connectionUsersList.isEmpty()) {
			notifyConnectionUsers(ConnectionEvents.CONNECTION_REESTABLISHED);
		}
		return streamingConnection != null;
	}

	/*
	 * Close the NATS streaming connection
	 */
	private void close() {
		try {
			logger.info("Retrying connection to NATS streaming server");
			if (streamingConnection != null) {
				streamingConnection.close();
				// Set to null only when close succeeds; the retry loop and reConnect treat null as
				// meaning a reconnect is needed.
				streamingConnection = null;
			}
		} catch (IOException e) {
			logger.error("IOException while closing Connection to NATS streaming {}", e);
		} catch (TimeoutException e) {
			logger.error("TimeoutException while closing Connection to NATS streaming {}", e);
		} catch (Exception e) {
			logger.error("Exception while closing the connection: {}", e);
		}
	}

	/**
	 * Reopen connection trial
	 */
	boolean retryConnection() {
		// Every exception is logged and turned into false, so the back-off loop simply moves on to
		// its next wait.
		boolean result = false;
		try {
			logger.info("Retrying connection to NATS streaming server");
			result = connect(connectionUrl, clusterId, clientId);
		} catch (IOException e) {
			logger.error("IOException while Retrying the Connection to NATS streaming {}", e);
		} catch (Exception e) {
			logger.error("Exception while retrying the connection: {}", e);
		}
		return result;
	}

	void registerForConnectionEvents(ConnectionUser connectionUsers) {
		connectionUsersList.add(connectionUsers);
		logger.info("registerForConnectionEvents Number of Connection users {}",
				connectionUsersList.size());
	}

	void notifyConnectionUsers(ConnectionEvents event) {
		if (event == ConnectionEvents.CONNECTION_REESTABLISHED) {
			for (ConnectionUser connectionUser : connectionUsersList) {
				connectionUser.connectionReestablished(this.streamingConnection);
			}
		} else if (event == ConnectionEvents.CONNECTION_LOST) {
			for (ConnectionUser connectionUser : connectionUsersList) {
				connectionUser.connectionLost();
			}
		}
	}

	void deregisterForConnectionNotification(ConnectionUser connectionUser) {
		// Removal matches by equals; an object that was never registered leaves the list
		// unchanged.
		if (connectionUsersList.contains(connectionUser)) {
			connectionUsersList.remove(connectionUser);
		}
		logger.info("deregisterForConnectionEvents Number of Connection users {}",
				connectionUsersList.size());
	}

	/**
	 * Tries to re-establish the connection to the streaming server.
	 */
	void reConnect() throws IOException, InterruptedException {
		// Uses the URL, cluster and client IDs stored by the last connect call; when a connection
		// is held, it only logs.
		if (streamingConnection == null) {
			connect(connectionUrl, clusterId, clientId);
		} else {
			logger.error("Streaming Connection is already active");
		}
	}

	private class NATSConnectionLostHandler implements ConnectionLostHandler {
		/**
		 * Order matters: users first drop their references through connectionLost, then the retry
		 * loop's connect sends them the reestablished event. The loop runs on whatever thread
		 * calls this handler, blocking it through every wait.
		 */
		public void connectionLost(StreamingConnection sc, Exception e) {
			logger.error("Connection to NATS streaming is lost {}", e);
			NatsStreamingConnection.this.close();
			notifyConnectionUsers(ConnectionEvents.CONNECTION_LOST);
			natsConnectionHelper.initiateBackoffRetry();
		}
	}

	private class NatsConnectionHelper {

		/**
		 * Retry connection using exponential back off algorithm
		 */
		void initiateBackoffRetry() {
			// Example with interval 2, cap 30 and 6 retries: the waits are 2, 4, 8, 16, 30 and 30
			// seconds, and a wait comes before every attempt, including the first.
			Integer retryAfter = backOffTimerInterval;
			boolean connResult = false;

			for (int i = 0; i < maxNumberOfRetry; i++) {
				try {
					doWait(retryAfter);
				} catch (InterruptedException ex) {
					// After an interrupted wait, the attempt below still goes ahead straight away.
					logger.error("Interrupted exception while retrying the connection to NATS");
				}

				// Retry only if the connection is not already re-established
				if (streamingConnection == null) {
					// Stan Connect retry
					connResult = retryConnection();
				}
				if (connResult) {
					logger.info("Connection to NATS streaming is re-established ");
					break;
				} else {
					retryAfter = Math.min(2 * retryAfter, maxBackOffTimerInterval);
				}
			}
			if (streamingConnection == null) {
				logger.info("Max retry attempts reached, "
						+ "Could not re-establish the connection to NATS streaming");
			}
		}

		private void doWait(int wait_time) throws InterruptedException {
			Thread.sleep(wait_time * 1000);
		}
	}

}
