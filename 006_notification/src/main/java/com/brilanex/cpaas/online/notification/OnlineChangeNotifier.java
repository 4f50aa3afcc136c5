/*
 * Static entry point that connects to NATS and sets up runtime log-level notifications. start
 * initializes NatsConnector with the given settings, then creates and registers a
 * LogLevelMessageHandler built on the connector's transporter. The handler sits in a static field,
 * so repeated start calls register it once. shutdown closes the connector and clears that field,
 * so the next start builds and registers a fresh handler.
 */
package com.brilanex.cpaas.online.notification;

import com.brilanex.cpaas.nats.NatsConnector;
import com.brilanex.cpaas.nats.common.configuration.NatsConnectionSettings;
import com.brilanex.cpaas.nats.infrastructure.NatsTransporter;
import com.brilanex.cpaas.online.notification.log.LogLevelHelper;
import com.brilanex.cpaas.online.notification.log.LogLevelMessageHandler;

import java.util.Objects;

public class OnlineChangeNotifier {

    private static LogLevelMessageHandler logLevelMessageHandler;

    private OnlineChangeNotifier() {
        // Only Static util method are there, so just hide constructor
    }

    public static void start(NatsConnectionSettings natsConnectionSettings){
        NatsConnector.initialize(natsConnectionSettings);
        registerForLogLevelSettingNotification();
    }

    private static void registerForLogLevelSettingNotification() {

        if(Objects.isNull(logLevelMessageHandler)) {
            logLevelMessageHandler = new LogLevelMessageHandler(NatsConnector.getNatsTransporter(), new LogLevelHelper());
            logLevelMessageHandler.register();
        }
    }


    public  static void shutdown(){
        NatsConnector.shutdown();
        logLevelMessageHandler = null;
    }


    public static boolean isConnected() {
        return NatsConnector.isConnected();
    }

    public synchronized static NatsTransporter getNatsTransporter() {
        return NatsConnector.getNatsTransporter();
    }
}
