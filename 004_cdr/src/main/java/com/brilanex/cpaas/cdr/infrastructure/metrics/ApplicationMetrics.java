/*
 * Holds metric handles that are fetched once from the MetricsCollector singleton when the class
 * loads. One is a counter of HTTP requests labelled by method; the other is a gauge in the FM
 * registry for the NFS clip-upload error.
 */
package com.brilanex.cpaas.cdr.infrastructure.metrics;

import com.brilanex.metrics.Metric;
import com.brilanex.metrics.MetricName;
import com.brilanex.metrics.MetricType;
import com.brilanex.metrics.MetricsCollector;
import com.brilanex.metrics.RsysCounter;
import com.brilanex.metrics.RsysGauge;

public class ApplicationMetrics {

    /**
     * The annotation and the lookup both use the name http_request_total, so a rename must change
     * both.
     */
    @Metric(
            name = "http_request_total",
            description = "Total HTTP requests sent",
            labels = { "method" },
            type = MetricType.COUNTER
    )
    public static final RsysCounter httpRequestTotal = MetricsCollector.instance()
            .getCounter(new MetricName("http_request_total"));


    /**
     * Metric is to track the event of Nfs server error for clip upload.
     */
    @Metric(
            name = "nfs_server_error",
            description = "NFS server for clips upload is down",
            type = MetricType.GAUGE,
            registry = "FM")
    public static final RsysGauge nfs_server_error = MetricsCollector.instance()
            .getGauge(new MetricName("nfs_server_error"));

    /**
     * Private constructor, constants class.
     */
    private ApplicationMetrics() {

    }

}
