/*
 * Base for the conference request, response and status events. It adds no fields and only narrows
 * the builder type, so its subclasses share ServiceEvent's null-checked destination, source and
 * identifier.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class ConferenceEvent extends ServiceEvent{

        private static final long serialVersionUID = 1L;

        protected ConferenceEvent(ConferenceEventBuilder builder){
		super(builder);
	}
	
	public static class ConferenceEventBuilder extends ServiceEventBuilder {
        public ConferenceEventBuilder(String destComponent,
                        String sourceComponent, String serviceIdentifier) {
            super(destComponent, sourceComponent, serviceIdentifier);
        }

        @Override
        protected ConferenceEventBuilder self() {
            return this;
        }

        @Override
        public Event build() {
            return new ConferenceEvent(this);
        }
     }
}
