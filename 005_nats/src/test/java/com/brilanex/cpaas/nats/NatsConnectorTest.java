/*
 * Tests the static NatsConnector and the NatsTransporter constructor against settings read from a
 * temporary nats.properties file plus system properties. Each test sets the properties, builds
 * settings through settingsFromFile, then either initializes the connector or builds a
 * transporter. cleanUp shuts the connector down and clears every property the tests touch, because
 * both are process-wide and would otherwise carry over into the next test.
 */
package com.brilanex.cpaas.nats;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.brilanex.cpaas.nats.common.configuration.NatsConnectionSettings;
import com.brilanex.cpaas.nats.common.configuration.NatsConnectionSettingsProvider;
import com.brilanex.cpaas.nats.common.message.TransportMessage;
import com.brilanex.cpaas.nats.exception.NatsException;
import com.brilanex.cpaas.nats.infrastructure.NatsTransporter;
import com.brilanex.cpaas.nats.infrastructure.NoOpNatsTransporter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class NatsConnectorTest {

    @TempDir
    Path dir;

    @AfterEach
    void cleanUp() {
        NatsConnector.shutdown();
        for (String name : new String[] {"disableNats", "natsIp", "natsPort", "appName", "appInstanceId"}) {
            System.clearProperty(name);
        }
    }

    /**
     * A null natsIp leaves that property unset, which the parameterized test uses for its
     * missing-address row; natsPort and appName are set on every call. Each call overwrites the
     * same nats.properties file in the test's temporary folder.
     */
    private NatsConnectionSettings settingsFromFile(String natsIp, String content) throws IOException {
        if (natsIp != null) {
            System.setProperty("natsIp", natsIp);
        }
        System.setProperty("natsPort", "4222");
        System.setProperty("appName", "cdr");
        Path file = Files.writeString(dir.resolve("nats.properties"), content);
        return NatsConnectionSettingsProvider.buildFromProperties(file.toString(), "");
    }

    @Test
    void buildsSettingsFromPropertiesFile() throws IOException {
        NatsConnectionSettings settings = settingsFromFile("127.0.0.1",
                "nats.clusterId=cdr-cluster\nnats.reConnectInterval=7\nnats.discoverPrefix=_STAN.test\n");

        assertThat(settings.getNatsServerIp()).isEqualTo("127.0.0.1");
        assertThat(settings.getClusterId()).isEqualTo("cdr-cluster");
        assertThat(settings.getReConnectInterval()).isEqualTo(7);
        assertThat(settings.getDiscoverPrefix()).isEqualTo("_STAN.test");
        // The file sets no connect timeout, so the 3 seen here comes from the provider rather than
        // from the file.
        assertThat(settings.getConnectTimeout()).isEqualTo(3);
        // A blank instance id is generated and published for other readers.
        assertThat(System.getProperty("appInstanceId")).isNotBlank();
        // The client id is appName, an underscore, then the instance id: with appName cdr and an
        // id X it is cdr_X.
        assertThat(settings.getClientId()).isEqualTo("cdr_" + System.getProperty("appInstanceId"));
    }

    @Test
    void disableNatsGivesTheNoOpTransporter() throws IOException {
        // This is set before initialize runs, and the upper-case value TRUE is accepted.
        System.setProperty("disableNats", "TRUE");

        NatsConnector.initialize(settingsFromFile("127.0.0.1", ""));

        NatsTransporter transporter = NatsConnector.getNatsTransporter();
        assertThat(transporter).isInstanceOf(NoOpNatsTransporter.class);
        // Without any server, the no-op transporter still reports a publish as successful, and the
        // connector reports itself as not connected.
        assertThat(transporter.publish("cpaas.cdr.all.test", new TransportMessage())).isTrue();
        assertThat(NatsConnector.isConnected()).isFalse();
    }

    @Test
    void transporterBeforeInitializeThrows() {
        // No initialize has run here, and cleanUp has shut down any earlier one, so there is no
        // transporter and the call throws.
        assertThatThrownBy(NatsConnector::getNatsTransporter).isInstanceOf(NatsException.class);
    }

    /**
     * Each row is natsIp, reconnect interval, expected validity. An empty first column reaches the
     * test as null, so that row has no address. The interval values 1 and 300 pass while 0 and 301
     * fail, which makes the accepted range 1 to 300 inclusive.
     */
    @ParameterizedTest
    @CsvSource({", 5, false", "127.0.0.1, 0, false", "127.0.0.1, 1, true", "127.0.0.1, 300, true",
            "127.0.0.1, 301, false"})
    void transporterValidatesAddressAndReconnectInterval(String natsIp, String interval, boolean valid)
            throws IOException {
        NatsConnectionSettings settings = settingsFromFile(natsIp, "nats.reConnectInterval=" + interval);
        if (valid) {
            // A valid transporter is closed at once, so nothing it opened outlives the row.
            new NatsTransporter(settings).close();
        } else {
            assertThatThrownBy(() -> new NatsTransporter(settings)).isInstanceOf(NatsException.class);
        }
    }
}
