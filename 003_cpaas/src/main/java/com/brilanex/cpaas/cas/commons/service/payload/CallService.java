/*
 * Mutable settings for one call service: recording policy, media type, clips, bot connection
 * details, languages, video overlays, speech timeouts and translation support. Constants give a
 * provisioning-service host, built once from the esmpBeNamespace system property, and a path
 * template with {sp-id}, {ac-id} and {cs-id} placeholders. The two list fields behave differently
 * from the rest. Their setters store a list this object creates, and their getters return
 * read-only views. Every other field, including speechLanguageLocaleMap, is stored and returned as
 * given.
 */
package com.brilanex.cpaas.cas.commons.service.payload;

import com.brilanex.cpaas.cas.commons.payload.MsPayload;
import com.brilanex.cpaas.cas.commons.util.CommonUtil;
import com.brilanex.cpaas.commons.config.RecordingPolicy;
import com.brilanex.cpaas.commons.config.TranslationBotSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CallService {

    public static final String HTTP_PREFIX = "http://";
    /**
     * Evaluated at class initialization; an unset property yields a host containing the text
     * "null".
     */
    public static final String DEFAULT_PROVISIONING_SERVICE_IP_PORT = "provisioning-service." + System.getProperty("esmpBeNamespace") + ".svc:8092";
    public static final String CALL_SERVICE_URL = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/call-services/{cs-id}";
    /**
     * Has a getter but no setter in this class, so it keeps "callService".
     */
    private String type = "callService";
    private String accountId;
    private String serviceName;
    private RecordingPolicy recordingPolicy;
    private String status = "ENABLED";
    private String applicationUrl;
    /**
     * Starts as "AUDIO", so a payload that never sets the media type still reports one.
     */
    private String mediaSupported = "AUDIO";
    /**
     * A Boolean, so null (not set) is distinct from false.
     */
    private Boolean forceVideo;
    private String welcomeClip;
    private String fillerVideoClip;
    private String clipBasePath;
    private String botBaseAddress;
    private String botModelName;
    private String clientKey;
    private String botUserName;
    private String botPassword;
    /**
     * Has three distinct states: null, an empty list, or a copy of the caller's list.
     */
    private List<String> languageSupported;
    private List<MsPayload.VideoOverlay> videoOverlays;
    /**
     * Both timeouts are kept as strings; this class does no parsing or range checking.
     */
    private String recognitionTimeout;
    private String speechCompleteTimeout;
    private String servicePartnerId;
    private String botSettingsId;
    private TranslationBotSupport translationBotSupport;
    private List<Map<String, String>> speechLanguageLocaleMap;

    /**
     * Sets status to the same "ENABLED" as the field initializer.
     */
    public CallService() {
        status = "ENABLED";
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getWelcomeClip() {
        return welcomeClip;
    }

    public void setWelcomeClip(String welcomeClip) {
        this.welcomeClip = welcomeClip;
    }

    public String getFillerVideoClip() {
        return fillerVideoClip;
    }

    public void setFillerVideoClip(String fillerVideoClip) {
        this.fillerVideoClip = fillerVideoClip;
    }

    public String getClipBasePath() {
        return clipBasePath;
    }

    public void setClipBasePath(String clipBasePath) {
        this.clipBasePath = clipBasePath;
    }

    public String getBotBaseAddress() {
        return botBaseAddress;
    }

    public void setBotBaseAddress(String botBaseAddress) {
        this.botBaseAddress = botBaseAddress;
    }

    public String getBotModelName() {
        return botModelName;
    }

    public void setBotModelName(String botModelName) {
        this.botModelName = botModelName;
    }

    public String getBotUserName() {
        return botUserName;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setBotUserName(String botUserName) {
        this.botUserName = botUserName;
    }

    public String getBotPassword() {
        return botPassword;
    }

    public void setBotPassword(String botPassword) {
        this.botPassword = botPassword;
    }

    public TranslationBotSupport getTranslationBotSupport() {
        return translationBotSupport;
    }

    public void setTranslationBotSupport(TranslationBotSupport translationBotSupport) {
        this.translationBotSupport = translationBotSupport;
    }

    /**
     * Unlike the two list fields above, this list is shared with the caller, so outside changes to
     * it are visible here.
     */
    public List<Map<String, String>> getSpeechLanguageLocaleMap() {
        return speechLanguageLocaleMap;
    }

    public void setSpeechLanguageLocaleMap(List<Map<String, String>> speechLanguageLocaleMap) {
        this.speechLanguageLocaleMap = speechLanguageLocaleMap;
    }

    /**
     * Wraps the stored list in a read-only view; add or remove on the result throws
     * UnsupportedOperationException. A null field is returned as null.
     */
    public List<MsPayload.VideoOverlay> getVideoOverlays() {
        return null != this.videoOverlays ? Collections.unmodifiableList(this.videoOverlays) : null;
    }

    /**
     * Passing null stores null. Passing an empty list stores a new empty list. Passing a non-empty
     * list hands each element to CommonUtil.createNewVideoOverlay together with a new result list,
     * and stores that result, so the stored list is never the caller's list. Its contents are
     * whatever that helper adds.
     */
    public void setVideoOverlays(List<MsPayload.VideoOverlay> videoOverlays) {

        if (null != videoOverlays) {
            if (!videoOverlays.isEmpty()) {
                List<MsPayload.VideoOverlay> result = new ArrayList<>();
                // forEachOrdered calls the helper in the input list's order, so the calls for
                // element 0 come before those for element 1.
                videoOverlays.stream().forEachOrdered(vo -> CommonUtil.createNewVideoOverlay(vo, result));
                this.videoOverlays = result;
            } else {
                // Keeps an empty input distinct from null, so callers can tell "no overlays" from
                // "not set".
                this.videoOverlays = new ArrayList<>();
            }
        } else {
            this.videoOverlays = null;
        }

    }

    public String getRecognitionTimeout() {
        return recognitionTimeout;
    }

    public void setRecognitionTimeout(String recognitionTimeout) {
        this.recognitionTimeout = recognitionTimeout;
    }

    public String getSpeechCompleteTimeout() {
        return speechCompleteTimeout;
    }

    public void setSpeechCompleteTimeout(String speechCompleteTimeout) {
        this.speechCompleteTimeout = speechCompleteTimeout;
    }

    /**
     * Read-only view of the stored copy, or null; modifying the result throws
     * UnsupportedOperationException.
     */
    public List<String> getLanguageSupported() {
        return null != this.languageSupported ? Collections.unmodifiableList(this.languageSupported) : null;
    }

    /**
     * Copies the input, so if a caller sets ["en-US", "fr-FR"] and then clears its own list, this
     * object still holds both entries. An empty input becomes a new empty list, and null stays
     * null.
     */
    public void setLanguageSupported(List<String> languageSupported) {

        if (null != languageSupported) {
            if (!languageSupported.isEmpty()) {
                this.languageSupported = new ArrayList<>(languageSupported);
            } else {
                this.languageSupported = new ArrayList<>();
            }
        } else {
            this.languageSupported = null;
        }

    }

    public String getType() {
        return type;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplicationUrl() {
        return applicationUrl;
    }

    public void setApplicationUrl(String applicationUrl) {
        this.applicationUrl = applicationUrl;
    }

    public String getMediaSupported() {
        return mediaSupported;
    }

    public void setMediaSupported(String mediaSupported) {
        this.mediaSupported = mediaSupported;
    }

    public Boolean getForceVideo() {
        return forceVideo;
    }

    public void setForceVideo(Boolean forceVideo) {
        this.forceVideo = forceVideo;
    }

    public String getServicePartnerId() {
        return servicePartnerId;
    }

    public void setServicePartnerId(String servicePartnerId) {
        this.servicePartnerId = servicePartnerId;
    }

    public String getBotSettingsId() {
        return botSettingsId;
    }

    public void setBotSettingsId(String botSettingsId) {
        this.botSettingsId = botSettingsId;
    }

    public RecordingPolicy getRecordingPolicy() {
        return recordingPolicy;
    }

    public void setRecordingPolicy(RecordingPolicy recordingPolicy) {
        this.recordingPolicy = recordingPolicy;
    }

    /**
     * Writes each printed field as a quoted name and quoted value. Lists and nested objects use
     * their own toString, and null fields appear as the text null.
     */
    @Override
    public String toString() {
        // type, clientKey, botPassword and botSettingsId are not printed.
        final StringBuilder sb = new StringBuilder("CallService{");

        sb.append(", \"accountId\": \"").append(accountId).append("\"");
        sb.append(", \"servicePartnerId\": \"").append(servicePartnerId).append("\"");
        sb.append(", \"serviceName\": \"").append(serviceName).append("\"");
        sb.append(", \"recordingPolicy\": \"").append(recordingPolicy).append("\"");
        sb.append(", \"status\": \"").append(status).append("\"");
        sb.append(", \"applicationUrl\": \"").append(applicationUrl).append("\"");
        sb.append(", \"mediaSupported\": \"").append(mediaSupported).append("\"");
        sb.append(", \"forceVideo\": \"").append(forceVideo).append("\"");
        sb.append(", \"welcomeClip\": \"").append(welcomeClip).append("\"");
        sb.append(", \"fillerVideoClip\": \"").append(fillerVideoClip).append("\"");
        sb.append(", \"clipBasePath\": \"").append(clipBasePath).append("\"");
        sb.append(", \"botBaseAddress\": \"").append(botBaseAddress).append("\"");
        sb.append(", \"").append("botModelName").append("\":\"").append(botModelName).append("\"");
        sb.append(", \"").append("botUserName").append("\":\"").append(botUserName).append("\"");
        // Prints the stored lists directly, not the read-only wrappers, so the output shows the
        // list's own toString form, such as [en-US, fr-FR].
        sb.append(", \"languageSupported\": \"").append(languageSupported).append("\"");
        sb.append(", \"videoOverlays\": \"").append(videoOverlays).append("\"");
        sb.append(", \"recognitionTimeout\": \"").append(recognitionTimeout).append("\"");
        sb.append(", \"speechCompleteTimeout\": \"").append(speechCompleteTimeout).append("\"");
        sb.append(", \"translationBotSupport\":\"").append(translationBotSupport).append('"');
        sb.append(", \"speechLanguageLocaleMap\":'\"").append(speechLanguageLocaleMap).append('"');
        sb.append('}');
        return sb.toString();
    }
}
