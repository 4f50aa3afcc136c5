/*
 * Supplies NatsConnectionSettings in one of two ways. As a Spring bean, it reads address, app name
 * and instance id from JVM system properties and tuning values from nats.* placeholders with
 * defaults, and postConstruct then completes the ids. Outside Spring, buildFromProperties reads
 * the same tuning keys from a properties file and the rest from system properties. Either way the
 * client id is appName, an underscore and the instance id, and a generated instance id is written
 * back to the appInstanceId system property.
 */
package com.brilanex.cpaas.nats.common.configuration;

import static com.brilanex.cpaas.nats.common.constant.NatsConnectionProperties.*;

import com.brilanex.cpaas.nats.util.PropertiesReader;

import java.util.Properties;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class NatsConnectionSettingsProvider implements NatsConnectionSettings {

    @Value("#{systemProperties['natsIp']}")
    private String natsServerIp;

    @Value("#{systemProperties['natsPort']}")
    private String natsServerPort;

    @Value("#{systemProperties['appName']}")
    private String appName;

    /**
     * The Elvis default turns an absent system property into an empty string, which postConstruct
     * treats as blank and replaces.
     */
    @Value("#{systemProperties['appInstanceId'] ?: ''}")
    private String appInstanceId;

    /**
     * These defaults match the *_DEFAULT constants that buildFromProperties uses, so both paths
     * agree when a key is absent.
     */
    @Value("${nats.clusterId:nats-cluster}")
    private String clusterId;

    @Value("${nats.connectTimeout:3}")
    private Integer connectTimeout;

    @Value("${nats.pubAckTimeout:3}")
    private Integer pubAckTimeout;

    @Value("${nats.maxPubAcksInFlight:1024}")
    private Integer maxPubAcksInFlight;

    @Value("${nats.pingInterval:5}")
    private Integer pingInterval;

    @Value("${nats.pingsMaxOut:2}")
    private Integer pingsMaxOut;

    @Value("${nats.reConnectInterval:5}")
    private Integer reConnectInterval;

    /**
     * Never injected; postConstruct or buildFromProperties derives it from appName and
     * appInstanceId.
     */
    private String clientId;

    /**
     * Only buildFromProperties sets this field and discoverPrefix, so the Spring bean keeps false
     * and null for them.
     */
    private boolean traceConnection;

    private String discoverPrefix;

    public static NatsConnectionSettings buildFromProperties(String propertyFileName, String appInstanceId) {
        PropertiesReader propertiesReader = new PropertiesReader();
        Properties properties = propertiesReader.load(propertyFileName);
        NatsConnectionSettingsProvider natsConSettings = new NatsConnectionSettingsProvider();
        natsConSettings.appName = System.getProperty(APP_NAME);
        // A null or blank argument is replaced by a fresh random UUID, so each run without an id
        // gets a distinct client id.
        natsConSettings.appInstanceId = StringUtils.isBlank(appInstanceId) ? UUID.randomUUID().toString() : appInstanceId;
        natsConSettings.natsServerIp = System.getProperty(NATS_IP);
        natsConSettings.natsServerPort = System.getProperty(NATS_PORT);
        natsConSettings.clientId = buildClientId(natsConSettings.appName, natsConSettings.appInstanceId);
        // Each value comes from the file or falls back to its string default; Integer.parseInt
        // throws NumberFormatException on a non-numeric value such as "3s", which ends the build.
        natsConSettings.clusterId = (String) properties.getOrDefault(CLUSTER_ID, CLUSTER_ID_DEFAULT);
        natsConSettings.connectTimeout = Integer.parseInt((String) properties.getOrDefault(CONNECT_TIMEOUT, CONNECT_TIMEOUT_DEFAULT));
        natsConSettings.maxPubAcksInFlight = Integer.parseInt((String) properties.getOrDefault(MAX_PUB_ACKS_IN_FLIGHT, MAX_PUB_ACKS_IN_FLIGHT_DEFAULT));
        natsConSettings.pubAckTimeout = Integer.parseInt((String) properties.getOrDefault(PUB_ACK_TIMEOUT, PUB_ACK_TIMEOUT_DEFAULT));
        natsConSettings.pingInterval = Integer.parseInt((String) properties.getOrDefault(PING_INTERVAL, PING_INTERVAL_DEFAULT));
        natsConSettings.pingsMaxOut = Integer.parseInt((String) properties.getOrDefault(PINGS_MAX_OUT, PINGS_MAX_OUT_DEFAULT));
        natsConSettings.traceConnection = Boolean.parseBoolean((String) properties.getOrDefault(TRACE_CONNECTION, TRACE_CONNECTION_DEFAULT));
        natsConSettings.reConnectInterval = Integer.parseInt((String) properties.getOrDefault(RECONNECT_INTERVAL, RECONNECT_INTERVAL_DEFAULT));
        // There is no default here: the value is null when the key is absent, and
        // ConnectionOptionsBuilder then leaves the discover prefix unset.
        natsConSettings.discoverPrefix = (String) properties.get(DISCOVER_PREFIX);
        // The id is published even when the caller supplied it, so later reads of the
        // appInstanceId system property see the id in use.
        exposeAsSystemProperty(APP_INSTANCE_ID, natsConSettings.appInstanceId);
        return natsConSettings;
    }

    /**
     * Runs after field injection, so appName and appInstanceId are already set; the id is
     * published only when it is generated here, because a supplied id already came from that
     * system property.
     */
    @PostConstruct
    void postConstruct() {
        if (StringUtils.isBlank(appInstanceId)) {
            appInstanceId = UUID.randomUUID().toString();
            exposeAsSystemProperty(APP_INSTANCE_ID, appInstanceId);
        }
        clientId = buildClientId(appName, appInstanceId);
    }

    private static String buildClientId(String appName, String appInstanceId) {
        // Example: appName "billing" and instance id "a1" give "billing_a1"; a null appName
        // concatenates as "null_a1".
        return appName + "_" + appInstanceId;
    }

    private static void exposeAsSystemProperty(String propName, String value) {
        // System.setProperty rejects a null value with NullPointerException, so null is stored as
        // an empty string.
        System.setProperty(propName, value != null ? value : "");
    }

    @Override
    public String getNatsServerIp() {
        return natsServerIp;
    }

    @Override
    public String getNatsServerPort() {
        return natsServerPort;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String getClusterId() {
        return clusterId;
    }

    @Override
    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public Integer getPubAckTimeout() {
        return pubAckTimeout;
    }

    @Override
    public String getDiscoverPrefix() {
        return discoverPrefix;
    }

    @Override
    public Integer getMaxPubAcksInFlight() {
        return maxPubAcksInFlight;
    }

    @Override
    public Integer getPingInterval() {
        return pingInterval;
    }

    @Override
    public Integer getPingsMaxOut() {
        return pingsMaxOut;
    }

    @Override
    public Integer getReConnectInterval() {
        return reConnectInterval;
    }

    @Override
    public boolean isTraceConnection() {
        return traceConnection;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Nats Connection Settings{");
        sb.append("natsServerIp='").append(natsServerIp).append('\'');
        sb.append(", natsServerPort='").append(natsServerPort).append('\'');
        sb.append(", clientId='").append(getClientId()).append('\'');
        sb.append(", clusterId='").append(clusterId).append('\'');
        sb.append(", connectTimeout=").append(connectTimeout);
        sb.append(", pubAckTimeout=").append(pubAckTimeout);
        sb.append(", maxPubAcksInFlight=").append(maxPubAcksInFlight);
        sb.append(", pingInterval=").append(pingInterval);
        sb.append(", pingsMaxOut=").append(pingsMaxOut);
        sb.append(", reConnectInterval=").append(reConnectInterval);
        sb.append(", traceConnection=").append(traceConnection);
        sb.append(", discoverPrefix='").append(discoverPrefix).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
