/*
 * Names the keys and string defaults used to build NATS settings. The first four are JVM system
 * property names read directly. The nats.* keys are looked up in a properties file by
 * buildFromProperties and match the Spring placeholders. The defaults are strings because they
 * stand in for raw property values that are parsed afterward.
 */
package com.brilanex.cpaas.nats.common.constant;

public class NatsConnectionProperties {

    public static final String NATS_IP = "natsIp";
    public static final String NATS_PORT = "natsPort";
    public static final String APP_INSTANCE_ID = "appInstanceId";
    public static final String APP_NAME = "appName";
    public static final String CLUSTER_ID = "nats.clusterId";
    public static final String CONNECT_TIMEOUT = "nats.connectTimeout";
    public static final String PUB_ACK_TIMEOUT = "nats.pubAckTimeout";
    public static final String MAX_PUB_ACKS_IN_FLIGHT = "nats.maxPubAcksInFlight";
    public static final String PING_INTERVAL = "nats.pingInterval";
    public static final String PINGS_MAX_OUT = "nats.pingsMaxOut";
    public static final String TRACE_CONNECTION = "nats.traceConnection";
    public static final String RECONNECT_INTERVAL = "nats.reConnectInterval";
    public static final String DISCOVER_PREFIX = "nats.discoverPrefix";
    /**
     * Numeric defaults use the units applied downstream: seconds for the timeouts and intervals,
     * and plain counts for acks in flight and pings out.
     */
    public static final String CLUSTER_ID_DEFAULT = "nats-cluster";
    public static final String CONNECT_TIMEOUT_DEFAULT = "3";
    public static final String PUB_ACK_TIMEOUT_DEFAULT = "3";
    public static final String MAX_PUB_ACKS_IN_FLIGHT_DEFAULT = "1024";
    public static final String PING_INTERVAL_DEFAULT = "5";
    public static final String PINGS_MAX_OUT_DEFAULT = "2";
    public static final String TRACE_CONNECTION_DEFAULT = "false";
    public static final String RECONNECT_INTERVAL_DEFAULT = "5";

    private NatsConnectionProperties() {

    }

}
