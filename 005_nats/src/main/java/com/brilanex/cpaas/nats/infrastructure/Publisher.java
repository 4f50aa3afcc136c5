package com.brilanex.cpaas.nats.infrastructure;

import com.brilanex.cpaas.nats.common.message.TransportMessage;

/**
 * Extending Messenger lets a publisher be passed to NatsTransporter.register.
 */
public interface Publisher extends Messenger {

    /**
     * This method used to publish messages to the given subject
     *
     * @param subject the subject (channel) where messages will be sent to
     * @param message Message that will be published to the specified subject
     * @return boolean true if the message was published successfully, otherwise false
     */
    boolean publish(String subject, final TransportMessage message);
}
