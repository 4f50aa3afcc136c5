package com.brilanex.cpaas.cdr;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServiceStartTest {

    @BeforeAll
    static void start() throws Exception {
        RunningService.start();
    }

    @Test
    void prometheusEndpointCountsRequestsByMethod() throws Exception {
        RunningService.client().get().uri("/engage-api/v1/platform/unknown").exchange();
        String metrics = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:" + RunningService.pmMetricsPort() + "/metrics")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        assertThat(metrics).containsPattern("http_request_total\\{method=\"GET\",} [1-9]");
    }
}
