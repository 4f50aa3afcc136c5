package com.brilanex.cache.communication;

/**
 * Holds the cached entity. Setting the Version is optional.
 *
 */
public interface CachedEntity {
	/**
	 * Returns CacheMessagePayload (key,version) Version is optional
	 */
	CacheMessagePayload getKeyAndVersion();
}
