/*
 * Sends byte messages to a topic over the holder's StreamingConnection and keeps its own reference
 * to that connection current by listening to the holder's events. While the connection is lost the
 * reference is null and publish throws IllegalStateException; a reestablished event restores it.
 * close only deregisters from events.
 */
package com.brilanex.cache.communication;

import io.nats.streaming.StreamingConnection;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class Publisher implements ConnectionUser {
	private static final Logger logger = LogManager.getLogger(Publisher.class);
	StreamingConnection streamingConnection;
	NatsStreamingConnection natsStreamingConnection;

	Publisher(NatsStreamingConnection natsStreamingConnection) {
		this.natsStreamingConnection = natsStreamingConnection;
		this.streamingConnection = natsStreamingConnection.getStreamingConnection();
		natsStreamingConnection.registerForConnectionEvents(this);
	}

	/**
	 * Publishes the message to NATS streaming server
	 * 
	 * @param topicName
	 * @param message
	 * @throws InterruptedException
	 * @throws TimeoutException
	 * @throws IOException
	 */
	void publish(String topicName, byte[] message)
			throws InterruptedException, TimeoutException, IOException {
		if (streamingConnection != null) {
			// This publish is asynchronous: the ack or error arrives later in this handler and is
			// only logged. The success log below therefore means the client accepted the message,
			// not that the server acknowledged it.
			streamingConnection.publish(topicName, message, (ack, exception) -> {
				logger.info("Inside Ack handler");
				if (exception == null) {
					logger.info("Ack is received {}", ack);
				} else {
					logger.error("Exception occured while sending the message: {} ",
							exception.getMessage());
				}
			});
			logger.info("Publisher: message is published successfully to topic {}", topicName);
		} else {
			throw new IllegalStateException("Streaming Connection is null unable to publish");
		}
	}

	void close() {
		natsStreamingConnection.deregisterForConnectionNotification(this);
	}

	@Override
	public void connectionReestablished(StreamingConnection streamingConnection) {
		// A null connection in the event is ignored and the previous reference is kept.
		if (streamingConnection != null) {
			this.streamingConnection = streamingConnection;
		} else {
			logger.info("Streaming Connection is null, unable to set.");
		}
	}

	@Override
	public void connectionLost() {
		logger.info("Streaming Connection is lost");
		this.streamingConnection = null;
	}
}
