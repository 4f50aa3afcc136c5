/*
 * Wraps a single NATS Streaming connection for the application: it connects after Spring
 * construction, publishes TransportMessage objects as JSON, and routes subscriptions through one
 * SubscriptionHandler per registered Subscriber. Registered messengers and their handlers are kept
 * in two lists. After reConnect rebuilds the connection, every handler subscribes again and every
 * NatsConnectionEventListener is told the connection is back. A ConnectionMonitor, built with this
 * instance and the configured reconnect interval, is handed to the connection options. close stops
 * that monitor before closing the connection and emptying both lists.
 */
package com.brilanex.cpaas.nats.infrastructure;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brilanex.cpaas.nats.common.configuration.NatsConnectionSettings;
import com.brilanex.cpaas.nats.common.message.TransportMessage;
import com.brilanex.cpaas.nats.exception.NatsException;
import com.brilanex.cpaas.nats.util.NatsUtil;

import io.nats.client.Connection;
import io.nats.streaming.MessageHandler;
import io.nats.streaming.Options;
import io.nats.streaming.StreamingConnection;
import io.nats.streaming.StreamingConnectionFactory;
import io.nats.streaming.SubscriptionOptions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NatsTransporter implements DisposableBean {
    private static final Logger logger = LoggerFactory.getLogger(NatsTransporter.class);
    private StreamingConnection streamingConnection;
    private final NatsConnectionSettings connectionSettings;
    private final Options connectionOptions;
    /**
     * Every messenger accepted by register, in registration order; the notify methods walk it to
     * reach connection listeners, and close empties it.
     */
    private final List<Messenger> messengers = new ArrayList<>();
    /**
     * One handler per registered Subscriber; reConnect replays subscribe on each, so a
     * subscription attempted while disconnected is retried from here.
     */
    private final List<SubscriptionHandler> subscriptionHandlers = new ArrayList<>();
    private ObjectMapper objectMapper;
    private final ConnectionMonitor connectionMonitor;
    private final String clientId;

    @Autowired
    public NatsTransporter(NatsConnectionSettings natsConnectionSettings) {
        validateConnectionSettings(natsConnectionSettings);
        this.connectionSettings = natsConnectionSettings;
        // The monitor is built before the options because buildConnectionOptions hands it to the
        // options builder; it also receives this transporter.
        this.connectionMonitor = new ConnectionMonitor(this, natsConnectionSettings.getReConnectInterval());
        this.connectionOptions = buildConnectionOptions(connectionMonitor);
        this.objectMapper = NatsUtil.buildObjectMapperWithTransportable();
        this.clientId = connectionSettings.getClientId();
    }

    @PostConstruct
    public void connect() {
        try {
            logger.info("Connecting to Nats Server on {}:{} with Client Id [{}]", connectionSettings.getNatsServerIp(), connectionSettings.getNatsServerPort(), clientId);
            final StreamingConnectionFactory cf = new StreamingConnectionFactory(connectionOptions);
            streamingConnection = cf.createConnection();
            logger.info("Successfully Connected to Nats Server");
        } catch (final Exception ex) {
            // A duplicate client id is fatal: close stops the monitor and clears both lists, then
            // the NatsException escapes to the caller. Any other failure is only logged, and
            // streamingConnection keeps the value it had before the call, so after a failed first
            // attempt it is still null and isConnected is false.
            if (ex.getMessage() != null && ex.getMessage().contains("clientID already registered")) {
                logger.error("Duplicate Client Id [{}], NATS Connection can't be established", clientId);
                close();
                throw new NatsException(String.format("Client-Id: %s is already registered", clientId), ex);
            }
            logger.error("{}", ex.getMessage());
        }
    }

    private void validateConnectionSettings(final NatsConnectionSettings natsConnectionSettings) {
        new ConnectionSettingsValidator(natsConnectionSettings).validate();
    }

    private Options buildConnectionOptions(final ConnectionMonitor connectionMonitor) {
        logger.info("{}", connectionSettings);
        try {
            return new ConnectionOptionsBuilder(connectionSettings, connectionMonitor).build();
        } catch (final Exception ex) {
            // Any builder failure, checked or not, is rethrown as NatsException, so a bad
            // configuration fails bean construction.
            throw new NatsException(String.format("Configuration Error : %s ", ex.getMessage()), ex);
        }
    }

    public String getClientId() {
        return clientId;
    }

    public void register(final Messenger messenger) {
        if (messenger == null) {
            throw new NatsException("Messenger can't be null");
        }
        // Subscribing happens before the messenger is stored, so if the subscription list fails
        // validation the messenger is not registered at all. A messenger that is both a Subscriber
        // and a listener gets both treatments.
        if (messenger instanceof Subscriber) {
            registerForSubscription((Subscriber) messenger);
        }
        // A listener registered while disconnected is told at once that the connection is lost, so
        // it starts in the same state as listeners registered earlier.
        if (!isConnected() && (messenger instanceof NatsConnectionEventListener)) {
            ((NatsConnectionEventListener) messenger).connectionLost();
        }
        messengers.add(messenger);
    }

    private void registerForSubscription(final Subscriber subscriber) {
        logger.info("Register for Subscription");
        validateSubscription(subscriber.getSubscriptions());
        // The handler subscribes at once; when not connected, subscribe only logs, and the handler
        // is still kept for the resubscribe that reConnect performs.
        final SubscriptionHandler subscriptionHandler = new SubscriptionHandler(subscriber, objectMapper, this);
        subscriptionHandler.subscribe();
        subscriptionHandlers.add(subscriptionHandler);
    }

    private void validateSubscription(final List<Subscription> subscriptions) {
        if (subscriptions == null || subscriptions.isEmpty()) {
            throw new NatsException("Subscription List can't be empty");
        }
        for (final Subscription subscription : subscriptions) {
            if (subscription == null) {
                throw new NatsException("Subscription can't be null");
            }
        }
    }

    public boolean publish(String subject, TransportMessage message) {

        // Validation sits outside the try, so a blank subject or a null message throws
        // NatsException instead of returning false.
        validatePublishRequest(subject, message);
        try {
            // The sender id is written into the caller's message object before serialising, so the
            // JSON carries this client's id.
            message.setSenderId(clientId);
            final String msgBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(message);
            if (isConnected()) {
                logger.info("\n============= Start Sending NATS Message to Subject [{}]=============\n {}", subject, msgBody);
                // The body is pretty-printed JSON encoded with the platform default charset. Only
                // this path returns true; a lost connection or any exception from serialising or
                // publishing yields false.
                streamingConnection.publish(subject, msgBody.getBytes());
                logger.info("\n============= End Sending NATS Message =============");
                return true;
            } else {
                logger.error("Connection to NATS Server is not established, unable to deliver the message to the subject : {}, Message : {}", subject, msgBody);
            }
        } catch (Exception e) {
            logger.error("Exception in publishing message", e);
        }
        return false;
    }

    private void validatePublishRequest(String subject, TransportMessage message) {
        if (StringUtils.isBlank(subject)) {
            throw new NatsException("Subject can't be empty");
        }
        if (message == null) {
            throw new NatsException("Message can't be empty");
        }
    }

    void subscribe(final String subject, final MessageHandler messageHandler, final String queueGroup, final SubscriptionOptions subscriptionOptions) {
        try {
            if (isConnected()) {
                // A non-blank queue group makes a queue subscription, so members of the group
                // share the messages; a blank or null group gives a plain subscription. Failures
                // are logged and swallowed, leaving the handler to be retried on the next
                // reconnect.
                if (StringUtils.isNotBlank(queueGroup)) {
                    streamingConnection.subscribe(subject, queueGroup, messageHandler, subscriptionOptions);
                } else {
                    streamingConnection.subscribe(subject, messageHandler, subscriptionOptions);
                }
            } else {
                logger.error("Can't Subscribe to [{}] now, as Connection to NATS is not established, will subscribe once the connection is established.", subject);
            }
        } catch (Exception ex) {
            logger.error("Error in subscribing", ex);
        }
    }

    public boolean isConnected() {
        // Each link is null-checked because connect can leave streamingConnection null, and only
        // the CONNECTED status counts; any other status reports false.
        return streamingConnection != null && streamingConnection.getNatsConnection() != null &&
                streamingConnection.getNatsConnection().getStatus() == Connection.Status.CONNECTED;
    }

    public synchronized void close() {
        logger.info("Calling close() on NATS Connection");
        try {
            connectionMonitor.stop();
            if (streamingConnection != null) {
                logger.info("Closing NATS Connection");
                streamingConnection.close();
                logger.info("NATS Connection closed successfully");
            }
        } catch (Exception e) {
            logger.error("Exception in closing NATS Connection, error : [{}]",  e.getMessage());
        } finally {
            // Clearing in finally means even a failed close leaves no messenger to notify and no
            // handler to resubscribe. streamingConnection is not set to null here, so isConnected
            // relies on the connection's status.
            subscriptionHandlers.clear();
            messengers.clear();
        }
    }

    void reConnect() {
        logger.info("Trying to reconnect to the NATS Server");
        // The old connection is discarded before connect builds a new one. Subscriptions are
        // restored before listeners hear connectionReEstablished, so a listener reacting to that
        // event already has its subscriptions active. If connect fails without throwing, nothing
        // is resubscribed or notified.
        cleanUpConnection();
        connect();
        if (isConnected()) {
            doReSubscribeForAllSubscribers();
            notifyReconnectedEvent();
            logger.info("Successfully reconnected to NATS Server");
        }
    }

    private void cleanUpConnection() {
        // Like close(), this closes whatever the status is. It nulls the field even when close
        // throws, so connect starts fresh.
        if (streamingConnection != null) {
            try {
                streamingConnection.close();
            } catch (final Exception ex) {
                logger.warn("Unexpected error occurred while closing NATS Connection!", ex);
            } finally {
                streamingConnection = null;
            }
        }
    }

    private void doReSubscribeForAllSubscribers() {
        // Each handler rereads its Subscriber's subscription list, so the list current at
        // reconnect time is used.
        subscriptionHandlers.forEach(SubscriptionHandler::subscribe);
    }

    void notifyReconnectedEvent() {
        // Each listener call has its own try, so one failing listener does not stop the others
        // from being notified.
        for (Messenger messenger : messengers) {
            try {
                if (messenger instanceof NatsConnectionEventListener) {
                    ((NatsConnectionEventListener) messenger).connectionReEstablished();
                }
            } catch (Exception ex) {
                logger.error("Exception while notifying reconnect event.", ex);
            }
        }
    }

    void notifyDisconnectedEvent() {
        for (Messenger messenger : messengers) {
            try {
                // Same per-listener isolation as notifyReconnectedEvent; nothing inside this class
                // calls this method.
                if (messenger instanceof NatsConnectionEventListener) {
                    ((NatsConnectionEventListener) messenger).connectionLost();
                }
            } catch (Exception ex) {
                logger.error("Exception while notifying connection lost event.", ex);
            }
        }
    }

    @Override
    public void destroy() {
        // Spring calls destroy on context shutdown because the class implements DisposableBean,
        // and it delegates to close.
        logger.info("Stopping NATS Client on Spring Context destroy");
        close();
    }
}
