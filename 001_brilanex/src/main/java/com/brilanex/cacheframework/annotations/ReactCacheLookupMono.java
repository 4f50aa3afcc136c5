/*
 * Callback that produces the Mono ReactCache.lookUpMono returns.
 */
package com.brilanex.cacheframework.annotations;

import reactor.core.publisher.Mono;

public interface ReactCacheLookupMono<T> {
	
	Mono<T> reactCacheable();

}
