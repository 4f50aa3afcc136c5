/*
 * Checks two side endpoints of the running service: the Prometheus text served on the pm metrics
 * port, and the OpenAPI document for the cdr group.
 */
package com.brilanex.cpaas.cdr;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServiceStartTest {

    @BeforeAll
    static void start() throws Exception {
        RunningService.start();
    }

    @Test
    void prometheusEndpointCountsRequestsByMethod() throws Exception {
        // Even a request to an unknown path is a GET, so the counter has at least one request
        // before it is read. The response is ignored.
        RunningService.client().get().uri("/engage-api/v1/platform/unknown").exchange();
        String metrics = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:" + RunningService.pmMetricsPort() + "/metrics")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        // A GET counter must show a value whose first digit is 1 to 9, that is, above zero. The
        // ",}" follows the label format the endpoint prints.
        assertThat(metrics).containsPattern("http_request_total\\{method=\"GET\",} [1-9]");
    }

    @Test
    @SuppressWarnings("unchecked")
    void openApiGroupCdrDescribesTheCdrPaths() {
        // The cdr group's document must list the account-level paths and the SP-level export path.
        Map<String, Map<String, Object>> paths = (Map<String, Map<String, Object>>) RunningService.client().get().uri("/v3/api-docs/cdr").exchange()
                .expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody().get("paths");
        assertThat(paths).containsKeys("/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs",
                "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs/{cdr-id}",
                "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs-export",
                "/engage-api/v1/sp/{sp-id}/cdrs-export");
        // The account export path must offer both listing (GET) and creation (POST).
        assertThat(paths.get("/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs-export"))
                .containsKeys("get", "post");
    }
}
