/*
 * Feeds NATS connection events to a ConnectionMonitor by hand and counts what a listener
 * registered on the transporter is told, with the transporter built only from settings in a
 * temporary properties file and system properties.
 */
package com.brilanex.cpaas.nats.infrastructure;

import static org.assertj.core.api.Assertions.assertThat;

import com.brilanex.cpaas.nats.common.configuration.NatsConnectionSettingsProvider;

import io.nats.client.ConnectionListener.Events;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionMonitorTest {

    @TempDir
    Path dir;

    @Test
    void reconnectedTellsListenersTheConnectionIsBackAndReArmsTheLossNotice() throws Exception {
        System.setProperty("natsIp", "127.0.0.1");
        System.setProperty("natsPort", "4222");
        Path file = Files.writeString(dir.resolve("nats.properties"), "");
        NatsTransporter transporter = new NatsTransporter(NatsConnectionSettingsProvider.buildFromProperties(file.toString(), "1"));
        Listener listener = new Listener();
        transporter.register(listener);
        ConnectionMonitor monitor = new ConnectionMonitor(transporter, 5);

        // The counts follow from the assertions below. Registration gives one loss. The first
        // DISCONNECTED adds one and the second adds none. RECONNECTED tells listeners once and
        // lets the next DISCONNECTED be told again. That gives losses 1+1+0+1 = 3 and one
        // re-establishment.
        monitor.connectionEvent(null, Events.DISCONNECTED);
        monitor.connectionEvent(null, Events.DISCONNECTED);
        monitor.connectionEvent(null, Events.RECONNECTED);
        monitor.connectionEvent(null, Events.DISCONNECTED);

        // The first loss is told at registration, as the transporter is not connected.
        assertThat(listener.lost).isEqualTo(3);
        assertThat(listener.reEstablished).isEqualTo(1);
        transporter.close();
        // This class has no AfterEach, so the properties are cleared here, appInstanceId too, so
        // that later tests start without them.
        System.clearProperty("natsIp");
        System.clearProperty("natsPort");
        System.clearProperty("appInstanceId");
    }

    /**
     * Counts each connection callback it receives; its own register() does nothing.
     */
    private static class Listener implements Messenger, NatsConnectionEventListener {
        int lost;
        int reEstablished;

        @Override
        public void register() {
        }

        @Override
        public void connectionLost() {
            lost++;
        }

        @Override
        public void connectionReEstablished() {
            reEstablished++;
        }
    }
}
