/*
 * Event type built only through its nested builder, which forwards a service identifier and
 * optionally a timeout with its timeout event to the DaoEventBuilder constructor.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.commons.Event;

public class HttpReqEvent extends DaoEvent  {

	private static final long serialVersionUID = 106L;
	
	private HttpReqEvent(HttpReqEventBuilder httpReqEventBuilder) {
	    super(httpReqEventBuilder);
	}

	public static class HttpReqEventBuilder  extends DaoEventBuilder {

		public HttpReqEventBuilder(String serviceIdentifier)
		{
			super(serviceIdentifier);
		}
		
		public HttpReqEventBuilder(int timeout, Event timeOutEvent, String serviceIdentifier)
		{
			super(timeout, timeOutEvent, serviceIdentifier);
		}

		@Override
		public HttpReqEventBuilder self()
		{
			return this;
		}

		@Override
		public Event build()
		{
			// The declared return type is Event, so a caller that needs an HttpReqEvent must cast.
			return new HttpReqEvent(this);
		}
	}
}
