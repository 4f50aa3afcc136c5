package com.brilanex.cpaas.commons.config.constant;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Logging marker class. This class holds the list of potentially needed logging
 * markers.
 */

public class LogMarker {
    /**
     * Info marker represents log message logged with INFO level.
     */
    public static final Marker INFO_MARKER = MarkerFactory.getMarker("-INFO");

    /**
     * default constructor
     */
    private LogMarker() {
	// default constructor
    }
}
