/*
 * Receives CDR export requests from a NATS streaming queue group and drives their processing
 * through CdrHandler. The subscription list is built once in the constructor from the appName and
 * appInstanceId system properties. After injection it is registered with the transporter only when
 * it is non-empty. Each message first asks CdrHandler whether export data already exists for the
 * requested date range, and the export is generated only when that answer is not true. After a
 * lost connection is restored, exports left unfinished under the mountPath directory are picked up
 * again.
 */
package com.brilanex.cpaas.cdr.business.handler;

import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExport;
import com.brilanex.cpaas.nats.common.message.TransportMessage;
import com.brilanex.cpaas.nats.infrastructure.NatsConnectionEventListener;
import com.brilanex.cpaas.nats.infrastructure.NatsTransporter;
import com.brilanex.cpaas.nats.infrastructure.Subscriber;
import com.brilanex.cpaas.nats.infrastructure.Subscription;
import com.brilanex.cpaas.online.notification.common.NatsSubjectNameBuilder;

import io.nats.streaming.SubscriptionOptions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

/**
 * Handles the CDR export requests received over NATS.
 *
 */
@Component
public class CdrMessageHandler implements Subscriber, NatsConnectionEventListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(CdrMessageHandler.class);
    private static final Marker INFO_MARKER = MarkerFactory.getMarker("-INFO");

    /**
     * Queue group name: NATS delivers each message on the subject to only one member of the group,
     * so several instances can share the load.
     */
    public static final String CDR_VIEWER_QUEUE = "cdr-viewer-queue";

    /**
     * Passed to NatsSubjectNameBuilder together with appName and appInstanceId to form the
     * subject.
     */
    public static final String CDR_VIEWER = "cdr-viewer";

    private final NatsTransporter natsTransporter;
    /**
     * Fixed at construction and empty when appName or appInstanceId is blank.
     */
    private final List<Subscription> cdrSubscriptions;
    private CdrHandler cdrHandler;
    /**
     * Field initialisers run before the constructor body, so buildSubscriptions already sees these
     * system property values.
     */
    private String appInstanceId = System.getProperty("appInstanceId");
    private String appName = System.getProperty("appName");

    private String mountPath = System.getProperty ("mountPath");

    public CdrMessageHandler(NatsTransporter natsTransporter, CdrHandler cdrHandler) {
        this.natsTransporter = natsTransporter;
        this.cdrSubscriptions = buildSubscriptions();
        this.cdrHandler = cdrHandler;
    }

    @Override
    public void connectionLost() {
        LOGGER.error("..... CdrMessageHandler Connection to NATS is Lost .....");
    }

    @Override
    public void connectionReEstablished() {
        LOGGER.warn(INFO_MARKER, "..... CdrMessageHandler Connection to NATS is re-established  .....");
        // A restored connection is used as a recovery point, where exports that may have been
        // interrupted are resumed.
        cdrHandler.handleUnprocessedCdrExport (mountPath);
    }

    @Override
    public List<Subscription> getSubscriptions() {
        return cdrSubscriptions;
    }

    /**
     * The pipeline is started with subscribe and not awaited, so this method returns before the
     * export finishes, and failures from either step reach only the error log.
     */
    @Override
    public void onMessage(TransportMessage message) {

        // The payload must be a CdrsExport; any other type throws ClassCastException here, before
        // any processing starts.
        CdrsExport cdrsExport = (CdrsExport) message.getPayload ();

        //check if CDR Export Data Exists in given Date Range [i.e. staDate and endDate]
        cdrHandler.checkDateRange (message, cdrsExport, mountPath)
                .flatMap (aBoolean -> {

                    // Runs only when checkDateRange emits; if it completes empty, neither branch
                    // nor the success log runs.
                    LOGGER.info ("date range exists: {}", aBoolean);

                    if( Boolean.TRUE.equals (aBoolean) ) {

                        // True means the range already has export data, so the message ends
                        // without generating a file.
                        return Mono.just (aBoolean);
                    }

                    // thenReturn(true) discards the export result so that both branches emit a
                    // Boolean.
                    return cdrHandler
                            .handleCdrExport (message, cdrsExport, mountPath)
                            .thenReturn (true);

                })
                .subscribe (
                        export -> LOGGER.info ("Request processing is done"),
                        throwable -> LOGGER.error ("error while generating csv file", throwable)
                );

    }

    @PostConstruct
    public void register() {
        // Runs after construction and injection via @PostConstruct; with an empty list the
        // transporter never gets this subscriber and the instance receives no requests.
        if (!cdrSubscriptions.isEmpty()) {
            natsTransporter.register(this);
        } else {
            LOGGER.warn("{}={}, {}={} is not configured, this App won't get cdrViewer notification.",
                    "appName", appName,
                    "queueName", CDR_VIEWER_QUEUE);
        }
    }

    private List<Subscription> buildSubscriptions() {
        // Manual acks, a three-minute ack wait and at most one unacknowledged message mean the
        // server sends the next request only after the current one is acknowledged or its wait
        // runs out.
        SubscriptionOptions cdrSubOptions = new SubscriptionOptions.Builder()
                .manualAcks()
                .ackWait(Duration.ofMinutes (3L))
                .maxInFlight(1)
                .build();

        List<Subscription> subscriptions = new ArrayList<>();

        // Without appName no subject can be built, so an empty list is returned and register only
        // logs a warning.
        if (StringUtils.isBlank(appName)) {
            LOGGER.warn("System property [{}] is not set", "appName");
            return subscriptions;
        }

        if (StringUtils.isNotBlank(appInstanceId)) {
            //add cdr subscription
            subscriptions.add(buildSubscription(cdrSubOptions, appName, appInstanceId, CDR_VIEWER, CDR_VIEWER_QUEUE));
            LOGGER.info ("Added cdr Subscription");
        } else {
            LOGGER.warn("System property [{}] is not set, this App won't get cdr viewer requests", "appInstanceId");
        }

        return subscriptions;
    }

    private Subscription buildSubscription(SubscriptionOptions cdrSubOptions, String appName, String appInstanceId, String cdrConfigName, String queueName) {
        String subject = new NatsSubjectNameBuilder(appName, appInstanceId, cdrConfigName).build();
        // Every subscription carries the shared options and the queue group name.
        return new Subscription.Builder(subject)
                .withSubscriptionOptions(cdrSubOptions)
                .withQueueName(queueName)
                .build();
    }
}
