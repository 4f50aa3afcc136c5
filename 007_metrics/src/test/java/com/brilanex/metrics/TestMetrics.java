package com.brilanex.metrics;

/**
 * Metric declarations found by the annotation scan during the tests.
 */
class TestMetrics {
    @Metric(type = MetricType.COUNTER, name = "test_http_request_total", description = "Requests by method",
            labels = {"method"})
    static final String HTTP_REQUEST_TOTAL = "test_http_request_total";
}
