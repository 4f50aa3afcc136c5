package com.brilanex.metrics;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PrometheusMetricsCollectorTest {

    private static int port;

    @BeforeAll
    static void start() throws Exception {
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
    void servesAnIncrementedCounterOnTheScrapePort() throws Exception {
        MetricsCollector.instance().getCounter(new MetricName(TestMetrics.HTTP_REQUEST_TOTAL)).inc("GET");

        String scraped;
        try (var in = new URL("http://127.0.0.1:" + port + "/metrics").openStream()) {
            scraped = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertThat(scraped).contains("test_http_request_total{method=\"GET\",} 1.0");
    }

    @Test
    void unknownNameOrWrongTypeThrows() {
        MetricsCollector collector = MetricsCollector.instance();
        assertThatThrownBy(() -> collector.getCounter(new MetricName("no_such_metric")))
                .isInstanceOf(MetricException.class);
        assertThatThrownBy(() -> collector.getGauge(new MetricName(TestMetrics.HTTP_REQUEST_TOTAL)))
                .isInstanceOf(MetricException.class);
    }
}
