package com.brilanex.cpaas.cdr.infrastructure.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.brilanex.cpaas.nats.common.message.Transportable;

import org.springframework.data.couchbase.core.mapping.Document;

/**
 * A CSV export request, keyed "CE-" + the limit id without its "CL-" prefix + the day's count.
 * It is stored in Couchbase and also travels as the NATS payload of a cdr-viewer message, so every
 * getter is backed by a field of the same name (the NATS mapper reads and writes fields).
 * The three dates are epoch milliseconds; from and to bound the exported CDRs' start and end times.
 */
@Document
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CdrsExport extends BaseConfig implements Transportable {

    private String spId;
    private String accountId;
    private String userId;
    private String userType;
    private String status;
    private Long from;
    private Long to;
    private long createdDate;
    /**
     * After this time the export is no longer listed or downloadable, and the cleanup job removes it
     * together with its CSV file.
     */
    private long purgeDate;
    private long updatedDate;
    /**
     * Set only on the first export of the day, the one whose request inserted the limit document.
     */
    private String limitId;
    private String instanceId;
    private String flowType;
    private String toNumber;
    private String channel;
    /**
     * The CDR status filter of the export, not the export's own status.
     */
    private String callStatus;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getFrom() {
        return from;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public Long getTo() {
        return to;
    }

    public void setTo(Long to) {
        this.to = to;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getPurgeDate() {
        return purgeDate;
    }

    public void setPurgeDate(long purgeDate) {
        this.purgeDate = purgeDate;
    }

    public long getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getLimitId() {
        return limitId;
    }

    public void setLimitId(String limitId) {
        this.limitId = limitId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getToNumber() {
        return toNumber;
    }

    public void setToNumber(String toNumber) {
        this.toNumber = toNumber;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CdrsExport{");
        sb.append("id='").append(id).append('\'');
        sb.append(", spId='").append(spId).append('\'');
        sb.append(", accountId='").append(accountId).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append(", status='").append(status).append('\'');
        sb.append(", from=").append(from);
        sb.append(", to=").append(to);
        sb.append(", createdDate=").append(createdDate);
        sb.append(", purgeDate=").append(purgeDate);
        sb.append(", updatedDate=").append(updatedDate);
        sb.append(", limitId='").append(limitId).append('\'');
        sb.append(", instanceId='").append(instanceId).append('\'');
        sb.append(", flowType='").append(flowType).append('\'');
        sb.append(", toNumber='").append(toNumber).append('\'');
        sb.append(", channel='").append(channel).append('\'');
        sb.append(", callStatus='").append(callStatus).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
