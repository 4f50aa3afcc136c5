/*
 * Two no-argument callbacks; NatsPublisher implements them to log connection loss and recovery.
 */
package com.brilanex.cpaas.nats.infrastructure;

public interface NatsConnectionEventListener {
    void connectionLost();

    void connectionReEstablished();
}
