package com.brilanex.cpaas.cdr.infrastructure.entity;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Version;
import org.springframework.data.couchbase.core.mapping.Document;

/**
 * Counts a user's CSV exports of one UTC day. The id is "CL-" + (account id for SO users, SP id
 * otherwise) + "-" + user id + "-" + the ISO date. The version is the document's CAS, so a replace
 * with a stale version fails and the caller retries on the fresh document.
 */
@Document
public class CdrsExportLimit {

    @Id
    private String id;
    private String accountId;
    private String spId;
    private String userId;
    private String userType;
    /**
     * Epoch milliseconds; the cleanup job removes the document once this time has passed.
     */
    private long purgeDate;
    private long createdDate;
    private long updatedDate;
    private Integer count;
    private String instanceId;

    @Version
    private Long version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setPurgeDate(long purgeDate) {
        this.purgeDate = purgeDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public Long getVersion() {
        return version;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CdrsExportLimit{");
        sb.append("id='").append(id).append('\'');
        sb.append(", accountId='").append(accountId).append('\'');
        sb.append(", spId='").append(spId).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append(", purgeDate=").append(purgeDate);
        sb.append(", createdDate=").append(createdDate);
        sb.append(", updatedDate=").append(updatedDate);
        sb.append(", count=").append(count);
        sb.append(", instanceId='").append(instanceId).append('\'');
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}
