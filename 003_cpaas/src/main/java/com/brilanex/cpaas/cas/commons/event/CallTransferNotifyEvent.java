/*
 * Notifies a call component of a transfer, carrying the notification type on top of the CallEvent
 * fields. The builder requires a source component as well as destination and call identifier, and
 * the private constructor copies the type after the base fields are set.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.cas.commons.constant.NotifyEventType;

/**
 * Call Transfer notification sent to IVRS/CAS.
 *
 */
public class CallTransferNotifyEvent extends CallEvent {

    private static final long serialVersionUID = 1L;
    /**
     * Notification Event type
     */
    private final NotifyEventType notifyEventType;

    /**
     * @return the notifyEventType
     */
    public NotifyEventType getNotifyEventType() {
        return notifyEventType;
    }

    /**
     * Called by Builder#build().
     *
     * @param builder
     */
    private CallTransferNotifyEvent(final Builder builder) {
        super(builder);
        this.notifyEventType = builder.notifyEventType;
    }

    public static class Builder extends CallEventBuilder {

        /**
         * Unlike the three strings, the type is not null-checked, so a null here reaches the event
         * unchanged.
         */
        private final NotifyEventType notifyEventType;

        public Builder(String destComponent, String srcComponent,
                String callIdentifier, NotifyEventType notifyEventType) {
            // Uses the three-string base constructor, so a null source throws NullPointerException
            // and no timeout is set.
            super(destComponent, srcComponent, callIdentifier);
            this.notifyEventType = notifyEventType;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public CallTransferNotifyEvent build() {
            return new CallTransferNotifyEvent(this);
        }

    }

}
