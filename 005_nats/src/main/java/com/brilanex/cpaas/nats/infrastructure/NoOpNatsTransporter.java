/*
 * A NatsTransporter subclass that never connects: register, connect and close do nothing, and
 * publish reports success without sending. The parent constructor still runs in full, so the
 * nested NoOpNatsSettings supplies values for the validator, the options builder and the monitor.
 */
package com.brilanex.cpaas.nats.infrastructure;

import com.brilanex.cpaas.nats.common.configuration.NatsConnectionSettings;
import com.brilanex.cpaas.nats.common.message.TransportMessage;

public class NoOpNatsTransporter extends NatsTransporter {

    public NoOpNatsTransporter() {
        // Because connect is overridden, the PostConstruct call leaves streamingConnection null
        // and isConnected returns false.
        super(new NoOpNatsSettings());
    }

    @Override
    public void register(Messenger messenger) {
        //NoOp Implementation
    }

    @Override
    public boolean publish(String subject, TransportMessage message) {
        //NoOp Implementation
        return true;
    }

    @Override
    public void connect() {
        //NoOp Implementation
    }

    @Override
    public synchronized void close() {
        //NoOp Implementation
    }

    static class NoOpNatsSettings implements NatsConnectionSettings {

        @Override
        public String getNatsServerIp() {
            return "0.0.0.0";
        }

        @Override
        public String getNatsServerPort() {
            return "5656";
        }

        @Override
        public String getClientId() {
            return "mock-client";
        }

        @Override
        public String getClusterId() {
            return null;
        }

        @Override
        public Integer getConnectTimeout() {
            return null;
        }

        @Override
        public Integer getPubAckTimeout() {
            return null;
        }

        @Override
        public String getDiscoverPrefix() {
            return null;
        }

        @Override
        public Integer getMaxPubAcksInFlight() {
            return null;
        }

        @Override
        public Integer getPingInterval() {
            return null;
        }

        @Override
        public Integer getPingsMaxOut() {
            return null;
        }

        @Override
        public Integer getReConnectInterval() {
            // Uses the validator's own maximum constant as the reconnect interval.
            return ConnectionSettingsValidator.MAX_RECONNECT_INTERVAL_IN_SECONDS;
        }

        @Override
        public boolean isTraceConnection() {
            return false;
        }
    }
}
