/*
 * Holds the settings of one call service as a serializable value: application URL, media type and
 * video forcing, clip names and base path, bot connection details, supported languages, video
 * overlays, speech timeouts and languages, identifiers and a recording policy. The constructor is
 * private, so instances come only from the nested CallServiceResourceBuilder. One of its two
 * constructors seeds a few fields, chained setters fill in the rest, and build() copies every
 * builder field into a new resource. The two list setters build new lists, and the matching
 * getters wrap the stored list in a read-only view, so callers cannot change a built resource's
 * languages or overlays through them.
 */
package com.brilanex.cpaas.cas.commons.resource;

import com.brilanex.cpaas.cas.commons.constant.CommonServiceConstants.SupportedMediaType;
import com.brilanex.cpaas.cas.commons.payload.MsPayload.VideoOverlay;
import com.brilanex.cpaas.cas.commons.util.CommonUtil;
import com.brilanex.cpaas.commons.config.RecordingPolicy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CallServiceResource implements Serializable {
	/**
	 * Changing this number makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 301L;

    /**
     * Defaults to false with the first builder constructor, which does not touch it. The second
     * constructor or setCallServiceNotConfigured can set it.
     */
    private final boolean callServiceNotConfigured;
    private final String applicationUrl;
    private final SupportedMediaType supportedMediaType;
    private final boolean forceVideo;
    private final String welcomeClip;
    private final String fillerVideoClip;
    private final String clipBasePath;
    private final String botBaseAddress;
    private final String botModelName;
    private final String botUserName;
    private final String clientKey;
    private final String botPassword;
    /**
     * Null only when setLanguageSupported was never called on the builder. After that call it is
     * the list the setter created, possibly empty.
     */
    private final List<String> languageSupported;
    /**
     * Same null rule as languageSupported: null if setVideoOverlays was not called, otherwise the
     * list that setter built.
     */
    private final List<VideoOverlay> videoOverlays;
    private final String recognitionTimeout;
    private final String speechCompleteTimeout;
    private final String appFlowId;
    private final String accountId;
    private final String callServiceId;
    private final String servicePartnerId;
    private final String botSettingsId;
    private final String translationBotCapability;
    private final String speechLanguage;
    /**
     * Unlike the other fields this one is not final. It holds the very list passed to the builder
     * setter, so changes the caller makes to that list show through getSpeechLanguageLocaleMap.
     */
    private List<Map<String, String>> speechLanguageLocaleMap;
    private final RecordingPolicy recordingPolicy;

	/**
	 * Copies every builder field one to one without checks. Any field whose setter or constructor
	 * argument was not given stays null, or false for the booleans.
	 */
	private CallServiceResource(final CallServiceResourceBuilder builder) {
        this.callServiceNotConfigured = builder.callServiceNotConfigured;
        this.applicationUrl  = builder.applicationUrl;
        this.supportedMediaType = builder.supportedMediaType;
        this.forceVideo = builder.forceVideo;
        this.welcomeClip = builder.welcomeClip;
        this.fillerVideoClip = builder.fillerVideoClip;
        this.clipBasePath = builder.clipBasePath;
        this.botBaseAddress = builder.botBaseAddress;
        this.botModelName = builder.botModelName;
        this.botUserName = builder.botUserName;
        this.clientKey = builder.clientKey;
        this.botPassword = builder.botPassword;
        this.languageSupported = builder.languageSupported;
        this.videoOverlays = builder.videoOverlays;
        this.recognitionTimeout = builder.recognitionTimeout;
        this.speechCompleteTimeout = builder.speechCompleteTimeout;
        this.appFlowId = builder.appFlowId;
        this.accountId = builder.accountId;
        this.callServiceId = builder.callServiceId;
        this.servicePartnerId = builder.servicePartnerId;
        this.botSettingsId = builder.botSettingsId;
        this.translationBotCapability = builder.translationBotCapability;
        this.speechLanguage = builder.speechLanguage;
        this.speechLanguageLocaleMap = builder.speechLanguageLocaleMap;
        this.recordingPolicy = builder.recordingPolicy;
    }

	/**
	 * Returns the same number as the static serialVersionUID as a literal, so the two have to be
	 * changed together.
	 */
	public long getSerialVersionUID() {
		return 301L;
	}

    public String getApplicationUrl() {
        return applicationUrl;
    }
	/**
	 * @return the supportedMediaType
	 */
	public SupportedMediaType getSupportedMediaType() {
		return supportedMediaType;
	}
	/**
	 * @return the forceVideo
	 */
	public boolean isForceVideo() {
		return forceVideo;
	}
	/**
	 * @return the welcomeClip
	 */
	public String getWelcomeClip() {
		return welcomeClip;
	}
	/**
	 * @return the fillerVideoClip
	 */
	public String getFillerVideoClip() {
		return fillerVideoClip;
	}
	/**
	 * @return the clipBasePath
	 */
	public String getClipBasePath() {
		return clipBasePath;
	}
	/**
	 * @return the botBaseAddress
	 */
	public String getBotBaseAddress() {
		return botBaseAddress;
	}
	/**
	 * @return the botModelName
	 */
	public String getBotModelName() {
		return botModelName;
	}

    public String getBotUserName() {
        return botUserName;
    }

    public String getBotPassword() {
        return botPassword;
    }

	public String getClientKey() {
		return clientKey;
	}

    public String getAppFlowId() {
        return appFlowId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCallServiceId() {
        return callServiceId;
    }

    public String getServicePartnerId() {
        return servicePartnerId;
    }

    public String getBotSettingsId() {
        return botSettingsId;
    }

    public RecordingPolicy getRecordingPolicy() {
        return recordingPolicy;
    }

    public List<String> getLanguageSupported() {
        // A null field passes through as null. Otherwise callers get a read-only view, and add or
        // set on it throws UnsupportedOperationException.
        return (null != languageSupported) ? Collections.unmodifiableList(languageSupported) : null;
    }

    public List<VideoOverlay> getVideoOverlays() {
        // Same rule as getLanguageSupported: null when the builder setter was never called,
        // otherwise a read-only view of the built list.
        return (null != videoOverlays) ? Collections.unmodifiableList(videoOverlays) : null;
    }

    public String getRecognitionTimeout() {
        return recognitionTimeout;
    }

    public String getSpeechCompleteTimeout() {
        return speechCompleteTimeout;
    }

    /**
     * Returns the stored String as is, or null when the builder setter was not called.
     */
    public String isTranslationBotCapability() {
        return translationBotCapability;
    }

    public String getSpeechLanguage() {
        return speechLanguage;
    }

    public List<Map<String, String>> getSpeechLanguageLocaleMap() {
        // Returns the stored list itself, not a view or copy, so changes made by the caller reach
        // this resource.
        return speechLanguageLocaleMap;
    }

    public boolean isCallServiceNotConfigured() {
        return callServiceNotConfigured;
    }

    /**
     * Each setter returns the builder so calls can be chained. build() may be called more than
     * once, and each call makes a separate resource from the current field values.
     */
    public static class CallServiceResourceBuilder {

        private boolean callServiceNotConfigured;
        private String applicationUrl;
        private SupportedMediaType supportedMediaType;
        private boolean forceVideo;
        private String welcomeClip;
        private String fillerVideoClip;
        private String clipBasePath;
        private String botBaseAddress;
        private String botModelName;
        private String botUserName;
        private String clientKey;
        private String botPassword;
        private List<String> languageSupported;
        private List<VideoOverlay> videoOverlays;
        private String recognitionTimeout;
        private String speechCompleteTimeout;
        private String appFlowId;
        private String accountId;
        private String callServiceId;
        private String servicePartnerId;
        private String botSettingsId;
        private String translationBotCapability;
        private String speechLanguage;
        private List<Map<String, String>> speechLanguageLocaleMap;
        private RecordingPolicy recordingPolicy;

        /**
         * Seeds the URL, media type and video forcing. callServiceNotConfigured stays false, and
         * accountId and servicePartnerId stay null unless set later.
         */
        public CallServiceResourceBuilder(String applicationUrl, SupportedMediaType supportedMediaType, boolean forceVideo) {
            this.applicationUrl = applicationUrl;
            this.supportedMediaType = supportedMediaType;
            this.forceVideo = forceVideo;
        }

        /**
         * Seeds the not-configured flag, URL, account, service partner and media type. The builder
         * has no setter for forceVideo, so with this constructor it stays false.
         */
        public CallServiceResourceBuilder(boolean callServiceNotConfigured, String applicationUrl, String accountId,
                String servicePartnerId, SupportedMediaType mediaType) {
            this.callServiceNotConfigured = callServiceNotConfigured;
            this.applicationUrl = applicationUrl;
            this.accountId = accountId;
            this.servicePartnerId = servicePartnerId;
            this.supportedMediaType = mediaType;
        }
        
        public CallServiceResourceBuilder setTranslationBotCapability(String translationBotCapability) {
            this.translationBotCapability = translationBotCapability;
            return this;
        }

        public CallServiceResourceBuilder setSpeechLanguage(String speechLanguage) {
            this.speechLanguage = speechLanguage;
            return this;
        }

        /**
         * Keeps the caller's list by reference, with no copy and no null or empty check.
         */
        public CallServiceResourceBuilder setSpeechLanguageLocaleMap(List<Map<String, String>> speechLanguageLocaleMap) {
            this.speechLanguageLocaleMap = speechLanguageLocaleMap;
            return this;
        }

        public CallServiceResourceBuilder setWelcomeClip(String welcomeClip) {
            this.welcomeClip = welcomeClip;
            return this;
        }

        public CallServiceResourceBuilder setFillerVideoClip(String fillerVideoClip) {
            this.fillerVideoClip = fillerVideoClip;
            return this;
        }

        public CallServiceResourceBuilder setClipBasePath (String clipBasePath) {
            this.clipBasePath = clipBasePath;
            return this;
        }

        public CallServiceResourceBuilder setBotBaseAddress(String botBaseAddress) {
            this.botBaseAddress = botBaseAddress;
            return this;
        }

        public CallServiceResourceBuilder setBotModelName(String botModelName) {
            this.botModelName = botModelName;
            return this;
        }

        public CallServiceResourceBuilder setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public CallServiceResourceBuilder setAppFlowId(String appFlowId) {
            this.appFlowId = appFlowId;
            return this;
        }

        public CallServiceResourceBuilder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public CallServiceResourceBuilder setCallServiceId(String callServiceId) {
            this.callServiceId = callServiceId;
            return this;
        }

        public CallServiceResourceBuilder setServicePartnerId(String servicePartnerId) {
            this.servicePartnerId = servicePartnerId;
            return this;
        }

        public CallServiceResourceBuilder setBotUserName(String botUserName) {
            this.botUserName = botUserName;
            return this;
        }

        public CallServiceResourceBuilder setBotPassword(String botPassword) {
            this.botPassword = botPassword;
            return this;
        }

        /**
         * Null and empty input both end as a new empty list; otherwise the elements are copied
         * into a new ArrayList, so later changes to the caller's list do not reach the resource.
         * Example: passing null, then calling getLanguageSupported on the built resource, gives an
         * empty list, not null.
         */
        public CallServiceResourceBuilder setLanguageSupported(List<String> languageSupported) {
            List<String> languages = new ArrayList<>();
            if (null != languageSupported && !languageSupported.isEmpty()) {
                languages = new ArrayList<>(languageSupported);
            }
            this.languageSupported = languages;
            return this;
        }

        /**
         * Starts from an empty list and hands each overlay, in input order, to
         * CommonUtil.createNewVideoOverlay together with that list. Whatever the helper leaves in
         * the list becomes the field. Null or empty input gives an empty list, so the built getter
         * returns an empty view rather than null.
         */
        public CallServiceResourceBuilder setVideoOverlays(List<VideoOverlay> videoOverlays) {
            List<VideoOverlay> result = new ArrayList<>();
            if (null != videoOverlays && !videoOverlays.isEmpty()) {
                videoOverlays.stream().forEachOrdered(vo -> CommonUtil.createNewVideoOverlay(vo, result));
            }
            this.videoOverlays = result;
            return this;
        }

        public CallServiceResourceBuilder setRecognitionTimeout(String recognitionTimeout) {
            this.recognitionTimeout = recognitionTimeout;
            return this;
        }

        public CallServiceResourceBuilder setSpeechCompleteTimeout(String speechCompleteTimeout) {
            this.speechCompleteTimeout = speechCompleteTimeout;
            return this;
        }

        public CallServiceResourceBuilder setBotSettingsId(String botSettingsId) {
            this.botSettingsId = botSettingsId;
            return this;
        }

        public CallServiceResourceBuilder setRecordingPolicy(RecordingPolicy recordingPolicy) {
            this.recordingPolicy = recordingPolicy;
            return this;
        }

        /**
         * Overrides whatever value a builder constructor set; the last call before build() wins.
         */
        public CallServiceResourceBuilder setCallServiceNotConfigured(boolean callServiceNotConfigured) {
            this.callServiceNotConfigured = callServiceNotConfigured;
            return this;
        }

        /**
         * Resources built one after another without setter calls in between share the same list
         * objects, because the constructor copies references, not contents.
         */
        public CallServiceResource build() {
            return new CallServiceResource(this);
        }
    }

    /**
     * JSON-like text in which every value is quoted, including booleans. Null fields print as
     * null. clientKey and botPassword are not printed.
     */
    @Override
    public String toString() {
        // Lists, the media type and the recording policy print through their own toString, so a
        // list shows its elements between square brackets inside the quotes.
        final StringBuilder sb = new StringBuilder("CallServiceResource{");
        sb.append(" \"applicationUrl\": \"").append(applicationUrl).append("\"");
        sb.append(", \"supportedMediaType\": \"").append(supportedMediaType).append("\"");
        sb.append(", \"forceVideo\": \"").append(forceVideo).append("\"");
        sb.append(", \"welcomeClip\": \"").append(welcomeClip).append("\"");
        sb.append(", \"fillerVideoClip\": \"").append(fillerVideoClip).append("\"");
        sb.append(", \"clipBasePath\": \"").append(clipBasePath).append("\"");
        sb.append(", \"botBaseAddress\": \"").append(botBaseAddress).append("\"");
        sb.append(", \"").append("botModelName").append("\":\"").append(botModelName).append("\"");
        sb.append(", \"").append("botUserName").append("\":\"").append(botUserName).append("\"");
        sb.append(", \"appFlowId\": \"").append(appFlowId).append("\"");
        sb.append(", \"accountId\": \"").append(accountId).append("\"");
        sb.append(", \"callServiceId\": \"").append(callServiceId).append("\"");
        sb.append(", \"servicePartnerId\": \"").append(servicePartnerId).append("\"");
        sb.append(", \"languageSupported:").append(languageSupported).append("\"");
        sb.append(", \"videoOverlays\": \"").append(videoOverlays).append("\"");
        sb.append(", \"recognitionTimeout\": \"").append(recognitionTimeout).append("\"");
        sb.append(", \"speechCompleteTimeout\": \"").append(speechCompleteTimeout).append("\"");
        sb.append(", \"botSettingsId\": \"").append(botSettingsId).append("\"");
        sb.append(", \"translationBotCapability\":\"").append(translationBotCapability).append('"');
        sb.append(", \"speechLanguage\":'\"").append(speechLanguage).append('"');
        sb.append(", \"speechLanguageLocaleMap\":\"").append(speechLanguageLocaleMap).append('"');
        sb.append(", \"recordingPolicy\": \"").append(recordingPolicy).append("\"");
        sb.append("}");
        return sb.toString();
    }
}
