/*
 * Couchbase document that holds the system-level list of CDR preference field names. Jackson
 * writes it in a fixed property order and leaves out null properties. As a CachedEntity it reports
 * its key and version through getKeyAndVersion, which @JsonIgnore keeps out of the JSON.
 */
package com.brilanex.cpaas.cdr.infrastructure.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brilanex.cache.communication.CacheMessagePayload;
import com.brilanex.cache.communication.CachedEntity;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.data.couchbase.core.mapping.Document;
import org.springframework.data.couchbase.core.mapping.Field;

/**
 * The Class CdrSystemDisplayPreferences
 * CdrSystemDisplayPreferences class created for system level cdr preferences.
 */
@Document
@JsonPropertyOrder({"id", "cdrPreferencesFields", "createdDate", "updatedDate"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CdrSystemDisplayPreferences extends CdrDisplayBaseConfig implements CachedEntity {

    // @NotNull rejects a missing list when validated, but an empty list still passes.
    @Field
    @NotNull
    private List<String> cdrPreferencesFields;

    public List<String> getCdrPreferencesFields() {
        return cdrPreferencesFields;
    }

    public void setCdrPreferencesFields(List<String> cdrPreferencesFields) {
        this.cdrPreferencesFields = cdrPreferencesFields;
    }

    /**
     * To string method
     *
     * @return String
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CdrSystemDisplayPreferences{");
        sb.append(", createdDate='").append(getCreatedDate()).append('\'');
        sb.append(", updatedDate='").append(getUpdatedDate()).append('\'');
        sb.append(", cdrPreferencesFields='").append(cdrPreferencesFields).append('\'');
        sb.append('}');
        return sb.toString();
    }

    // The version must already be set, because toString is called on it directly and a null
    // version throws NullPointerException.
    @JsonIgnore
    @Override
    public CacheMessagePayload getKeyAndVersion() {
        CacheMessagePayload cacheMessagePayload = new CacheMessagePayload();
        // The cache key is the document id that this class inherits from CdrDisplayBaseConfig.
        cacheMessagePayload.setKey(id);
        cacheMessagePayload.setVersion(getVersion().toString());
        return cacheMessagePayload;
    }
}
