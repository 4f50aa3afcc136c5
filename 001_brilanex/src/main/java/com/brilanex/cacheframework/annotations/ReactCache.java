/*
 * Static helpers that invoke a caller-supplied lookup or removal callback, returning the lookup's
 * Mono unchanged.
 */
package com.brilanex.cacheframework.annotations;

import reactor.core.publisher.Mono;

public class ReactCache<T> {

	public static <T> Mono<T> lookUpMono(ReactCacheLookupMono<T> reactCacheLookup) {
		return reactCacheLookup.reactCacheable();
	}

	public static <T> void remove(ReactCacheRemove reactCacheRemove) {
		reactCacheRemove.remove();
	}

}
