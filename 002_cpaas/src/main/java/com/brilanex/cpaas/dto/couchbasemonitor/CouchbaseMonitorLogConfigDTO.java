/*
 * Holds the logging settings for the Couchbase monitor: one string for the monitor and one for
 * third-party libraries, plus an id and a version. Jackson writes them in the order id,
 * couchbaseMonitor, thirdPartyLibs, version and omits any null field. Validation makes both
 * setting strings mandatory, while id and version may be null.
 */
package com.brilanex.cpaas.dto.couchbasemonitor;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brilanex.cpaas.dto.BaseDTO;
import com.brilanex.cpaas.nats.common.message.Transportable;

import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ "id", "couchbaseMonitor", "thirdPartyLibs" ,"version"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CouchbaseMonitorLogConfigDTO implements BaseDTO, Transportable {

    private static final long serialVersionUID = 1L;
    private String id;

    // When a validator runs and couchbaseMonitor is null, it reports this message.
    @NotNull(message = "Missing mandatory field : couchbaseMonitor.")
    private String couchbaseMonitor;

    @NotNull(message = "Missing mandatory field : thirdPartyLibs.")
    private String thirdPartyLibs;

    private Long version;

    public CouchbaseMonitorLogConfigDTO() {
    }

    // The constructor assigns id and both settings but not version. version stays null and does
    // not appear in serialized output.
    public CouchbaseMonitorLogConfigDTO(String id, @NotNull String couchbaseMonitor, @NotNull String thirdPartyLibs) {
        this.id = id;
        this.couchbaseMonitor = couchbaseMonitor;
        this.thirdPartyLibs = thirdPartyLibs;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getCouchbaseMonitor() {
        return couchbaseMonitor;
    }

    public String getThirdPartyLibs() {
        return thirdPartyLibs;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Produces the class name followed by all four fields. Null values are written as null.
        final StringBuilder sb = new StringBuilder("CouchbaseMonitorLogConfigDTO{");
        sb.append("id='").append(id).append('\'');
        sb.append(", couchbaseMonitor='").append(couchbaseMonitor).append('\'');
        sb.append(", thirdPartyLibs='").append(thirdPartyLibs).append('\'');
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}
