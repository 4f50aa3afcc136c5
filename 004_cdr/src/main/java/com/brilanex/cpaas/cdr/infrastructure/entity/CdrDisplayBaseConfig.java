package com.brilanex.cpaas.cdr.infrastructure.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Version;
import org.springframework.data.couchbase.core.mapping.Field;

/**
 * Mappable base of the display preference documents that CdrDisplayRepository serves. The dates are
 * UTC text in ApplicationUtil's "yyyy-MM-dd HH:mm:ss.SSSSSX" form. The version is the document's
 * CAS; it stays out of the JSON bodies and reaches the cache eviction through getKeyAndVersion.
 */
public class CdrDisplayBaseConfig {

    @Id
    protected String id;

    @Field
    private String createdDate;

    @Field
    private String updatedDate;

    @Version
    @JsonIgnore
    private Long version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
