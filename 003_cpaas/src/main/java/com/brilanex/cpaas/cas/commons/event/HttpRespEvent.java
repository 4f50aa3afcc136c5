/*
 * Event type built only through its nested builder, which accepts only a service identifier and
 * has no timeout form.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.commons.Event;

public class HttpRespEvent extends DaoEvent  {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 107L;
	
	private HttpRespEvent(HttpRespEventBuilder httpRespEventBuilder) {
	    super(httpRespEventBuilder);
	}

	public static class HttpRespEventBuilder  extends DaoEventBuilder {

		public HttpRespEventBuilder(String serviceIdentifier)
		{
			super(serviceIdentifier);
		}

		@Override
		public HttpRespEventBuilder self()
		{
			return this;
		}

		@Override
		public Event build()
		{
			return new HttpRespEvent(this);
		}
	}
}
