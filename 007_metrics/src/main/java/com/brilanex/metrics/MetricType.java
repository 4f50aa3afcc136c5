package com.brilanex.metrics;

/**
 * It indicates supported metric types
 *
 */
public enum MetricType {
    /**
     * The Prometheus collector registers only COUNTER and GAUGE; the other types are skipped.
     */
    COUNTER, GAUGE, HISTOGRAM, SUMMARY
}
