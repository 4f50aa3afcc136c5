/*
 * Wraps a Transportable payload with its subject and sender id, and optionally the library Message
 * it arrived as, so that a consumer can acknowledge it through ack.
 */
package com.brilanex.cpaas.nats.common.message;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.brilanex.cpaas.nats.exception.NatsException;

import io.nats.streaming.Message;

public class TransportMessage {

    private final Transportable payload;

    @JsonIgnore
    private Message rawMessage;

    private String subject;
    private String senderId;

    public TransportMessage() {
        payload = null;
    }

    public TransportMessage(Transportable payload) {
        this.payload = payload;
    }

    public void setRawMessage(Message rawMessage) {
        this.rawMessage = rawMessage;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public Transportable getPayload() {
        return payload;
    }

    public void ack() {
        // Any failure, including a NullPointerException when no raw message was set, is rethrown
        // as NatsException naming the subject.
        try {
            rawMessage.ack();
        } catch (Exception ex) {
            throw new NatsException(String.format("Error in ack() [%s] for Subject [%s]",
                    ex.getMessage(), subject), ex);
        }
    }
}
