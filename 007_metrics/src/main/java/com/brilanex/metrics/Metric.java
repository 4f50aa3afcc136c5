package com.brilanex.metrics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for measuring metric
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD) public @interface Metric {
    /**
     * It indicates type of metric
     * 
     * @return MetricType
     */
    MetricType type();

    /**
     * A unique identifier for the metric. Only the characters [a-zA-Z0-9:_] are
     * valid in metric names. A metric name cannot start with [0-9].
     * 
     * @return name for metric
     */
    String name();

    /**
     * Metric description.
     * 
     * @return description of metric
     */
    String description();

    /**
     * A label name is a name to refer to a label value. Only the characters
     * [a-zA-Z0-9:_],
     * A label name cannot start with [0-9].
     * Label names cannot start with __ (double underscore). This is reserved for
     * internal use.
     * Label names starting with underscore are considered private and should not
     * be used.
     * 
     * @return labels for metric
     */
    String[] labels() default {};

    /**
     *
     * @return registryName group/namespace of the metrics
     */
    String registry() default "PM";
}
