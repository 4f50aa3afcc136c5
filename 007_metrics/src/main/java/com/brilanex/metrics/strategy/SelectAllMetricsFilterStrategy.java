/*
 * Filter strategy whose filterMetrics returns an immutable empty list on every call.
 */
package com.brilanex.metrics.strategy;

import com.brilanex.metrics.MetricName;

import java.util.Collections;
import java.util.List;

public class SelectAllMetricsFilterStrategy implements MetricsFilterStrategy {
    @Override
    public List<MetricName> filterMetrics() {
        return Collections.emptyList();
    }
}
