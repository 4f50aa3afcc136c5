/*
 * Defines a handler that turns incoming call, service and data-access events into lists of
 * follow-up events. Only call events must be handled. The other two handlers default to a new
 * empty list, and cleanUp defaults to doing nothing.
 */
package com.brilanex.cpaas.cas.commons.handler;

import com.brilanex.cpaas.cas.commons.event.CallEvent;
import com.brilanex.cpaas.cas.commons.event.DaoEvent;
import com.brilanex.cpaas.cas.commons.event.service.event.ServiceEvent;
import com.brilanex.cpaas.commons.Event;

import java.util.ArrayList;
import java.util.List;

public interface ActorHandler {
    List<Event> handle(CallEvent callEvent);

    default List<Event> handle(ServiceEvent serviceEvent) {
        return new ArrayList<>();
    }

    default List<Event> handle(DaoEvent daoEvent) {
        return new ArrayList<>();
    }

    String getParent();

    default void cleanUp() {
    }

}
