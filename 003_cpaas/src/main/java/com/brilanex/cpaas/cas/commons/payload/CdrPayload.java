/*
 * Holds one call detail record as a fixed value built in steps: callers create a CreateCdr with
 * the uuid and initial-record flag, chain its setters for whichever call attributes are known,
 * then call build(), which hands the builder to the private constructor to copy every field.
 * Fields never set stay null, except isInitialCdr, which is primitive. Most getters wrap such
 * fields in Optional, while several strings and enums are returned raw. The uuid is not stored
 * here but passed up through DaoPayload, and toString renders all fields as a quoted, JSON-like
 * string.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.constant.CallFlowError;
import com.brilanex.cpaas.cas.commons.constant.CallFlowError.AppFlowError;
import com.brilanex.cpaas.cas.commons.constant.CallRecordingStatus;
import com.brilanex.cpaas.cas.commons.constant.CallTransferConstants.TransferStatus;
import com.brilanex.cpaas.cas.commons.constant.CallTransferConstants.TransferredBy;
import com.brilanex.cpaas.cas.commons.constant.CallTransferConstants.TypeOfTransfer;
import com.brilanex.cpaas.cas.commons.constant.ChannelType;
import com.brilanex.cpaas.cas.commons.constant.CommonServiceConstants.AppFlowType;
import com.brilanex.cpaas.cas.commons.constant.CommonServiceConstants.CallDirection;
import com.brilanex.cpaas.cas.commons.constant.CommonServiceConstants.CallType;
import com.brilanex.cpaas.cas.commons.constant.CommonServiceConstants.ResourceStatus;
import com.brilanex.cpaas.cas.commons.constant.TranslationBotStatus;

import java.util.Optional;

public class CdrPayload extends DaoPayload {
    private static final long serialVersionUID = 107L;

    /**
     * The only primitive field, so it always has a value (false unless the builder was created
     * with true) and its getter needs no Optional.
     */
    private final boolean isInitialCdr;
    private final String accountId;
    private final String spId;
    private final String fromNumber;
    private final String toNumber;
    private final ResourceStatus.CDRStatus status;
    private final String callAttemptTime;
    private final String startTime;
    private final String endTime;
    private final Integer duration;
    private final CallDirection direction;
    private final CallType callType;
    private final Integer causeCode;
    private final String reason;
    private final AppFlowError appFlowError;
    private final String userSipCallId;

    private final Integer mediaUpgradeCount;
    private final Integer mediaDowngradeCount;
    private final String icId;
    private final String transferredTo;
    private final TransferredBy transferredBy;
    private final TransferStatus transferStatus;
    private final String transferTime;
    private final TypeOfTransfer typeOfTransfer;
    private final String language;
    private final String botName;
    private final Integer intentCount;
    private final String origDialedNumber;
    private final TranslationBotStatus translationBotStatus;
    /**
     * From here on the fields are not final, yet no method in this class writes them after the
     * constructor, so a built payload keeps the values it was created with, just like the final
     * fields above.
     */
    private String recordingClipUrl;
    private CallRecordingStatus recordingStatus;
    private AppFlowType flowType;
    private Integer restCount;
    private Integer recordingDurationAudioCallInbound;
    private Integer recordingDurationAVCallInbound;
    private ChannelType channel;
    private Integer speechDurationAudio;
    private Integer speechDurationAudioVideo;
    private Integer charactersCount;



    /**
     * Reachable only through CreateCdr.build(). Each field is copied from the builder, so setter
     * calls made on the builder afterwards do not reach this instance, and a field the builder
     * never set arrives as null.
     */
    private CdrPayload(CreateCdr builder) {
        // The uuid is the one builder value not kept in this class; it is handed to DaoPayload,
        // which forwards it to Payload.
        super(builder.uuid);
        this.isInitialCdr = builder.isInitialCdr;
        this.accountId = builder.accountId;
        this.spId = builder.spId;
        this.fromNumber = builder.fromNumber;
        this.toNumber = builder.toNumber;
        this.status = builder.status;
        this.callAttemptTime = builder.callAttemptTime;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.duration = builder.duration;
        this.direction = builder.direction;
        this.callType = builder.callType;
        this.causeCode = builder.causeCode;
        this.reason = builder.reason;
        this.appFlowError = builder.appFlowError;
        this.userSipCallId = builder.userSipCallId;
        this.mediaUpgradeCount = builder.mediaUpgradeCount;
        this.mediaDowngradeCount = builder.mediaDowngradeCount;
        this.transferredTo = builder.transferredTo;
        this.transferredBy = builder.transferredBy;
        this.transferStatus = builder.transferStatus;
        this.transferTime = builder.transferTime;
        this.typeOfTransfer = builder.typeOfTransfer;
        this.language = builder.language;
        this.botName = builder.botName;
        this.intentCount = builder.intentCount;
        this.origDialedNumber = builder.origDialedNumber;
        this.translationBotStatus = builder.translationBotStatus;
        this.icId = builder.icId;
        this.recordingClipUrl = builder.recordingClipUrl;
        this.recordingStatus = builder.recordingStatus;
        this.flowType = builder.flowType;
        this.restCount = builder.restCount;
        this.recordingDurationAudioCallInbound = builder.recordingDurationAudioCallInbound;
        this.recordingDurationAVCallInbound = builder.recordingDurationAVCallInbound;
        this.channel = builder.channel;
        this.speechDurationAudio = builder.speechDurationAudio;
        this.speechDurationAudioVideo = builder.speechDurationAudioVideo;
        this.charactersCount = builder.charactersCount;
    }

    public boolean isInitialCdr() {
        return this.isInitialCdr;
    }
    /**
     * Plain getters such as this one return the field as stored, so they yield null when the
     * builder never set the value; callers must check for it, unlike with the Optional-returning
     * getters.
     */
    public String getAccountId() {
        return accountId;
    }

    public String getSpId() {
        return spId;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public String getToNumber() {
        return toNumber;
    }

    /**
     * The status enum is returned directly and is null when setStatus was never called.
     */
    public ResourceStatus.CDRStatus getStatus() {
        return status;
    }

    public String getCallAttemptTime() {
        return callAttemptTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Optional.ofNullable turns an unset duration into Optional.empty() rather than null, while a
     * duration set to 0 is still present, as Optional[0].
     */
    public Optional<Integer> getDuration() { return Optional.ofNullable(duration); }

    public CallDirection getDirection() {
        return direction;
    }

    public CallType getCallType() {
        return callType;
    }

    /**
     * Cause code, reason and appFlowError are stored independently, so a payload may carry any
     * combination of the three, including none.
     */
    public Optional<Integer> getCauseCode() {
        return Optional.ofNullable(causeCode);
    }

    public String getReason() {
        return reason;
    }

    /**
     * Declared with the nested CallFlowError.AppFlowError type, which is the same type the field
     * uses through its direct import.
     */
    public Optional<CallFlowError.AppFlowError> getAppFlowError() {
        return Optional.ofNullable(appFlowError);
    }

    public String getUserSipCallId() {
        return userSipCallId;
    }

    public Optional<Integer> getMediaUpgradeCount() {
        return Optional.ofNullable(mediaUpgradeCount);
    }

    public Optional<Integer> getMediaDowngradeCount() {
        return Optional.ofNullable(mediaDowngradeCount);
    }

    public Optional<String> getTransferredTo() {
        return Optional.ofNullable(transferredTo);
    }

    public Optional<TransferredBy> getTransferredBy() {
        return Optional.ofNullable(transferredBy);
    }

    public Optional<TransferStatus> getTransferStatus() {
        return Optional.ofNullable(transferStatus);
    }

    public Optional<String> getTransferTime() {
        return Optional.ofNullable(transferTime);
    }

    public Optional<TypeOfTransfer> getTypeOfTransfer() {
        return Optional.ofNullable(typeOfTransfer);
    }

    public Optional<String> getLanguage() {
        return Optional.ofNullable(language);
    }

    public Optional<String> getBotName() {
        return Optional.ofNullable(botName);
    }

    public Optional<Integer> getIntentCount() {
        return Optional.ofNullable(intentCount);
    }

    /**
     * Unlike the neighbouring getters, the original dialed number and the translation bot status
     * come back unwrapped and can be null.
     */
    public String getOrigDialedNumber() {
        return origDialedNumber;
    }

    public TranslationBotStatus getTranslationBotStatus() {
        return translationBotStatus;
    }

    /**
     * Recording fields report empty when the builder skipped them; for example, a record built
     * without setRecordingStatus gives getRecordingStatus().isPresent() equal to false.
     */
    public Optional<String> getRecordingClipUrl() {
        return Optional.ofNullable(recordingClipUrl);
    }

    public Optional<CallRecordingStatus> getRecordingStatus() {
        return Optional.ofNullable(recordingStatus);
    }

    public Optional<String> getIcId() {
        return Optional.ofNullable(icId);
    }

    public Optional<AppFlowType> getFlowType() { return Optional.ofNullable(flowType); }

    public Optional<Integer> getRestCount() {
        return Optional.ofNullable(restCount);
    }

    public Optional<Integer> getRecordingDurationAudioCallInbound() {
        return Optional.ofNullable(recordingDurationAudioCallInbound);
    }

    public Optional<Integer> getRecordingDurationAVCallInbound() {
        return Optional.ofNullable(recordingDurationAVCallInbound);
    }

    /**
     * The channel, speech duration and character count getters follow the same pattern: each gives
     * Optional.empty() when its setter was not called or was passed null.
     */
    public Optional<ChannelType> getChannel() { return Optional.ofNullable(channel);}

    public Optional<Integer> getSpeechDurationAudio() { return Optional.ofNullable(speechDurationAudio); }

    public Optional<Integer> getSpeechDurationAudioVideo() { return Optional.ofNullable(speechDurationAudioVideo); }

    public Optional<Integer> getCharactersCount() { return Optional.ofNullable(charactersCount); }

    /**
     * Mutable builder for CdrPayload. Its constructor takes the two values every record needs, and
     * each setter stores one value and returns the same builder so calls chain. Calling a setter
     * again overwrites the earlier value, and passing null clears it. For example, new
     * CreateCdr("u1", true).setDuration(30).build() gives a getDuration() of Optional[30] and an
     * empty getCauseCode().
     */
    public static class CreateCdr {
        /**
         * Kept only so build() can pass it to the payload's super constructor; CdrPayload has no
         * field or getter for it.
         */
        private String uuid;
        private boolean isInitialCdr;
        private String accountId;
        private String spId;
        private String fromNumber;
        private String toNumber;
        private ResourceStatus.CDRStatus status;
        private String callAttemptTime;
        private String startTime;
        private String endTime;
        private Integer duration;
        private CallDirection direction;
        private CallType callType;
        private Integer causeCode;
        private String reason;
        private AppFlowError appFlowError;
        private String userSipCallId;

        /**
         * Boxed Integers here and below let an unset count stay null, which the payload exposes as
         * an empty Optional rather than as zero.
         */
        private Integer mediaUpgradeCount;
        private Integer mediaDowngradeCount;

        private String transferredTo;
        private TransferredBy transferredBy;
        private TransferStatus transferStatus;
        private String transferTime;
        private TypeOfTransfer typeOfTransfer;

        private String language;
        private String botName;
        private Integer intentCount;
        private String origDialedNumber;
        private TranslationBotStatus translationBotStatus;
        private String icId;
        private String recordingClipUrl;
        private CallRecordingStatus recordingStatus;
        private AppFlowType flowType;
        private Integer restCount;
        private Integer recordingDurationAudioCallInbound;
        private Integer recordingDurationAVCallInbound;
        private Integer speechDurationAudio;
        private Integer speechDurationAudioVideo;
        private Integer charactersCount;
        private ChannelType channel;

        /**
         * uuid and isInitialCdr are fixed here, and neither has a setter, so they cannot change
         * for the builder's lifetime.
         */
        public CreateCdr(String uuid, boolean isInitialCdr) {
            this.uuid = uuid;
            this.isInitialCdr = isInitialCdr;
        }

        /**
         * Setters do nothing beyond assignment and check no value, so empty strings or negative
         * numbers pass through to the payload unchanged.
         */
        public CreateCdr setCallAttemptTime(String callAttemptTime) {
            this.callAttemptTime = callAttemptTime;
            return this;
        }

        public CreateCdr setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public CreateCdr setSpId(String spId) {
            this.spId = spId;
            return this;
        }

        public CreateCdr setFromNumber(String fromNumber) {
            this.fromNumber = fromNumber;
            return this;
        }

        public CreateCdr setToNumber(String toNumber) {
            this.toNumber = toNumber;
            return this;
        }

        public CreateCdr setStatus(ResourceStatus.CDRStatus status) {
            this.status = status;
            return this;
        }

        public CreateCdr setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public CreateCdr setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * Accepts null, which leaves getDuration() empty on the built payload.
         */
        public CreateCdr setDuration(Integer duration) {
            this.duration = duration;
            return this;
        }

        public CreateCdr setDirection(CallDirection direction) {
            this.direction = direction;
            return this;
        }

        public CreateCdr setCallType(CallType callType) {
            this.callType = callType;
            return this;
        }

        public CreateCdr setCauseCode(Integer causeCode) {
            this.causeCode = causeCode;
            return this;
        }

        public CreateCdr setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public CreateCdr setAppFlowError(AppFlowError appFlowError) {
            this.appFlowError = appFlowError;
            return this;
        }

        public CreateCdr setUserSipCallId(String userSipCallId) {
            this.userSipCallId = userSipCallId;
            return this;
        }

        public CreateCdr setMediaUpgradeCount(Integer mediaUpgradeCount) {
            this.mediaUpgradeCount = mediaUpgradeCount;
            return this;
        }

        public CreateCdr setMediaDowngradeCount(Integer mediaDowngradeCount) {
            this.mediaDowngradeCount = mediaDowngradeCount;
            return this;
        }

        /**
         * The transfer fields have independent setters and nothing ties them together, so a
         * payload can carry, say, a transfer status with no transferredTo.
         */
        public CreateCdr setTransferredTo(String transferredTo) {
            this.transferredTo = transferredTo;
            return this;
        }

        public CreateCdr setTransferredBy(TransferredBy transferredBy) {
            this.transferredBy = transferredBy;
            return this;
        }

        public CreateCdr setTransferStatus(TransferStatus transferStatus) {
            this.transferStatus = transferStatus;
            return this;
        }

        public CreateCdr setTransferTime(String transferTime) {
            this.transferTime = transferTime;
            return this;
        }

        public CreateCdr setTypeOfTransfer(TypeOfTransfer typeOfTransfer) {
            this.typeOfTransfer = typeOfTransfer;
            return this;
        }

        public CreateCdr setLanguage(String language) {
            this.language = language;
            return this;
        }

        public CreateCdr setBotName(String botName) {
            this.botName = botName;
            return this;
        }

        public CreateCdr setIntentCount(Integer intentCount) {
            this.intentCount = intentCount;
            return this;
        }

        public CreateCdr setOrigDialedNumber(String origDialedNumber) {
            this.origDialedNumber = origDialedNumber;
            return this;
        }

        public CreateCdr setTranslationBotStatus(TranslationBotStatus translationBotStatus) {
            this.translationBotStatus = translationBotStatus;
            return this;
        }

        /**
         * Stored as icId and exposed by the payload through getIcId as an Optional.
         */
        public CreateCdr setIcId(String icId) {
            this.icId = icId;
            return this;
        }
        public CreateCdr setRecordingClipUrl(String recordingClipUrl) {
            this.recordingClipUrl = recordingClipUrl;
            return this;
        }

        public CreateCdr setRecordingStatus(CallRecordingStatus recordingStatus) {
            this.recordingStatus = recordingStatus;
            return this;
        }

        public CreateCdr setFlowType(AppFlowType flowType) {
            this.flowType = flowType;
            return this;
        }
        public CreateCdr setRestCount(Integer restCount) {
            this.restCount = restCount;
            return this;
        }

        public CreateCdr setRecordingDurationAudioCallInbound(Integer recordingDurationAudioCallInbound) {
            this.recordingDurationAudioCallInbound = recordingDurationAudioCallInbound;
            return this;
        }

        public CreateCdr setRecordingDurationAVCallInbound(Integer recordingDurationAVCallInbound) {
            this.recordingDurationAVCallInbound = recordingDurationAVCallInbound;
            return this;
        }

        public CreateCdr setChannel(ChannelType channel) {
            this.channel = channel;
            return this;
        }

        public CreateCdr setSpeechDurationAudio(Integer speechDurationAudio) {
            this.speechDurationAudio = speechDurationAudio;
            return this;
        }

        public CreateCdr setSpeechDurationAudioVideo(Integer speechDurationAudioVideo) {
            this.speechDurationAudioVideo = speechDurationAudioVideo;
            return this;
        }

        public CreateCdr setCharactersCount(Integer charactersCount) {
            this.charactersCount = charactersCount;
            return this;
        }

        /**
         * Creates a fresh payload from the builder's current values on every call, so one builder
         * can yield several records. For example, building, then calling setStatus, then building
         * again gives two payloads that differ only in status.
         */
        public CdrPayload build() {
            return new CdrPayload(this);
        }

    }

    /**
     * Produces a JSON-like line for logging. Each value is appended through its own string form,
     * with nulls printed as the text null, and every value is wrapped in quotes, booleans and
     * numbers included. So an unset duration appears as "duration": "null" and a true flag as
     * "isInitialCdr": "true".
     */
    @Override
    public String toString()
    {
        final StringBuilder sb;
        sb = new StringBuilder("CdrPayload{");
        // The first entry has no leading comma and every later entry starts with one, so a new
        // field must be appended after this line with the comma prefix.
        sb.append(" \"isInitialCdr\": \"").append(isInitialCdr).append("\"");
        sb.append(", \"accountId\": \"").append(accountId).append("\"");
        sb.append(", \"spId\": \"").append(spId).append("\"");
        // This form writes the key in a separate append and puts no space after the colon, so
        // separators differ between entries.
        sb.append(", \"").append("fromNumber").append("\":\"").append(fromNumber).append("\"");
        sb.append(", \"").append("toNumber").append("\":\"").append(toNumber).append("\"");
        sb.append(", \"status\": \"").append(status).append("\"");
        sb.append(", \"callAttemptTime\": \"").append(callAttemptTime).append("\"");
        sb.append(", \"startTime\": \"").append(startTime).append("\"");
        sb.append(", \"endTime\": \"").append(endTime).append("\"");
        sb.append(", \"duration\": \"").append(duration).append("\"");
        sb.append(", \"direction\": \"").append(direction).append("\"");
        sb.append(", \"callType\": \"").append(callType).append("\"");
        sb.append(", \"causeCode\": \"").append(causeCode).append("\"");
        sb.append(", \"reason\": \"").append(reason).append("\"");
        sb.append(", \"appFlowError\": \"").append(appFlowError).append("\"");
        sb.append(", \"userSipCallId\": \"").append(userSipCallId).append("\"");
        sb.append(", \"mediaUpgradeCount\": \"").append(mediaUpgradeCount).append("\"");
        sb.append(", \"mediaDowngradeCount\": \"").append(mediaDowngradeCount).append("\"");
        sb.append(", \"icId\": \"").append(icId).append("\"");
        sb.append(", \"").append("transferredTo").append("\":\"").append(transferredTo).append("\"");
        sb.append(", \"").append("transferredBy").append("\":\"").append(transferredBy).append("\"");
        sb.append(", \"transferStatus\": \"").append(transferStatus).append("\"");
        sb.append(", \"transferTime\": \"").append(transferTime).append("\"");
        sb.append(", \"typeOfTransfer\": \"").append(typeOfTransfer).append("\"");
        sb.append(", \"language\": \"").append(language).append("\"");
        sb.append(", \"botName\": \"").append(botName).append("\"");
        sb.append(", \"intentCount\": \"").append(intentCount).append("\"");
        sb.append(", \"").append("origDialedNumber").append("\":\"").append(origDialedNumber).append("\"");
        sb.append(", \"recordingClipUrl\": \"").append(recordingClipUrl).append("\"");
        sb.append(", \"recordingStatus\": \"").append(recordingStatus).append("\"");
        // A char quote closes the value here, which appends the same character that the string
        // form appends elsewhere.
        sb.append(", \"translationBotStatus\":\"").append(translationBotStatus).append('"');
        sb.append(", \"flowType\":\"").append(flowType).append('"');
        sb.append(", \"restCount\": \"").append(restCount).append("\"");
        sb.append(", \"recordingDurationAudioCallInbound\": \"").append(recordingDurationAudioCallInbound).append("\"");
        sb.append(", \"recordingDurationAVCallInbound\": \"").append(recordingDurationAVCallInbound).append("\"");
        sb.append(", \"speechDurationAudio\": \"").append(speechDurationAudio).append("\"");
        sb.append(", \"speechDurationAudioVideo\": \"").append(speechDurationAudioVideo).append("\"");
        sb.append(", \"charactersCount\": \"").append(charactersCount).append("\"");
        // Entries follow the order of these appends, not the field declaration order; channel, for
        // one, is declared before the speech fields but printed last.
        sb.append(", \"channel\": \"").append(channel).append("\"");
        // The closing brace pairs with the CdrPayload{ prefix written at the start, so the text
        // begins with the class name before the brace.
        sb.append("}");
        return sb.toString();
    }
}
