/*
 * Describes one subscription: a required subject, an optional queue name and optional NATS
 * Streaming subscription options, created only through the nested Builder. Its getters are
 * package-private and are read by SubscriptionHandler, which passes the three values to
 * NatsTransporter.subscribe.
 */
package com.brilanex.cpaas.nats.infrastructure;

import com.brilanex.cpaas.nats.exception.NatsException;

import io.nats.streaming.SubscriptionOptions;

import org.apache.commons.lang3.StringUtils;

public class Subscription {
    private final String subject;
    private String queueName;
    /**
     * Null when the builder was not given options; the value is passed to the streaming client
     * unchanged.
     */
    private SubscriptionOptions subscriptionOptions;

    private Subscription(final Builder builder) {
        this.subject = builder.subject;
        this.queueName = builder.queueName;
        this.subscriptionOptions = builder.subscriptionOptions;
    }

    String getSubject() {
        return subject;
    }

    String getQueueName() {
        return queueName;
    }

    SubscriptionOptions getSubscriptionOptions() {
        return subscriptionOptions;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Subscription{");
        // The subject is printed under the label name.
        sb.append("name='").append(subject).append('\'');
        sb.append(", queueName='").append(queueName).append('\'');
        sb.append(", subscriptionOptions=").append(subscriptionOptions);
        sb.append('}');
        return sb.toString();
    }

    public static final class Builder {

        private final String subject;
        private String queueName;
        private SubscriptionOptions subscriptionOptions;

        public Builder(final String subject) {
            // The check runs in the Builder constructor, so no Builder, and therefore no
            // Subscription, can hold a blank or null subject.
            if(StringUtils.isBlank(subject)){
                throw new NatsException("Subject name can't be empty");
            }
            this.subject = subject;
        }

        public Builder withQueueName(final String queueName) {
            // A null or blank name leaves this a plain, non-queue subscription, because
            // NatsTransporter.subscribe tests it with isNotBlank.
            this.queueName = queueName;
            return this;
        }

        public Builder withSubscriptionOptions(final SubscriptionOptions subscriptionOptions) {
            this.subscriptionOptions = subscriptionOptions;
            return this;
        }

        public Subscription build() {
            return new Subscription(this);
        }
    }
}
