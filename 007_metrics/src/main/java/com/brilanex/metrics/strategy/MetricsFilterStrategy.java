/*
 * Contract for producing a list of selected metric names.
 */
package com.brilanex.metrics.strategy;

import com.brilanex.metrics.MetricName;

import java.util.List;

public interface MetricsFilterStrategy {
    List<MetricName> filterMetrics();
}
