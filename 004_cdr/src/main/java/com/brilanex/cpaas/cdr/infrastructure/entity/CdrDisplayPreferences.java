package com.brilanex.cpaas.cdr.infrastructure.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brilanex.cache.communication.CacheMessagePayload;
import com.brilanex.cache.communication.CachedEntity;

import java.util.List;

import org.springframework.data.couchbase.core.mapping.Document;
import org.springframework.data.couchbase.core.mapping.Field;

/**
 * The Class CdrDisplayPreferences
 * The CDR fields one SO or SP user chose to display. An SO record is keyed "CDR-DP-" + account id
 * + "-" + user id and carries the account id; an SP record is keyed "CDR-DP-" + SP id + "-" + user
 * id and has no account id.
 */
@Document
@JsonPropertyOrder({"id", "spId", "accountId", "userId", "userType", "cdrPreferencesFields", "createdDate", "updatedDate"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CdrDisplayPreferences extends CdrDisplayBaseConfig implements CachedEntity {

    @Field
    private List<String> cdrPreferencesFields;

    @Field
    private String userType;

    @Field
    private String userId;

    @Field
    private String spId;

    @Field
    private String accountId;

    public CdrDisplayPreferences() {
    }

    public CdrDisplayPreferences(List<String> cdrPreferencesFields, String userType, String userId) {
        this.cdrPreferencesFields = cdrPreferencesFields;
        this.userType = userType;
        this.userId = userId;
    }

    public List<String> getCdrPreferencesFields() {
        return cdrPreferencesFields;
    }

    public void setCdrPreferencesFields(List<String> cdrPreferencesFields) {
        this.cdrPreferencesFields = cdrPreferencesFields;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * To string method
     *
     * @return String
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CdrDisplayPreferences{");
        sb.append("id='").append(id).append('\'');
        sb.append(", spId='").append(spId).append('\'');
        sb.append(", accountId='").append(accountId).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append(", createdDate='").append(getCreatedDate()).append('\'');
        sb.append(", updatedDate='").append(getUpdatedDate()).append('\'');
        sb.append(", cdrPreferencesFields='").append(cdrPreferencesFields).append('\'');
        sb.append('}');
        return sb.toString();
    }

    // As in CdrSystemDisplayPreferences: getVersion() must be non-null here, which holds for a
    // record read from or saved to the repository, and for a deleted one (version -1).
    @JsonIgnore
    @Override
    public CacheMessagePayload getKeyAndVersion() {
        CacheMessagePayload cacheMessagePayload = new CacheMessagePayload();
        cacheMessagePayload.setKey(id);
        cacheMessagePayload.setVersion(getVersion().toString());
        return cacheMessagePayload;
    }
}
