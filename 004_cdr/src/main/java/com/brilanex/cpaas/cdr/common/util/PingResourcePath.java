package com.brilanex.cpaas.cdr.common.util;

/**
 * The class PingResourcePath.
 */
public class PingResourcePath {

    private static final String APPLICATION_IP_PROPERTY = "applicationIp";

    private static final String APPLICATION_PORT_PROPERTY = "applicationPort";

    /**
     * Private constructor, constants class.
     */
    private PingResourcePath() {
    }

    /**
     * The application ip.
     */
    private static final String APPLICATION_IP = System.getProperty(APPLICATION_IP_PROPERTY) != null ? System
            .getProperty(APPLICATION_IP_PROPERTY) : "127.0.0.1";

    /**
     * The application port.
     */
    private static final String APPLICATION_PORT = System.getProperty(APPLICATION_PORT_PROPERTY) != null ? System
            .getProperty(APPLICATION_PORT_PROPERTY) : "9889";

    /**
     * The Constant APPLICATION_CONTEXT.
     */
    private static final String APPLICATION_CONTEXT = "/ping/";

    /**
     * The Constant HTTP.
     */
    private static final String HTTP = "http://";

    /**
     * The Constant COLON.
     */
    private static final String COLON = ":";


    /**
     * The id.
     */
    public static final String ID = "{id}";

    /**
     * The application base path.
     */
    private static final String APPLICATION_BASE_PATH = HTTP + APPLICATION_IP + COLON + APPLICATION_PORT +
            APPLICATION_CONTEXT;

    /**
     * The couchbase status ping path.
     */
    public static final String PING_CONFIG = APPLICATION_BASE_PATH + "couchbase-status";
}
