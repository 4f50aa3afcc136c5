package com.brilanex.cpaas.nats.infrastructure;

/**
 * Should be implemented by any object that wants to participate in message communication
 */
interface Messenger {

    /**
     * Called once to attach the implementer to its transport.
     */
    void register();

}
