/*
 * Holds one process-wide NatsTransporter in a static field and manages its life cycle. initialize
 * builds one from the settings and connects it, or installs a NoOpNatsTransporter when the
 * disableNats system property is true. getNatsTransporter hands it out, shutdown closes and clears
 * it, and isConnected reports on it. All four public methods synchronize on the class, so the null
 * checks and assignments on the field cannot interleave.
 */
package com.brilanex.cpaas.nats;

import com.brilanex.cpaas.nats.common.configuration.NatsConnectionSettings;
import com.brilanex.cpaas.nats.exception.NatsException;
import com.brilanex.cpaas.nats.infrastructure.NatsTransporter;
import com.brilanex.cpaas.nats.infrastructure.NoOpNatsTransporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NatsConnector {

    private static final Logger logger = LoggerFactory.getLogger(NatsConnector.class);
    /**
     * Null until initialize sets it, or until getNatsTransporter sets it in disabled mode;
     * shutdown sets it back to null so initialize can run again.
     */
    private static NatsTransporter natsTransporter;

    private NatsConnector() {
    }

    public static synchronized void initialize(NatsConnectionSettings natsConnectionSettings) {
        if (natsTransporter == null) {
            if (isNatsDisabled()) {
                natsTransporter = getNoOpNatsConnection();
            } else {
                natsTransporter = new NatsTransporter(natsConnectionSettings);
                natsTransporter.connect();
            }
        } else {
            logger.warn("NATS Connector already initialized");
        }
    }

    public static synchronized NatsTransporter getNatsTransporter() {
        if (natsTransporter == null) {
            if (isNatsDisabled()) {
                natsTransporter = getNoOpNatsConnection();
            } else {
                // Unless disableNats is set, initialize must run first, and callers get this
                // exception rather than null.
                throw new NatsException("NATS connection is not initialized, first initialize !!!");
            }
        }
        return natsTransporter;
    }

    private static NatsTransporter getNoOpNatsConnection() {
        logger.warn("System property disableNats is true, NATS is not initialized");
        return new NoOpNatsTransporter();
    }

    private static boolean isNatsDisabled() {
        String disableNats = System.getProperty("disableNats");
        // The comparison ignores case, so "TRUE" also disables; an absent property gives null,
        // which yields false.
        return "true".equalsIgnoreCase(disableNats);
    }

    public static synchronized void shutdown() {
        if (natsTransporter != null) {
            natsTransporter.close();
            natsTransporter = null;
        }
    }

    public static synchronized boolean isConnected() {
        return natsTransporter != null && natsTransporter.isConnected();
    }
}
