/*
 * Receives cache invalidation messages on one topic and evicts stale entries from the caches held
 * in CacheMessenger. Each message is deserialized into a CacheMessagePayload through a stream that
 * resolves only that class and String. For each cache holding the key, the entry is invalidated
 * when its version is set and differs from the message's. On a loss event the Subscriber drops its
 * connection and subscription. When the connection returns, it re-subscribes to the remembered
 * topic with a fresh handler.
 */
package com.brilanex.cache.communication;

import com.google.common.cache.LoadingCache;

import io.nats.streaming.Message;
import io.nats.streaming.MessageHandler;
import io.nats.streaming.StreamingConnection;
import io.nats.streaming.Subscription;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Subscriber implements ConnectionUser {

	final static Logger logger = LogManager.getLogger(Subscriber.class);
	private String topicName;
	private StreamingConnection streamingConnection;
	private Subscription subscription;
	private NatsStreamingConnection natsStreamingConnection;
	private SubscriberMessageHandler subscriberMessageHandler;

	Subscriber(NatsStreamingConnection natsStreamingConnection) {

		// The connection is captured here; subscribe uses this field directly, so it must be
		// non-null when subscribe runs.
		this.streamingConnection = natsStreamingConnection.getStreamingConnection();
		natsStreamingConnection.registerForConnectionEvents(this);
		this.natsStreamingConnection = natsStreamingConnection;
		subscriberMessageHandler = new SubscriberMessageHandler();
	}

	public Subscription getSubscription() {
		return subscription;
	}

	/**
	 * Subscribes to the topic in streaming server and sets the topic name
	 * 
	 * @param topicName
	 * @return subscription
	 * @throws InterruptedException
	 * @throws TimeoutException
	 * @throws IOException
	 */
	public Subscription subscribe(String topicName)
			throws InterruptedException, TimeoutException, IOException {
		// topicName is stored only after this call returns, so a failed subscribe keeps the
		// earlier topic, which reconnects reuse.
		subscription = streamingConnection.subscribe(topicName, subscriberMessageHandler);
		logger.info("subscription has been made to the topic {}", topicName);
		this.topicName = topicName;
		return subscription;
	}

	public void close() {
		try {
			// Deregistering first means a reestablished event arriving after this point will not
			// re-subscribe this instance.
			natsStreamingConnection.deregisterForConnectionNotification(this);
			if (subscription != null) {
				subscription.close(true);
			}
			subscription = null;
			logger.info("Subscription has been closed to the topic {}", topicName);
		} catch (IOException e) {
			logger.info("IO exception while closing the subscription");
		}

	}

	@Override
	public void connectionReestablished(StreamingConnection streamingConnection) {
		this.streamingConnection = streamingConnection;
		try {
			logger.info("Attempting to re-subscribe to the topic {} ", topicName);
			// connectionLost has usually nulled this already; the old subscription belonged to the
			// lost connection, so a new one is made with a new handler.
			this.subscription = null;
			subscriberMessageHandler = new SubscriberMessageHandler();
			subscribe(topicName);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the thread that delivered the event can still see the
			// interrupt.
			Thread.currentThread().interrupt();
			logger.error("Interrupted Exception while resubscribing to NATS streaming server");
		} catch (TimeoutException e) {
			logger.error("Timeout Exception while resubscribing to NATS streaming server");
		} catch (IOException e) {
			logger.info("IOException while resubscribing to NATS streaming server");
		}
	}

	@Override
	public void connectionLost() {
		logger.info("Subscription has been lost to the topic {}", topicName);
		this.streamingConnection = null;
		this.subscription = null;
	}

	private class SubscriberMessageHandler implements MessageHandler {
		public void onMessage(Message msg) {
			ByteArrayInputStream bis = new ByteArrayInputStream(msg.getData());
			CacheMessagePayload cacheMessagePayload = null;
			ObjectInput in = null;

			try {
				in = new ObjectInputStream(bis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						String className = desc.getName();
						// Only these two class names are resolved; any other class in the stream
						// raises InvalidClassException, which the IOException branch below logs.
						if (!CacheMessagePayload.class.getName().equals(className)
								&& !String.class.getName().equals(className)) {
							throw new InvalidClassException(className,
									"Unexpected class in cache message");
						}
						return super.resolveClass(desc);
					}
				};
				cacheMessagePayload = (CacheMessagePayload) in.readObject();
			} catch (IOException e) {
				logger.error("IOException while deserializing the Object");
			} catch (ClassNotFoundException e) {
				logger.error("ClassNotFoundException while deserializing the Object");
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {
				}
			}

			logger.info("Susbscriber: topic {} Received the message {}", topicName, msg);
			// Nothing to invalidate when the payload could not be read
			if (cacheMessagePayload == null) {
				// A failed read leaves the payload null, and returning here skips the cache scan.
				return;
			}
			List<LoadingCache> cacheManagerList = CacheMessenger.getCacheManagerList();

			String key = cacheMessagePayload.getKey();
			String version = cacheMessagePayload.getVersion();

			// With no registered caches, onMessage throws IllegalStateException back into the NATS
			// client rather than dropping the message silently.
			if (!cacheManagerList.isEmpty()) {
				for (LoadingCache cm : cacheManagerList) {
					// Values in every registered cache must implement CachedEntity for this cast
					// to succeed.
					CachedEntity cachedEntity = (CachedEntity) cm.getIfPresent(key);
					if (cachedEntity != null) {
						CacheMessagePayload cachedKeyAndVersion = cachedEntity.getKeyAndVersion();
						String cachedValueVersion = cachedKeyAndVersion.getVersion();
						logger.info(
								"Checking whether the cache value for the key {} is eligible for invalidation",
								key);
						// Example: an entry with no version is never invalidated. An entry at
						// version "3" is invalidated by a message carrying "4" or no version, and
						// kept by one carrying "3".
						if (cachedValueVersion != null && !cachedValueVersion.equals(version)) {

							logger.info("Invalidating the cache value for the key {}", key);
							cm.invalidate(key);
						}
					}
				}
			} else {
				throw new IllegalStateException("No Cache Found, Unable to invalidate cache entry");
			}

		}
	}

}
