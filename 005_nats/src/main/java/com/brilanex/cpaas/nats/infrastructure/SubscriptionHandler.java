/*
 * Bridges one Subscriber to the NATS Streaming client. It subscribes to each of the Subscriber's
 * subjects through NatsTransporter, with itself as the message handler. It then turns each
 * incoming message into a TransportMessage and hands it to the Subscriber. The same instance
 * serves every subscription of that Subscriber and is subscribed again by NatsTransporter after a
 * reconnect.
 */
package com.brilanex.cpaas.nats.infrastructure;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brilanex.cpaas.nats.common.message.TransportMessage;

import io.nats.streaming.Message;
import io.nats.streaming.MessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SubscriptionHandler implements MessageHandler {
    private static final Logger logger = LoggerFactory.getLogger(SubscriptionHandler.class);
    private final Subscriber subscriber;
    private final ObjectMapper objectMapper;
    private final NatsTransporter natsTransporter;

    SubscriptionHandler(Subscriber subscriber, ObjectMapper objectMapper, NatsTransporter natsTransporter) {
        this.subscriber = subscriber;
        this.objectMapper = objectMapper;
        this.natsTransporter = natsTransporter;
    }

    void subscribe() {
        logger.info("Subscribing to : {}", subscriber.getSubscriptions());
        // getSubscriptions is called afresh on each subscribe, so a resubscribe uses whatever list
        // the Subscriber returns at that moment.
        subscriber.getSubscriptions()
                .forEach(subscription -> natsTransporter.subscribe(subscription.getSubject(),
                        this,
                        subscription.getQueueName(),
                        subscription.getSubscriptionOptions()));
    }

    @Override
    public void onMessage(final Message msg) {
        try {
            final TransportMessage transportMessage =
                    objectMapper.readValue(new String(msg.getData()), TransportMessage.class);

            // Subject and raw message are set after parsing, so any values the JSON body carried
            // for them are overwritten.
            transportMessage.setSubject(msg.getSubject());
            transportMessage.setRawMessage(msg);

            // Logging runs before delivery, so a serialisation failure in logMsg reaches the catch
            // below and the Subscriber does not get that message.
            logMsg(msg, transportMessage);
            subscriber.onMessage(transportMessage);
        } catch (Exception e) {
            // Exceptions from parsing, logging or the Subscriber itself are logged and swallowed,
            // so none reach the streaming client's dispatch.
            logger.error("Error in onMessage", e);
        }
    }

    private void logMsg(Message protocolMsg, TransportMessage transportMessage) throws JsonProcessingException {
        // The pretty-printed re-serialisation is done only when info logging is enabled.
        if (logger.isInfoEnabled()) {
            final String msgBody = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(transportMessage);
            logger.info("\n========== Start Receiving message From NATS ==========\n" +
                            "Sender  : {}\n" +
                            "Handler : {}\n" +
                            "Seq No  : {}\n" +
                            "Body    : {}",
                    transportMessage.getSenderId(),
                    subscriber.getClass().getSimpleName(),
                    protocolMsg.getSequence(),
                    msgBody);
            logger.info("\n========== End Receiving message From NATS ==========");
        }
    }
}
