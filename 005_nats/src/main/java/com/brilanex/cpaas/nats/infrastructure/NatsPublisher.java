/*
 * Spring bean that publishes TransportMessages through a shared NatsTransporter and registers
 * itself with that transporter right after construction. publish only delegates and returns the
 * transporter's boolean result, and the connection callbacks only write logs.
 */
package com.brilanex.cpaas.nats.infrastructure;

import com.brilanex.cpaas.nats.common.message.TransportMessage;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NatsPublisher implements Publisher, NatsConnectionEventListener {

    /**
     * Tags the recovery message, which is logged at WARN level, with the "-INFO" marker.
     */
    private static final Marker INFO_MARKER = MarkerFactory.getMarker("-INFO");
    private static final Logger logger = LoggerFactory.getLogger(NatsPublisher.class);

    private NatsTransporter natsTransporter;

    @Autowired
    public NatsPublisher(NatsTransporter natsTransporter) {
        this.natsTransporter = natsTransporter;
    }

    @Override
    @PostConstruct
    public void register() {
        // Runs once through @PostConstruct, after the constructor has set natsTransporter.
        natsTransporter.register(this);
    }

    @Override
    public boolean publish(String subject, TransportMessage transportMessage) {
        return natsTransporter.publish(subject, transportMessage);
    }

    @Override
    public void connectionLost() {
        logger.error("..... [NatsPublisher] Connection to NATS is Lost .....");
    }

    @Override
    public void connectionReEstablished() {
        logger.warn(INFO_MARKER, "..... [NatsPublisher] Connection to NATS is re-established .....");
    }
}
