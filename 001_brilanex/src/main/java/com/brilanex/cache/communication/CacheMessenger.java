/*
 * Static entry point holding the shared communicator and the list of Guava LoadingCache instances
 * that Subscriber scans when an invalidation message arrives. setupCacheCommunicator loads
 * config.properties first, because NatsStreamingConnection copies its retry settings from
 * ConfigLoader when it is constructed. Only then does it connect and store both statics.
 */
package com.brilanex.cache.communication;

import com.google.common.cache.LoadingCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CacheMessenger {
	private static List<LoadingCache> cacheManagerList = new ArrayList<LoadingCache>();
	private static CacheCommunicator cacheCommunicator = null;

	public static CacheCommunicator setupCacheCommunicator(String connectionUrl, String clusterId,
			String clientId, List<LoadingCache> cacheManagers)
			throws InterruptedException, IOException {

		ConfigLoader.LoadConfig();

		CacheCommunicatorImpl communicator = new CacheCommunicatorImpl();
		communicator.connectToNatsStreaming(connectionUrl, clusterId, clientId);
		cacheManagerList = cacheManagers;
		cacheCommunicator = communicator;

		return cacheCommunicator;

	}

	public static List<LoadingCache> getCacheManagerList() {
		return cacheManagerList;
	}

	public static void setCacheManagerList(List<LoadingCache> cacheManagers) {
		cacheManagerList = cacheManagers;
	}

	public static CacheCommunicator getCacheCommunicator() {
		return cacheCommunicator;
	}
}
