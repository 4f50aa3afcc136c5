/*
 * Receives connection, error and connection-lost callbacks from the NATS client and turns them
 * into logs and actions on the owning NatsTransporter. A CLOSED event schedules
 * natsTransporter.reConnect after reConnectInterval seconds on a private single-thread scheduler,
 * unless stop() has been called. A DISCONNECTED event reaches the transporter once per connection,
 * and RECONNECTED forwards a reconnect notice. Both flags are volatile, so changes made by stop()
 * or by one callback are visible to code running on other threads.
 */
package com.brilanex.cpaas.nats.infrastructure;

import io.nats.client.Connection;
import io.nats.client.ConnectionListener;
import io.nats.client.Consumer;
import io.nats.client.ErrorListener;
import io.nats.streaming.ConnectionLostHandler;
import io.nats.streaming.StreamingConnection;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Setups listeners to track connection events (connect/re-connect/close) and errors
 */
class ConnectionMonitor implements ConnectionListener, ConnectionLostHandler, ErrorListener {

    private static final Logger logger = LoggerFactory.getLogger(ConnectionMonitor.class);
    private final NatsTransporter natsTransporter;
    /**
     * With a single thread, scheduled reconnect attempts run one at a time.
     */
    private final ScheduledExecutorService reConnectScheduler;
    private final Integer reConnectInterval;
    /**
     * Only stop() sets this; once it is true, CLOSED no longer schedules reconnects.
     */
    private volatile boolean isStopped;
    /**
     * Limits listeners to one disconnect notice per connection. It is reset on CONNECTED and
     * RECONNECTED.
     */
    private volatile boolean isDisconnectedEventSent;

    ConnectionMonitor(NatsTransporter natsTransporter, Integer reConnectInterval) {
        this.natsTransporter = natsTransporter;
        this.reConnectInterval = reConnectInterval;
        this.reConnectScheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * It is used to get notified about when connection to NATS is closed and disconnected
     */
    @Override
    public void connectionEvent(Connection conn, ConnectionListener.Events type) {
        switch (type) {
            case CONNECTED:
                logger.info("NATS connection is opened.");
                isDisconnectedEventSent = false;
                break;
            case CLOSED:
                logger.info("NATS connection is closed, isStopped : {}", isStopped);
                if (!isStopped) {
                    logger.error("Nats Connection is lost, will retry in {} seconds", reConnectInterval);
                    // Example: with reConnectInterval 5, a close at time t triggers reConnect
                    // about 5 seconds later; each further CLOSED event schedules another attempt.
                    reConnectScheduler.schedule(natsTransporter::reConnect, reConnectInterval, TimeUnit.SECONDS);
                }
                break;
            case DISCONNECTED:
                logger.info("NATS connection is disconnected, isStopped : {}", isStopped);
                notifyDisconnectedEvent();
                break;
            case DISCOVERED_SERVERS:
                logger.info("Discovered NATS Sever(s)");
                break;
            case RECONNECTED:
                logger.info("NATS RECONNECTED Event");
                // The flag is reset before notifying, so the next DISCONNECTED after this recovery
                // is reported again.
                isDisconnectedEventSent = false;
                natsTransporter.notifyReconnectedEvent();
                break;
            case RESUBSCRIBED:
                logger.info("NATS RESUBSCRIBED Event");
                break;
            case LAME_DUCK:
                logger.warn("NATS LAME_DUCK Event");
                break;
            default:
                break;
        }
    }

    private void notifyDisconnectedEvent() {
        // Later DISCONNECTED events before a CONNECTED or RECONNECTED are only logged.
        if(!isDisconnectedEventSent){
            natsTransporter.notifyDisconnectedEvent();
            isDisconnectedEventSent = true;
        }
    }

    void stop(){
        // The flag is set before shutdownNow, so a CLOSED event raised while stopping skips
        // scheduling; a schedule call on a shut-down executor would throw
        // RejectedExecutionException.
        isStopped = true;
        reConnectScheduler.shutdownNow();
    }

    /**
     * Used to notify about asynchronous errors NATS server sends to connection
     */
    @Override
    public void errorOccurred(Connection connection, String error) {
        logger.error("Error Occurred for Connection : {} Error : {}", connection, error);
    }

    /**
     * Used to notify about asynchronous errors in client code
     */
    @Override
    public void exceptionOccurred(Connection connection, Exception ex) {
        logger.error("Exception Occurred for Connection : {} Error : {}", connection, ex.getMessage());
    }

    /**
     * Used to notify about slow consumers
     */
    @Override
    public void slowConsumerDetected(Connection connection, Consumer consumer) {
        logger.error("Slow Consumer Detected for Connection : {} Consumer : {}", connection, consumer);
    }

    @Override
    public void connectionLost(StreamingConnection streamingConnection, Exception ex) {
        // Only the exception message is logged, and no reconnect is scheduled from here.
        logger.error("{}", ex.getMessage());
    }
}
