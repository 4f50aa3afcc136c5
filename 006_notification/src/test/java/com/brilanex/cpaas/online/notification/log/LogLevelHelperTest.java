/*
 * Tests LogLevelHelper and LogLevelMessageHandler against the annotated constants in
 * TestLogSettings: a level change for a module whose logger has no config of its own, and the two
 * subjects the handler subscribes to.
 */
package com.brilanex.cpaas.online.notification.log;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.Test;

class LogLevelHelperTest {

    private final LogLevelHelper helper = new LogLevelHelper();

    @Test
    void moduleWhoseLoggerHasNoConfigLeavesItsParentAlone() {
        // TestLogSettings maps cdr to com.brilanex.cpaas.cdr. Both that logger and com.brilanex
        // still report INFO afterwards, so TRACE reached neither of them.
        helper.updateLogLevel(Map.of("cdr", "TRACE"));

        assertThat(LogManager.getLogger("com.brilanex").getLevel()).isEqualTo(Level.INFO);
        assertThat(LogManager.getLogger("com.brilanex.cpaas.cdr").getLevel()).isEqualTo(Level.INFO);
    }

    @Test
    void handlerSubscribesToBroadcastAndInstanceSubjects() {
        System.setProperty("appName", "cdr-app");
        System.setProperty("appInstanceId", "cdr-app-0");
        try {
            // The subjects are cpaas.<appName>.all.<config name> for broadcasts and
            // cpaas.<appName>.<instance id>.<config name> for this instance, here with cdr-app and
            // cdr-app-0.
            assertThat(new LogLevelMessageHandler(null, helper).getSubscriptions()).extracting(Object::toString)
                    .hasSize(2)
                    .anySatisfy(s -> assertThat(s).contains("name='cpaas.cdr-app.all.CdrServiceLogConfig'"))
                    .anySatisfy(s -> assertThat(s).contains("name='cpaas.cdr-app.cdr-app-0.CdrServiceLogConfig'"));
        } finally {
            System.clearProperty("appName");
            System.clearProperty("appInstanceId");
        }
    }
}
