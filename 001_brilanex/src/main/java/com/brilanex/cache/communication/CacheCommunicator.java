package com.brilanex.cache.communication;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Sends cache messages to topics and hands out subscribers. isActive reports whether a streaming
 * connection is currently held.
 */
public interface CacheCommunicator {
	/**
	 * Send the payload to the topic name All the registered Subscribers will
	 * receive the message
	 * 
	 * @param payload
	 * @param topicName
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws TimeoutException
	 */
	void sendMessage(CacheMessagePayload payload, String topicName) throws InterruptedException,
			IOException, TimeoutException;

	/**
	 * Returns a subscriber that is already subscribed to the topic.
	 */
	Subscriber createSubscriber(String topicName) throws InterruptedException, IOException,
			TimeoutException;
	
	public boolean isActive();

	public boolean reConnect() throws IOException, InterruptedException;
}
