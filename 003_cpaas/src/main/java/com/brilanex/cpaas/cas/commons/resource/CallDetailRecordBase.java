/*
 * Holds one call detail record as a flat set of call, transfer, bot, recording and usage fields
 * that can be filled from parsed tabular input through the univocity @Parsed mappings and written
 * as JSON by Jackson. The constructor and the start and end time setters keep each textual time
 * paired with an epoch value from CommonUtil.getEpochTime. updateCdr folds a later, partly filled
 * record into this one field by field, keeping the current value wherever the incoming one is
 * null. Equality and hashing rest on id alone, so records that share an id stand for the same call
 * in sets and maps even when their other fields differ.
 */
package com.brilanex.cpaas.cas.commons.resource;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brilanex.cpaas.cas.commons.constant.CallRecordingStatus;
import com.brilanex.cpaas.cas.commons.constant.CommonServiceConstants;
import com.brilanex.cpaas.cas.commons.util.CommonUtil;
import com.univocity.parsers.annotations.Parsed;

import java.util.Objects;

/**
 * With NON_NULL, Jackson leaves any field that is still null out of the output, so a record built
 * by the seven-argument constructor serializes only the handful of values it sets plus whatever
 * setters or merges have added.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CallDetailRecordBase {
    /**
     * The record's identity: equals and hashCode use only this value, and the seven-argument
     * constructor fills it from its uuid parameter, not the uuid field.
     */
    @Parsed
    private String id;

    @JsonIgnore
    private String type = "cdr";

    @Parsed
    private String accountId;

    /**
     * Read from the column named servicePartnerId rather than from a column matching the field
     * name.
     */
    @Parsed(field = "servicePartnerId")
    private String spId;

    @Parsed
    private String fromNumber;

    @Parsed
    private String toNumber;

    @Parsed
    private String status;

    /**
     * No setter exists for this field, so within this class it is assigned only by the
     * constructor, together with its epoch, or by updateCdr.
     */
    @Parsed
    private String callAttemptTime;

    @JsonIgnore
    private Number callAttemptTimeEpoch;

    @Parsed
    private String startTime;

    /**
     * Kept in step with startTime by setStartTime; writing startTime any other way leaves this
     * epoch unchanged.
     */
    @JsonIgnore
    private Number startTimeEpoch;

    @Parsed
    private String direction;

    @Parsed
    private String endTime;

    /**
     * Kept in step with endTime by setEndTime, in the same way that setStartTime keeps
     * startTimeEpoch in step with startTime.
     */
    @JsonIgnore
    private Number endTimeEpoch;

    @Parsed
    private Integer duration;

    @Parsed
    private String callType;

    @Parsed
    private Integer causeCode;

    @Parsed
    private String reason;

    @Parsed
    private String appFlowError;

    @Parsed
    private String userSipCallId;

    @Parsed
    private Integer mediaUpgradeCount;

    @Parsed
    private Integer mediaDowngradeCount;

    @Parsed
    private String transferredTo;

    @Parsed
    private String transferredBy;

    @Parsed
    private String transferStatus;

    @Parsed
    private String transferTime;

    @Parsed
    private String typeOfTransfer;

    @Parsed
    private String language;

    @Parsed
    private String botName;

    /**
     * Both the JSON property and the parsed column use the name ICID-value, so icId appears under
     * that name in input and output.
     */
    @JsonProperty("ICID-value")
    @Parsed(field = "ICID-value")
    private String icId;

    @Parsed(field = "intentCount")
    private Integer intentCount;

    @Parsed
    private String origDialedNumber;

    @Parsed
    private String recordingClipUrl;

    /**
     * Parsed into the CallRecordingStatus enum type instead of kept as text.
     */
    @Parsed
    private CallRecordingStatus recordingStatus;

    /**
     * Excluded from the merge in updateCdr, so a merged record keeps its own timestamp until
     * setLastUpdatedTimestamp is called.
     */
    @Parsed
    private String lastUpdatedTimestamp;

    @Parsed
    private String flowType;

    /**
     * Mapped from the column RESTApiCount.
     */
    @Parsed(field = "RESTApiCount")
    private Integer restCount;

    @Parsed
    private Integer recordingDurationAudioCallInbound;

    @Parsed
    private Integer recordingDurationAVCallInbound;

    @Parsed
    private String channel;

    /**
     * Not parsed and has no setter; both constructors leave it null, and its getter is hidden from
     * JSON.
     */
    private String uuid;

    /**
     * Not parsed; it may stay null, so callers of isInitialCdr that unbox the result must handle
     * null.
     */
    private Boolean isInitialCdr;

    /**
     * Starts at 0 instead of null, so unlike most fields it is normally non-null; in updateCdr an
     * incoming record's count therefore replaces this one's, for example 3 here and a fresh
     * incoming record with 0 gives 0.
     */
    private Integer updatePublishCount=0;
    @Parsed
    private Integer speechDurationAudio;

    @Parsed
    private Integer speechDurationAudioVideo;

    @Parsed
    private Integer charactersCount;

    /**
     * Leaves every field null apart from the type and updatePublishCount defaults; this is the
     * constructor the parser and Jackson can use when they build instances.
     */
    public CallDetailRecordBase() {
    }

    /**
     * The uuid argument becomes id while the uuid field is set to null; callType starts as
     * UNDEFINED and status as SUCCESS, and both may be replaced later by setters or by updateCdr.
     */
    public CallDetailRecordBase(String uuid, String accountId, String fromNumber, String toNumber, String callAttemptTime, String direction, String userSipCallId) {
        this.id = uuid;
        this.accountId = accountId;
        this.fromNumber = fromNumber;
        this.toNumber = toNumber;
        this.direction = direction;
        this.callAttemptTime = callAttemptTime;
        // The epoch is computed once here from the same string, so callAttemptTime and
        // callAttemptTimeEpoch start out consistent.
        this.callAttemptTimeEpoch = CommonUtil.getEpochTime(callAttemptTime);
        this.userSipCallId = userSipCallId;
        this.callType = CommonServiceConstants.CallType.UNDEFINED.toString();
        this.status = CommonServiceConstants.ResourceStatus.CDRStatus.SUCCESS.toString();
        this.uuid= null;
    }

    /**
     * Returns the wrapper as stored, which is null when nothing has set it.
     */
    @JsonIgnore
    public Boolean isInitialCdr() {
        return isInitialCdr;
    }

    public void setInitialCdr(Boolean initialCdr) {
        isInitialCdr = initialCdr;
    }

    @JsonIgnore
    public Integer getUpdatePublishCount() {
        return updatePublishCount;
    }

    public void setUpdatePublishCount(Integer updatePublishCount) {
        this.updatePublishCount = updatePublishCount;
    }

    @JsonIgnore
    public String getUuid() {
        return uuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public String getToNumber() {
        return toNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Sets the text and recomputes its epoch in one step, so the two stay paired; use this setter
     * rather than writing the field.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        this.startTimeEpoch = CommonUtil.getEpochTime(startTime);
    }

    public Number getStartTimeEpoch() {
        return startTimeEpoch;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Same pairing as setStartTime: endTime and endTimeEpoch change together.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
        this.endTimeEpoch = CommonUtil.getEpochTime(endTime);
    }

    public Number getEndTimeEpoch() {
        return endTimeEpoch;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getDirection() {
        return direction;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public Integer getCauseCode() {
        return causeCode;
    }

    public void setCauseCode(Integer causeCode) {
        this.causeCode = causeCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUserSipCallId() {
        return userSipCallId;
    }

    public void setUserSipCallId(String userSipCallId) {
        this.userSipCallId = userSipCallId;
    }

    public Integer getMediaUpgradeCount() {
        return mediaUpgradeCount;
    }

    public void setMediaUpgradeCount(Integer mediaUpgradeCount) {
        this.mediaUpgradeCount = mediaUpgradeCount;
    }

    public Integer getMediaDowngradeCount() {
        return mediaDowngradeCount;
    }

    public void setMediaDowngradeCount(Integer mediaDowngradeCount) {
        this.mediaDowngradeCount = mediaDowngradeCount;
    }

    public String getTransferredTo() {
        return transferredTo;
    }

    public void setTransferredTo(String transferredTo) {
        this.transferredTo = transferredTo;
    }

    public String getTransferredBy() {
        return transferredBy;
    }

    public void setTransferredBy(String transferredBy) {
        this.transferredBy = transferredBy;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getTransferTime() {
        return transferTime;
    }

    public void setTransferTime(String transferTime) {
        this.transferTime = transferTime;
    }

    public String getTypeOfTransfer() {
        return typeOfTransfer;
    }

    public void setTypeOfTransfer(String typeOfTransfer) {
        this.typeOfTransfer = typeOfTransfer;
    }

    public String getCallAttemptTime() {
        return callAttemptTime;
    }

    public Number getCallAttemptTimeEpoch() {
        return callAttemptTimeEpoch;
    }

    public String getAppFlowError() {
        return appFlowError;
    }

    public void setAppFlowError(String appFlowError) {
        this.appFlowError = appFlowError;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getBotName() {
        return botName;
    }

    @JsonProperty("ICID-value")
    public String getIcId() {
        return icId;
    }

    public void setBotName(String botName) {
        this.botName = botName;
    }

    public void setIcId(String icId) {
        this.icId = icId;
    }

    public Integer getIntentCount() {
        return intentCount;
    }

    public void setIntentCount(Integer intentCount) {
        this.intentCount = intentCount;
    }

    public String getOrigDialedNumber() {
        return origDialedNumber;
    }

    public void setOrigDialedNumber(String origDialedNumber) {
        this.origDialedNumber = origDialedNumber;
    }

    public String getRecordingClipUrl() {
        return recordingClipUrl;
    }

    public void setRecordingClipUrl(String recordingClipUrl) {
        this.recordingClipUrl = recordingClipUrl;
    }

    public CallRecordingStatus getRecordingStatus() {
        return recordingStatus;
    }

    public void setRecordingStatus(CallRecordingStatus recordingStatus) {
        this.recordingStatus = recordingStatus;
    }

    public void setLastUpdatedTimestamp(String lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public String getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }
    public Integer getRestCount() {
        return restCount;
    }

    public void setRestCount(Integer restCount) {
        this.restCount = restCount;
    }

    public Integer getRecordingDurationAudioCallInbound() {
        return recordingDurationAudioCallInbound;
    }

    public void setRecordingDurationAudioCallInbound(Integer recordingDurationAudioCallInbound) {
        this.recordingDurationAudioCallInbound = recordingDurationAudioCallInbound;
    }

    public Integer getRecordingDurationAVCallInbound() {
        return recordingDurationAVCallInbound;
    }

    public void setRecordingDurationAVCallInbound(Integer recordingDurationAVCallInbound) {
        this.recordingDurationAVCallInbound = recordingDurationAVCallInbound;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getSpeechDurationAudio() {
        return speechDurationAudio;
    }

    public void setSpeechDurationAudio(Integer speechDurationAudio) {
        this.speechDurationAudio = speechDurationAudio;
    }

    public Integer getSpeechDurationAudioVideo() {
        return speechDurationAudioVideo;
    }

    public void setSpeechDurationAudioVideo(Integer speechDurationAudioVideo) {
        this.speechDurationAudioVideo = speechDurationAudioVideo;
    }

    public Integer getCharactersCount() {
        return charactersCount;
    }

    public void setCharactersCount(Integer charactersCount) {
        this.charactersCount = charactersCount;
    }

    /**
     * Compares only id, and getClass means an instance of a subclass never equals a plain
     * CallDetailRecordBase even with the same id; two records whose ids are both null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CallDetailRecordBase that = (CallDetailRecordBase) o;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }

    /**
     * Returns the incoming value when it is non-null and otherwise the current one; both arguments
     * come from the same field, so the caller's cast back to that field's type always matches.
     */
    private Object getLatestNonNull(Object thisVariable, Object newVariable) {
        if (null != newVariable)
            return newVariable;
        return thisVariable;
    }

    // Copies every non-null value of the given record over this one; lastUpdatedTimestamp is not merged.
    public void updateCdr(CallDetailRecordBase updateCdr) {
        // Besides lastUpdatedTimestamp, id, type and uuid are not copied either, so the merged
        // record keeps its own identity; a null argument throws NullPointerException at this first
        // field read.
        this.accountId = (String) getLatestNonNull(this.accountId, updateCdr.accountId);
        this.spId = (String) getLatestNonNull(this.spId, updateCdr.spId);
        this.fromNumber = (String) getLatestNonNull(this.fromNumber, updateCdr.fromNumber);
        this.toNumber = (String) getLatestNonNull(this.toNumber, updateCdr.toNumber);
        this.status = (String) getLatestNonNull(this.status, updateCdr.status);
        this.callAttemptTime = (String) getLatestNonNull(this.callAttemptTime, updateCdr.callAttemptTime);
        // Epochs are copied from the incoming record rather than recomputed, so a time and its
        // epoch stay paired only when the incoming record set both, as the constructor and time
        // setters do.
        this.callAttemptTimeEpoch = (Number) getLatestNonNull(this.callAttemptTimeEpoch, updateCdr.callAttemptTimeEpoch);
        // If the incoming record carries a startTime but a null startTimeEpoch, the new text
        // replaces the old while the old epoch stays, leaving the two out of step.
        this.startTime = (String) getLatestNonNull(this.startTime, updateCdr.startTime);
        this.startTimeEpoch = (Number) getLatestNonNull(this.startTimeEpoch, updateCdr.startTimeEpoch);
        this.direction = (String) getLatestNonNull(this.direction, updateCdr.direction);
        this.endTime = (String) getLatestNonNull(this.endTime, updateCdr.endTime);
        this.endTimeEpoch = (Number) getLatestNonNull(this.endTimeEpoch, updateCdr.endTimeEpoch);
        this.duration = (Integer) getLatestNonNull(this.duration, updateCdr.duration);
        this.callType = (String) getLatestNonNull(this.callType, updateCdr.callType);
        this.causeCode = (Integer) getLatestNonNull(this.causeCode, updateCdr.causeCode);
        this.reason = (String) getLatestNonNull(this.reason, updateCdr.reason);
        this.appFlowError = (String) getLatestNonNull(this.appFlowError, updateCdr.appFlowError);
        this.userSipCallId = (String) getLatestNonNull(this.userSipCallId, updateCdr.userSipCallId);
        this.mediaUpgradeCount = (Integer) getLatestNonNull(this.mediaUpgradeCount, updateCdr.mediaUpgradeCount);
        this.mediaDowngradeCount = (Integer) getLatestNonNull(this.mediaDowngradeCount, updateCdr.mediaDowngradeCount);
        this.transferredTo = (String) getLatestNonNull(this.transferredTo, updateCdr.transferredTo);
        this.transferredBy = (String) getLatestNonNull(this.transferredBy, updateCdr.transferredBy);
        this.transferStatus = (String) getLatestNonNull(this.transferStatus, updateCdr.transferStatus);
        this.transferTime = (String) getLatestNonNull(this.transferTime, updateCdr.transferTime);
        this.typeOfTransfer = (String) getLatestNonNull(this.typeOfTransfer, updateCdr.typeOfTransfer);
        this.language = (String) getLatestNonNull(this.language, updateCdr.language);
        this.botName = (String) getLatestNonNull(this.botName, updateCdr.botName);
        this.icId = (String) getLatestNonNull(this.icId, updateCdr.icId);
        this.intentCount = (Integer) getLatestNonNull(this.intentCount, updateCdr.intentCount);
        this.origDialedNumber = (String) getLatestNonNull(this.origDialedNumber, updateCdr.origDialedNumber);
        // Boolean and Integer bookkeeping fields follow the same null rule as the parsed fields,
        // so a null isInitialCdr in the incoming record keeps the current flag.
        this.isInitialCdr = (Boolean) getLatestNonNull(this.isInitialCdr, updateCdr.isInitialCdr);
        this.updatePublishCount = (Integer) getLatestNonNull(this.updatePublishCount, updateCdr.updatePublishCount);
        this.recordingClipUrl = (String) getLatestNonNull(this.recordingClipUrl, updateCdr.recordingClipUrl);
        // The enum value is taken as a whole: an incoming recordingStatus replaces the current one
        // even if it reads as an earlier state.
        this.recordingStatus = (CallRecordingStatus) getLatestNonNull(this.recordingStatus, updateCdr.recordingStatus);
        this.flowType = (String) getLatestNonNull(this.flowType, updateCdr.flowType);
        this.restCount = (Integer) getLatestNonNull(this.restCount, updateCdr.restCount);
        this.recordingDurationAudioCallInbound = (Integer) getLatestNonNull(this.recordingDurationAudioCallInbound, updateCdr.recordingDurationAudioCallInbound);
        this.recordingDurationAVCallInbound = (Integer) getLatestNonNull(this.recordingDurationAVCallInbound, updateCdr.recordingDurationAVCallInbound);
        this.channel = (String) getLatestNonNull(this.channel, updateCdr.channel);
        this.speechDurationAudio = (Integer) getLatestNonNull(this.speechDurationAudio, updateCdr.speechDurationAudio);
        this.speechDurationAudioVideo = (Integer) getLatestNonNull(this.speechDurationAudioVideo, updateCdr.speechDurationAudioVideo);
        this.charactersCount = (Integer) getLatestNonNull(this.charactersCount, updateCdr.charactersCount);
    }
    /**
     * Builds JSON-like text for logs: it is prefixed with the class name, wraps every value in
     * quotes including numbers and nulls, and is not meant to be parsed back.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CallDetailRecordBase{");
        sb.append(" \"id\": \"").append(id).append("\"");
        sb.append(", \"accountId\": \"").append(accountId).append("\"");
        sb.append(", \"spId\": \"").append(spId).append("\"");
        sb.append(", \"").append("fromNumber").append("\":\"").append(fromNumber).append("\"");
        sb.append(", \"").append("toNumber").append("\":\"").append(toNumber).append("\"");
        sb.append(", \"status\": \"").append(status).append("\"");
        sb.append(", \"callAttemptTime\": \"").append(callAttemptTime).append("\"");
        // Unlike Jackson output, this text includes the epoch fields and lastUpdatedTimestamp, and
        // prints null fields as "null" instead of dropping them.
        sb.append(", \"callAttemptTimeEpoch\": \"").append(callAttemptTimeEpoch).append("\"");
        sb.append(", \"startTime\": \"").append(startTime).append("\"");
        sb.append(", \"startTimeEpoch\": \"").append(startTimeEpoch).append("\"");
        sb.append(", \"direction\": \"").append(direction).append("\"");
        sb.append(", \"endTime\": \"").append(endTime).append("\"");
        sb.append(", \"endTimeEpoch\": \"").append(endTimeEpoch).append("\"");
        sb.append(", \"duration\": \"").append(duration).append("\"");
        sb.append(", \"callType\": \"").append(callType).append("\"");
        sb.append(", \"causeCode\": \"").append(causeCode).append("\"");
        sb.append(", \"reason\": \"").append(reason).append("\"");
        sb.append(", \"appFlowError\": \"").append(appFlowError).append("\"");
        sb.append(", \"userSipCallId\": \"").append(userSipCallId).append("\"");
        sb.append(", \"mediaUpgradeCount\": \"").append(mediaUpgradeCount).append("\"");
        sb.append(", \"mediaDowngradeCount\": \"").append(mediaDowngradeCount).append("\"");
        sb.append(", \"transferStatus\": \"").append(transferStatus).append("\"");
        sb.append(", \"").append("transferredTo").append("\":\"").append(transferredTo).append("\"");
        sb.append(", \"").append("transferredBy").append("\":\"").append(transferredBy).append("\"");
        sb.append(", \"transferTime\": \"").append(transferTime).append("\"");
        sb.append(", \"typeOfTransfer\": \"").append(typeOfTransfer).append("\"");
        sb.append(", \"language\": \"").append(language).append("\"");
        sb.append(", \"botName\": \"").append(botName).append("\"");
        sb.append(", \"ICID-value\": \"").append(icId).append("\"");
        sb.append(", \"intentCount\": \"").append(intentCount).append("\"");
        sb.append(", \"").append("origDialedNumber").append("\":\"").append(origDialedNumber).append("\"");
        sb.append(", \"recordingClipUrl\": \"").append(recordingClipUrl).append("\"");
        sb.append(", \"recordingStatus\": \"").append(recordingStatus).append("\"");
        sb.append(", \"lastUpdatedTimestamp\": \"").append(lastUpdatedTimestamp).append("\"");
        sb.append(", \"flowType\": \"").append(flowType).append("\"");
        sb.append(", \"restCount\": \"").append(restCount).append("\"");
        sb.append(", \"recordingDurationAudioCallInbound\": \"").append(recordingDurationAudioCallInbound).append("\"");
        sb.append(", \"recordingDurationAVCallInbound\": \"").append(recordingDurationAVCallInbound).append("\"");
        sb.append(", \"channel\": \"").append(channel).append("\"");
        sb.append(", \"speechDurationAudio\": \"").append(speechDurationAudio).append("\"");
        sb.append(", \"speechDurationAudioVideo\": \"").append(speechDurationAudioVideo).append("\"");
        sb.append(", \"charactersCount\": \"").append(charactersCount).append("\"");
        // Leaves out type, uuid, isInitialCdr and updatePublishCount, so those values do not
        // appear in logs produced from this method.
        sb.append("}");
        return sb.toString();
    }
}
