package com.brilanex.metrics;

import java.util.Objects;

/**
 * The name of a metric. Two instances with the same name are equal, so a fresh instance finds a
 * registered metric.
 */
public class MetricName {
    private final String name;

    public MetricName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(name, ((MetricName) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
