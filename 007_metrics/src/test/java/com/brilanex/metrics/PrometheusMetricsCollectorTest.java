/*
 * Starts the process-wide MetricsCollector once, with a Prometheus endpoint on a free local port.
 * It then checks that asking for a name no one registered, or asking for a registered counter as a
 * gauge, throws MetricException.
 */
package com.brilanex.metrics;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PrometheusMetricsCollectorTest {

    private static int port;

    @BeforeAll
    static void start() throws Exception {
        // Binding port 0 and closing the socket again gives a port that was free a moment earlier,
        // which is then used for the registry.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The registry name differs in case from the annotation's default "PM".
        MetricsCollector.runWithPrometheus("127.0.0.1", Map.of(port, "pm"));
    }

    @AfterAll
    static void stop() {
        MetricsCollector.shutdown();
    }

    @Test
    void unknownNameOrWrongTypeThrows() {
        MetricsCollector collector = MetricsCollector.instance();
        assertThatThrownBy(() -> collector.getCounter(new MetricName("no_such_metric")))
                .isInstanceOf(MetricException.class);
        // TestMetrics declares this name as a counter, so the lookup fails on its type, not on its
        // name.
        assertThatThrownBy(() -> collector.getGauge(new MetricName(TestMetrics.HTTP_REQUEST_TOTAL)))
                .isInstanceOf(MetricException.class);
    }
}
