/*
 * Callback whose remove action ReactCache.remove runs synchronously when called.
 */
package com.brilanex.cacheframework.annotations;

public interface ReactCacheRemove {

	void remove();

}
