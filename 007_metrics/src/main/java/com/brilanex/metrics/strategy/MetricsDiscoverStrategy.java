/*
 * Contract for supplying metric metadata keyed by metric name.
 */
package com.brilanex.metrics.strategy;

import com.brilanex.metrics.MetricMetadata;
import com.brilanex.metrics.MetricName;

import java.util.Map;

public interface MetricsDiscoverStrategy {
    Map<MetricName, MetricMetadata> getMetricsMetaData();
}
