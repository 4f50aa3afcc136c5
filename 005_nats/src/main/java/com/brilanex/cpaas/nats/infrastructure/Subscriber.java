package com.brilanex.cpaas.nats.infrastructure;

import com.brilanex.cpaas.nats.common.message.TransportMessage;

import java.util.List;

/**
 * On register, every listed Subscription is subscribed. A null or empty list, or a null entry,
 * makes register throw NatsException.
 */
public interface Subscriber extends Messenger {

    /**
     * List of Subscription for the current subscriber, which registers the subscriber to the
     * connection to receive incoming messages coming from the specified subjects of NATS Streaming
     * @return List{@link Subscription}
     */
    List<Subscription> getSubscriptions();

    /**
     * This method will be called on the incoming messages from the subscribed topics
     *
     * @param message Message that was received.
     */
    void onMessage(final TransportMessage message);
}
