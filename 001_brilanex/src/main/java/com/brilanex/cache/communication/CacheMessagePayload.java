package com.brilanex.cache.communication;

import java.io.Serializable;

/**
 * The evict message sent between instances: the key of the changed entry and, optionally, its
 * version. It travels Java-serialized, so its fields stay within String.
 */
public class CacheMessagePayload implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String version;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
