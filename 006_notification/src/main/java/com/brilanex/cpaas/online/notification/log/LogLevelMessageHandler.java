/*
 * Subscribes the application to log-level change messages over NATS and passes each one to
 * LogLevelHelper. The constructor scans com.brilanex classpath fields for LogConfigName values. It
 * combines them with the appName and appInstanceId system properties into a fixed subscription
 * list. register passes this object, whose getSubscriptions returns that list, to the transporter.
 * Incoming messages are handled in onMessage, and connection events arrive through the two
 * listener methods.
 */
package com.brilanex.cpaas.online.notification.log;

import com.brilanex.cpaas.nats.common.message.TransportMessage;
import com.brilanex.cpaas.nats.infrastructure.NatsConnectionEventListener;
import com.brilanex.cpaas.nats.infrastructure.NatsTransporter;
import com.brilanex.cpaas.nats.infrastructure.Subscriber;
import com.brilanex.cpaas.nats.infrastructure.Subscription;
import com.brilanex.cpaas.online.notification.common.NatsSubjectNameBuilder;
import com.brilanex.cpaas.online.notification.common.constant.OnlineConfigConstants;

import io.nats.streaming.SubscriptionOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.reflections.Reflections;
import org.reflections.scanners.FieldAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LogLevelMessageHandler implements Subscriber, NatsConnectionEventListener {

    private final static Logger logger = LoggerFactory.getLogger(LogLevelMessageHandler.class);
    private final static Marker INFO_MARKER = MarkerFactory.getMarker("-INFO");

    private final NatsTransporter natsTransporter;
    /**
     * Built once in the constructor; it stays empty when appName is blank or no LogConfigName
     * field is found.
     */
    private final List<Subscription> logSubscriptions;
    private final List<String> logConfigNames;
    private LogLevelHelper logLevelHelper;

    @Autowired
    public LogLevelMessageHandler(NatsTransporter natsTransporter, LogLevelHelper logLevelHelper) {
        this.natsTransporter = natsTransporter;
        this.logLevelHelper = logLevelHelper;
        // Config names must be found before buildSubscriptions runs, because that method loops
        // over them.
        this.logConfigNames = locateAndBuildLogConfigNames();
        this.logSubscriptions = buildSubscriptions();
    }

    @PostConstruct
    public void register(){
        // With nothing to subscribe to, registering is skipped, and the warning lists the inputs
        // that decide the subscriptions.
        if(!logSubscriptions.isEmpty()){
            natsTransporter.register(this);
        } else {
            logger.warn(
                    "{}={}, {}={} or {}={} is not configured, this App won't get log notification.",
                    "appName", System.getProperty("appName"),
                    LogConfigName.class.getSimpleName(), logConfigNames,
                    ModuleLogger.class.getSimpleName(), logLevelHelper.getModuleToLoggerMap()
            );
        }
    }

    @Override
    public void onMessage(TransportMessage message) {
        logger.info("Got Notification to Set log level");
        logLevelHelper.updateLogLevel(message.getPayload());
        // Acknowledged after the update is attempted; updateLogLevel catches its own exceptions,
        // so a payload it cannot apply is still acknowledged.
        message.ack();
    }

    @Override
    public List<Subscription> getSubscriptions() {
        return logSubscriptions;
    }

    private List<Subscription> buildSubscriptions() {
        // Manual acks pair with the ack in onMessage; at most 25 unacknowledged messages are in
        // flight per subscription. One options object is shared by every subscription built here.
        SubscriptionOptions logSubOptions = new SubscriptionOptions.Builder()
                .manualAcks().maxInFlight(25).build();

        List<Subscription> subscriptions = new ArrayList<>();
        String appName = System.getProperty("appName");
        // Without an app name no subject can be formed, so an empty list is returned.
        if(StringUtils.isBlank(appName)) {
            logger.warn("System property [{}] is not set", "appName");
            return subscriptions;
        }
        String appInstanceId = System.getProperty("appInstanceId");
        // Each config name gives a broadcast subject plus, when appInstanceId is set, an instance
        // subject. Example: appName billing, appInstanceId node1 and name logconfig give
        // cpaas.billing.all.logconfig and cpaas.billing.node1.logconfig.
        for(String logConfName : logConfigNames){
            subscriptions.add(buildSubscription(logSubOptions, appName, OnlineConfigConstants.ALL, logConfName));
            logger.info("Added Broadcast Log Subscription");
            if(StringUtils.isNotBlank(appInstanceId)) {
                subscriptions.add(buildSubscription(logSubOptions, appName, appInstanceId, logConfName));
                logger.info("Added Instance specific Log Subscription");
            } else {
                logger.warn("System property [{}] is not set, this App won't get instance specific log change notification",
                        "appInstanceId");
            }
        }
        return subscriptions;
    }

    private Subscription buildSubscription(SubscriptionOptions logSubOptions, String appName,
                                           String appInstanceId, String logConfigName) {
        // A blank LogConfigName value makes NatsSubjectNameBuilder throw IllegalArgumentException,
        // so the handler cannot be constructed.
        String subject = new NatsSubjectNameBuilder(appName, appInstanceId, logConfigName).build();
        return new Subscription.Builder(subject)
                .withSubscriptionOptions(logSubOptions).build();
    }

    private List<String> locateAndBuildLogConfigNames() {
        logger.info(
                "Start finding Log Config Name using Annotation : [{}]",
                LogConfigName.class.getSimpleName()
        );
        Reflections annotatedFieldsInBrilanexLibraries = new Reflections(new ConfigurationBuilder()
                .setUrls(ClasspathHelper.forPackage("com.brilanex")).setScanners(new FieldAnnotationsScanner()));

        Set<Field> fieldsAnnotatedWithLogConfigName = annotatedFieldsInBrilanexLibraries.getFieldsAnnotatedWith(LogConfigName.class);

        // Each annotated field adds one entry, so two fields with the same value produce the same
        // subjects twice.
        List<String> logConfigNameList =fieldsAnnotatedWithLogConfigName.stream().map(
                field -> field.getAnnotation(LogConfigName.class).value()
        ).collect( Collectors.toList());
        logger.info("Log Config Name provided by the Application: {}", logConfigNameList);
        return logConfigNameList;
    }

    /**
     * Both listener methods only log; they change no subscriptions.
     */
    @Override
    public void connectionLost() {
        logger.error("..... LogLevelMessageHandler Connection to NATS is Lost .....");
    }

    @Override
    public void connectionReEstablished() {
        logger.warn(INFO_MARKER, "..... LogLevelMessageHandler Connection to NATS is re-established  .....");
    }

}
