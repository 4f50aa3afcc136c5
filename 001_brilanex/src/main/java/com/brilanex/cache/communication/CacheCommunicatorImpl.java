/*
 * Implements CacheCommunicator on top of one NatsStreamingConnection holder.
 * connectToNatsStreaming must run first to create and open that holder. After that, sendMessage
 * turns a payload into bytes with Java object serialization and hands them to a Publisher created
 * on first use, and createSubscriber builds a Subscriber on the same holder. Publisher and
 * Subscriber both register with the holder for connection events, so they pick up its reconnects.
 * isActive and reConnect report on the holder's current StreamingConnection.
 */
package com.brilanex.cache.communication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class CacheCommunicatorImpl implements CacheCommunicator {

	private static final Logger logger = LogManager.getLogger(CacheCommunicator.class);
	NatsStreamingConnection natsStreamingConnection;
	Publisher publisher;

	@Override
	public void sendMessage(CacheMessagePayload payload, String topicName)
			throws InterruptedException, IOException, TimeoutException {
		// Publishing needs a live StreamingConnection in the holder, not just a holder; otherwise
		// the caller gets IllegalStateException.
		if (natsStreamingConnection != null
				&& natsStreamingConnection.getStreamingConnection() != null) {

			// The Publisher is built once and reused; its constructor registers it with the
			// holder, so building one per message would add another event listener each time.
			if (publisher == null) {
				publisher = new Publisher(natsStreamingConnection);
			}

			// Receivers must read these bytes with ObjectInputStream; the Subscriber resolves only
			// the CacheMessagePayload and String class names.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(payload);
			oos.flush();
			byte[] data = bos.toByteArray();

			publisher.publish(topicName, data);
			logger.info("Published the message with key : {}", payload.getKey());
		} else {
			throw new IllegalStateException(
					"Cannot publish the message, NATS server might be down !!!");
		}
	}

	@Override
	public Subscriber createSubscriber(String topicName)
			throws IOException, TimeoutException, InterruptedException {
		// The Subscriber copies the holder's current connection and registers for events before
		// the subscribe call below.
		Subscriber subscriber = new Subscriber(natsStreamingConnection);
		try {
			subscriber.subscribe(topicName);
		} catch (IOException e) {
			// The caught exception is not chained; the caller sees only this text with the topic
			// and the server URL.
			throw new IOException(String.format(
					" IO Exception happened during subscription to the topic %s "
							+ "NATS - possible reason could be NATS streaming server %s is not running ",
					topicName, natsStreamingConnection.getConnectionUrl()));
		} catch (TimeoutException e) {
			throw new TimeoutException(String.format(
					"Subscription timeout happened during subscription to the topic %s - possible reason could be "
							+ "NATS streaming server %s is not running",
					topicName, natsStreamingConnection.getConnectionUrl()));
		}
		return subscriber;
	}


	/**
	 * Must be called before sendMessage or createSubscriber. The holder is created only once and
	 * reused on later calls, and connect keeps any connection it already holds.
	 */
	void connectToNatsStreaming(String connectionUrl, String clusterId, String clientId)
			throws IOException, InterruptedException {

		// Create the connection holder if it does not exist yet
		getNatsStreamingConnection();

		try {
			natsStreamingConnection.connect(connectionUrl, clusterId, clientId);
		} catch (IOException e) {
			throw new IOException(String.format(
					" IO Exception happened during connection to NATS - possible reason could be "
							+ "NATS streaming server %s is not running ",
					connectionUrl));
		}
	}

	private NatsStreamingConnection getNatsStreamingConnection() {
		if (natsStreamingConnection == null) {
			natsStreamingConnection = new NatsStreamingConnection();
		}
		return natsStreamingConnection;
	}

	@Override
	public boolean isActive() {
		return natsStreamingConnection.getStreamingConnection() != null;
	}

	/**
	 * This is provided as an alternate solution to re-establish the
	 * connectivity to Streaming server manually.
	 */
	@Override
	public boolean reConnect() throws IOException, InterruptedException {

		if (natsStreamingConnection != null) {
			natsStreamingConnection.reConnect();
		} else {
			logger.error(
					"Streaming Connection is not created. Streaming connection should have been created "
							+ "before reConnect !!! ");
		}
		return natsStreamingConnection.getStreamingConnection() != null;
	}

}
