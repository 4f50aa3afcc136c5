package com.brilanex.cache.communication;

import io.nats.streaming.StreamingConnection;

/**
 * Implemented by Publisher and Subscriber to follow loss and restoration of the shared streaming
 * connection.
 */
public interface ConnectionUser {

	/**
	 * If the Connection User after getting this notification could attempt to
	 * re-subscribe to the NATS streaming server, if the Connection User is a
	 * Subscriber. Similarly, if the Connection User is Publisher sets the
	 * streamingConnection
	 * 
	 * @param streamingConnection
	 */
	void connectionReestablished(StreamingConnection streamingConnection);

	/**
	 * Called after the connection was closed; implementers drop their reference to it.
	 */
	void connectionLost();

}
