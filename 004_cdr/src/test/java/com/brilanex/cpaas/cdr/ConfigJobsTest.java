/*
 * Checks that the running service takes its redaction, viewer and log settings from the config
 * manager. Redaction and viewer settings are read straight from the beans' DTOs. Log changes are
 * driven by a plain HTTP PUT to the config manager, after which the test polls the Log4j2
 * configuration until the levels follow, because the change arrives asynchronously. Each log test
 * restores INFO and WARN in a finally block and waits for them, so tests that run later start from
 * the levels served at start.
 */
package com.brilanex.cpaas.cdr;

import static org.assertj.core.api.Assertions.assertThat;

import com.brilanex.cpaas.cdr.business.handler.CdrHandler;
import com.brilanex.cpaas.cdr.common.configuration.ApplicationConfigProvider;
import com.brilanex.cpaas.dto.cdr.CdrRedactionConfigDTO;
import com.brilanex.cpaas.dto.cdr.CdrServiceViewerConfigDTO;
import com.brilanex.cpaas.nats.common.configuration.NatsConnectionSettingsProvider;
import com.brilanex.cpaas.online.notification.OnlineChangeNotifier;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The configuration from the config manager: loaded at start (8) and log levels changed live (9), also
 * by OnlineChangeNotifier without Spring (24).
 * log4j2.xml sets both loggers to INFO; the config manager serves INFO and WARN.
 */
class ConfigJobsTest {

    @BeforeAll
    static void start() throws Exception {
        RunningService.start();
    }

    @Test
    void configurationIsLoadedFromTheConfigManagerAtStart() {
        CdrRedactionConfigDTO redaction = RunningService.context().getBean(ApplicationConfigProvider.class)
                .getCdrRedactionConfigDTO();
        assertThat(redaction.getAutoRedaction()).isEqualTo("on");
        assertThat(redaction.getCronSchedule()).isEqualTo("0/2 * * * * ?");
        assertThat(redaction.getRedactionInterval()).isEqualTo("1440");
        assertThat(redaction.getFieldsToBeRedacted()).isEqualTo("fromNumber,toNumber,origDialedNumber");
        assertThat(redaction.getMaskingCharacters()).isEqualTo("XXXX");
        CdrServiceViewerConfigDTO viewer = RunningService.context().getBean(CdrHandler.class)
                .getCdrServiceViewerConfigDTO();
        assertThat(viewer.getId()).isEqualTo("CdrServiceViewerConfig");
        assertThat(viewer.getCdrExportLimitAtAccount()).isEqualTo(50);
        assertThat(viewer.getDeleteAfterDays()).isEqualTo(10);
        // WARN on the root logger can only come from the config manager, not from log4j2.xml, so
        // this check shows the served log config was applied at start.
        assertThat(level("com.brilanex")).isEqualTo(Level.INFO);
        assertThat(level("root")).isEqualTo(Level.WARN);
    }

    @Test
    void logConfigChangeReachesTheLogLevels() throws Exception {
        try {
            // The PUT targets cdr-app-0, the instance id the service itself keeps, so the change
            // reaches the service's own subscription.
            assertThat(putLogConfig("cdr-app-0", "DEBUG", "ERROR")).isEqualTo(200);
            poll(Level.DEBUG, Level.ERROR);
        } finally {
            // The restore runs whatever the assertions do, and the poll after the finally block
            // confirms it took effect.
            putLogConfig("cdr-app-0", "INFO", "WARN");
        }
        poll(Level.INFO, Level.WARN);
    }

    /**
     * The notifier gets an instance id of its own, so only it subscribes to the subject the PUT
     * publishes to; the service's instance then sets the levels back before the notifier stops.
     */
    @Test
    void onlineChangeNotifierChangesLogLevelsWithoutSpring() throws Exception {
        // The temporary properties file carries only the NATS cluster id, and it is deleted once
        // start has returned.
        Path properties = Files.writeString(Files.createTempFile("nats", ".properties"),
                "nats.clusterId=" + RunningService.CLUSTER_ID + "\n");
        OnlineChangeNotifier.start(NatsConnectionSettingsProvider.buildFromProperties(properties.toString(), "notifier-0"));
        Files.delete(properties);
        // buildFromProperties publishes the notifier's id as appInstanceId; the service keeps its own.
        System.setProperty("appInstanceId", "cdr-app-0");
        try {
            // The document id here names the notifier's instance, so the level change can only
            // come through the notifier's subscription.
            assertThat(putLogConfig("notifier-0", "DEBUG", "ERROR")).isEqualTo(200);
            poll(Level.DEBUG, Level.ERROR);
        } finally {
            putLogConfig("cdr-app-0", "INFO", "WARN");
            poll(Level.INFO, Level.WARN);
            OnlineChangeNotifier.shutdown();
        }
    }

    /**
     * The JSON body is built by concatenation, so the arguments must not contain quotes. The
     * instance id appears in both the document id and the URL, and it selects whose log config is
     * replaced. The HTTP status is returned rather than thrown, so callers assert it themselves.
     */
    private static int putLogConfig(String instanceId, String application, String thirdPartyLibs) throws Exception {
        String body = "{\"id\": \"CdrServiceLogConfig-" + instanceId + "\", \"application\": \"" + application
                + "\", \"thirdPartyLibs\": \"" + thirdPartyLibs + "\", \"version\": 1}";
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                + RunningService.configManagerPort() + "/v1/config/cdrService/logConfigs/CdrServiceLogConfig-" + instanceId))
                .header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString())
                .statusCode();
    }

    private static Level level(String logger) {
        Configuration configuration = ((LoggerContext) LogManager.getContext(false)).getConfiguration();
        // The name root selects the root logger. Any other name gets the nearest configured
        // LoggerConfig, which may belong to a parent logger.
        return "root".equals(logger) ? configuration.getRootLogger().getLevel()
                : configuration.getLoggerConfig(logger).getLevel();
    }

    private static void poll(Level application, Level thirdPartyLibs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        // Levels are compared by reference, which works because the standard Log4j2 levels are
        // shared constants.
        while (level("com.brilanex") != application || level("root") != thirdPartyLibs) {
            // The wait is checked before each 200 ms sleep, so the test fails once 20 s pass
            // without both levels matching.
            assertThat(System.currentTimeMillis()).as("levels %s and %s within 20 s", application, thirdPartyLibs)
                    .isLessThan(deadline);
            Thread.sleep(200);
        }
    }
}
