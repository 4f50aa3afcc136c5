/*
 * Holds connection, retry and cache settings in static fields, filled by LoadConfig from
 * config.properties on the classpath and readable or overridable through static accessors.
 * NatsStreamingConnection copies the retry values when it is constructed, so LoadConfig or the
 * setters must run before that for the values to take effect.
 */
package com.brilanex.cache.communication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigLoader {

	/**
	 * In seconds: the retry loop sleeps this value times 1000 milliseconds.
	 */
	private static Integer backoffTimerInterval;
	private static Integer maxretry;
	private static Integer maxBackoffTimerInterval;
	private static String connectionUrl;
	private static String clusterId;
	private static String clientId;
	static Long cacheTime;
	static Long maximumCacheSize;

	public static Integer getMaxBackoffTimerInterval() {
		return maxBackoffTimerInterval;
	}

	public static void setMaxBackoffTimerInterval(Integer maxBackoffTimerInterval) {
		ConfigLoader.maxBackoffTimerInterval = maxBackoffTimerInterval;
	}

	public static Integer getBackoffTimerInterval() {
		return backoffTimerInterval;
	}

	public static void setBackoffTimerInterval(Integer backoffTimerInterval) {
		ConfigLoader.backoffTimerInterval = backoffTimerInterval;
	}

	public static Integer getMaxretry() {
		return maxretry;
	}

	public static void setMaxretry(Integer maxretry) {
		ConfigLoader.maxretry = maxretry;
	}

	/**
	 * Same effect as setMaxretry; both write maxretry.
	 */
	public static void setMaxretrytime(Integer maxretry) {
		ConfigLoader.maxretry = maxretry;
	}

	public static String getConnectionUrl() {
		return connectionUrl;
	}

	public static void setConnectionUrl(String connectionUrl) {
		ConfigLoader.connectionUrl = connectionUrl;
	}

	public static String getClusterId() {
		return clusterId;
	}

	public static void setClusterId(String clusterId) {
		ConfigLoader.clusterId = clusterId;
	}

	public static String getClientId() {
		return clientId;
	}

	public static void setClientId(String clientId) {
		ConfigLoader.clientId = clientId;
	}

	public static Long getCacheTime() {
		return cacheTime;
	}

	public static Long getMaximumCacheSize() {
		return maximumCacheSize;
	}

	public static void setCacheTime(Long cacheTime) {
		ConfigLoader.cacheTime = cacheTime;
	}

	public static void setMaximumCacheSize(Long maximumCacheSize) {
		ConfigLoader.maximumCacheSize = maximumCacheSize;
	}

	public static void LoadConfig() throws IOException {
		Properties prop = new Properties();
		String propFileName = "config.properties";

		// The file is looked up through the class loader; if it is absent, FileNotFoundException
		// is thrown, and try-with-resources closes the stream either way.
		try (InputStream inputStream = ConfigLoader.class.getClassLoader().getResourceAsStream(propFileName)) {
			if (inputStream != null) {
				prop.load(inputStream);
			} else {
				throw new FileNotFoundException("property file '" + propFileName + "' not found in the classpath");
			}
		}
		
		// Absent string keys leave these fields null without any error.
		connectionUrl = prop.getProperty("com.cache.communication.connectionurl");
		clusterId = prop.getProperty("com.cache.communication.clusterid");
		clientId = prop.getProperty("com.cache.communication.clientid");
		// Each numeric key must be present and parse as a number; a missing key passes null to
		// parseInt or parseLong, which throws NumberFormatException after the string fields above
		// are already assigned.
		maxretry = Integer.parseInt(prop.getProperty("com.cache.communication.maxnumberofretry"));
		backoffTimerInterval = Integer.parseInt(prop.getProperty("com.cache.communication.backofftimerinterval"));
		maxBackoffTimerInterval = Integer.parseInt(prop.getProperty("com.cache.communication.maxbackofftimerinterval"));
		cacheTime = Long.parseLong(prop.getProperty("com.cache.cachetime"));
		maximumCacheSize = Long.parseLong(prop.getProperty("com.cache.maximumsize"));
	}
}
