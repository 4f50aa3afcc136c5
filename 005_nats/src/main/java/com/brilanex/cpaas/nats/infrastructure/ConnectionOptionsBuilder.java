/*
 * Translates NatsConnectionSettings into streaming Options and attaches one ConnectionMonitor as
 * connection listener, error listener and connection-lost handler. Null settings are skipped, so
 * the library's own defaults apply to them.
 */
package com.brilanex.cpaas.nats.infrastructure;

import com.brilanex.cpaas.nats.common.configuration.NatsConnectionSettings;

import io.nats.streaming.Options;

import java.time.Duration;

/**
 * Constructs Connection Options from Connection Settings
 */
class ConnectionOptionsBuilder {

    private final NatsConnectionSettings connectionSettings;
    private final ConnectionMonitor connectionMonitor;

    ConnectionOptionsBuilder(NatsConnectionSettings connectionSettings, ConnectionMonitor connectionMonitor) {
        this.connectionSettings = connectionSettings;
        this.connectionMonitor = connectionMonitor;
    }

    Options build() {
        Options.Builder optionsBuilder = new Options.Builder();
        optionsBuilder.clientId(connectionSettings.getClientId());
        // A null or empty cluster id falls back to "test-cluster".
        if (connectionSettings.getClusterId() != null && !connectionSettings.getClusterId().isEmpty()) {
            optionsBuilder.clusterId(connectionSettings.getClusterId());
        } else {
            optionsBuilder.clusterId("test-cluster");
        }
        if (connectionSettings.getConnectTimeout() != null) {
            // Timeout and ping values are whole seconds: a connectTimeout of 3 becomes
            // Duration.ofSeconds(3).
            optionsBuilder.connectWait(Duration.ofSeconds(connectionSettings.getConnectTimeout()));
        }
        if (connectionSettings.getPubAckTimeout() != null) {
            optionsBuilder.pubAckWait(Duration.ofSeconds(connectionSettings.getPubAckTimeout()));
        }
        if (connectionSettings.getDiscoverPrefix() != null) {
            optionsBuilder.discoverPrefix(connectionSettings.getDiscoverPrefix());
        }
        if (connectionSettings.getMaxPubAcksInFlight() != null) {
            optionsBuilder.maxPubAcksInFlight(connectionSettings.getMaxPubAcksInFlight());
        }
        if (connectionSettings.getPingInterval() != null) {
            optionsBuilder.pingInterval(Duration.ofSeconds(connectionSettings.getPingInterval()));
        }
        if (connectionSettings.getPingsMaxOut() != null) {
            optionsBuilder.maxPingsOut(connectionSettings.getPingsMaxOut());
        }
        // The flag is a primitive boolean, so tracing is on only when it is true.
        if (connectionSettings.isTraceConnection()) {
            optionsBuilder.traceConnection();
        }
        // reConnectInterval is not passed to the library here; ConnectionMonitor uses it for its
        // own scheduled reconnects.
        optionsBuilder.natsUrl(buildNatsUrl());
        // The same monitor instance serves all three callback roles.
        optionsBuilder.connectionListener(connectionMonitor);
        optionsBuilder.errorListener(connectionMonitor);
        optionsBuilder.connectionLostHandler(connectionMonitor);
        return optionsBuilder.build();
    }

    private String buildNatsUrl() {
        return "nats://" + connectionSettings.getNatsServerIp() + ":" + connectionSettings.getNatsServerPort();
    }
}
