/*
 * Read-only view of what opening a NATS streaming connection needs: server address, client and
 * cluster ids, timeouts, ping and reconnect tuning, and a tracing flag.
 */
package com.brilanex.cpaas.nats.common.configuration;

public interface NatsConnectionSettings {
    String getNatsServerIp();

    String getNatsServerPort();

    String getClientId();

    String getClusterId();

    Integer getConnectTimeout();

    Integer getPubAckTimeout();

    String getDiscoverPrefix();

    Integer getMaxPubAcksInFlight();

    Integer getPingInterval();

    Integer getPingsMaxOut();

    Integer getReConnectInterval();

    boolean isTraceConnection();
}
