/*
 * Defines the request, response and value messages exchanged for media-session work: calls, prompt
 * playback, digit collection, speech recognition, gathering, recording, keyword detection and
 * conferences. Each message is a static nested class that extends CallPayload, passes its uuid to
 * the CallPayload constructor, and is created through a static of factory, a public constructor or
 * a Builder. Value types such as Play, DtmfRequestParams, SpeechRequestParams, VideoOverlay and
 * RecordRequest are built first and then placed into the larger requests, either copied field by
 * field (PlayCollectRequest, PlaySpeechRequest) or held whole (GatherRequest). Most message fields
 * are final and set only at construction, while the audio sampler strings, several record options
 * and the overlay beans stay mutable through setters. Start, response and stop messages for one
 * operation each carry an Integer id alongside the uuid.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.constant.ConferenceStatus;
import com.brilanex.cpaas.cas.commons.constant.MediaType;
import com.brilanex.cpaas.cas.commons.constant.ModifyRequestType;
import com.brilanex.cpaas.cas.commons.constant.MsServiceType;
import com.brilanex.cpaas.cas.commons.constant.SpeechAdaptorError;
import com.brilanex.cpaas.cas.commons.constant.SpeechAdaptorPlayError;
import com.brilanex.cpaas.cas.commons.media.MediaCapability;
import com.brilanex.cpaas.cas.commons.media.mediagroup.MsEventType;
import com.brilanex.cpaas.cas.commons.media.mediagroup.dtmf.DigitPattern;
import com.brilanex.cpaas.cas.commons.resource.ConferenceRequestParams;
import com.brilanex.cpaas.cas.commons.resource.PlayItem;
import com.brilanex.cpaas.cas.commons.util.QualifierCode;
import com.brilanex.cpaas.commons.ResponseCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The outer class holds no state and only serves as a namespace, so every message is referred to
 * as MsPayload.Xxx.
 */
public class MsPayload {

    /**
     * The private constructor keeps callers from instantiating the namespace class itself; only
     * the nested static classes are meant to be created.
     */
    private MsPayload(){};

    /**
     * Mutable pixel-free dimension pair used as VideoOverlay.size; both values are boxed Integers
     * and stay null until their setters run, and nothing here checks for negative or zero sizes.
     */
    public static class Size implements Serializable {
        private static final long serialVersionUID = 1L;
        private Integer width;
        private Integer height;

        public Integer getWidth() {
            return width;
        }

        public Integer getHeight() {
            return height;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }
    }

    /**
     * Mutable coordinate pair used for overlay and text placement; both values are nullable
     * Integers with no range checks in this class.
     */
    public static class Location implements Serializable {
        private static final long serialVersionUID = 1L;
        private Integer xAxis;
        private Integer yAxis;

        /**
         * The accessor names keep a lowercase letter after get and set, matching the field names
         * as written, so any property names derived from accessors depend on this exact spelling.
         */
        public Integer getxAxis() {
            return xAxis;
        }

        public Integer getyAxis() {
            return yAxis;
        }

        public void setxAxis(Integer xAxis) {
            this.xAxis = xAxis;
        }

        public void setyAxis(Integer yAxis) {
            this.yAxis = yAxis;
        }
    }

    /**
     * Mutable bean describing a text overlay drawn inside a VideoOverlay; every field starts null
     * and is filled only through setters.
     */
    public static class TextOverlay implements Serializable {
        private static final long serialVersionUID = 1L;
        private String text;
        private Location textLocation;
        /**
         * Font, colours, style, line spacing and alignment are free-form strings that this class
         * passes through without parsing or validation.
         */
        private String textFont;
        /**
         * textSize and textBackgroundTransparency are Byte, so callers can only store values from
         * -128 to 127 here.
         */
        private Byte textSize;
        private String textColor;
        private String textBackgroundColor;
        private Byte textBackgroundTransparency;
        private String textStyle;
        private String textLineSpace;
        private String textAlignmentMode;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Location getTextLocation() {
            return textLocation;
        }

        public void setTextLocation(Location textLocation) {
            this.textLocation = textLocation;
        }

        public String getTextFont() {
            return textFont;
        }

        public void setTextFont(String textFont) {
            this.textFont = textFont;
        }

        public Byte getTextSize() {
            return textSize;
        }

        public void setTextSize(Byte textSize) {
            this.textSize = textSize;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getTextBackgroundColor() {
            return textBackgroundColor;
        }

        public void setTextBackgroundColor(String textBackgroundColor) {
            this.textBackgroundColor = textBackgroundColor;
        }

        public Byte getTextBackgroundTransparency() {
            return textBackgroundTransparency;
        }

        public void setTextBackgroundTransparency(Byte textBackgroundTransparency) {
            this.textBackgroundTransparency = textBackgroundTransparency;
        }

        public String getTextStyle() {
            return textStyle;
        }

        public void setTextStyle(String textStyle) {
            this.textStyle = textStyle;
        }

        public String getTextLineSpace() {
            return textLineSpace;
        }

        public void setTextLineSpace(String textLineSpace) {
            this.textLineSpace = textLineSpace;
        }

        public String getTextAlignmentMode() {
            return textAlignmentMode;
        }

        public void setTextAlignmentMode(String textAlignmentMode) {
            this.textAlignmentMode = textAlignmentMode;
        }
    }

    /**
     * Mutable description of one video overlay: its Size, Location, border, maxTime and an
     * optional TextOverlay. Lists of these travel inside Play, PlayRequest, PlayCollectRequest and
     * PlaySpeechRequest.
     */
    public static class VideoOverlay implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The overlay id is a caller-chosen Integer; this class does not check it for uniqueness
         * within a list of overlays.
         */
        private Integer id;
        private Size size;
        private Location location;
        /**
         * borderWidth is a Byte, limiting it to the Java byte range, while borderColor is an
         * unchecked string.
         */
        private Byte borderWidth;
        private String borderColor;
        private Integer maxTime;
        private TextOverlay textOverlay;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Size getSize() {
            return size;
        }

        public void setSize(Size size) {
            this.size = size;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public Byte getBorderWidth() {
            return borderWidth;
        }

        public void setBorderWidth(Byte borderWidth) {
            this.borderWidth = borderWidth;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        public Integer getMaxTime() {
            return maxTime;
        }

        public void setMaxTime(Integer maxTime) {
            this.maxTime = maxTime;
        }

        public TextOverlay getTextOverlay() {
            return textOverlay;
        }

        public void setTextOverlay(TextOverlay textOverlay) {
            this.textOverlay = textOverlay;
        }
    }

    /**
     * Input bundle for PlayCollectRequest.of: a Play to present, DTMF collection settings and a
     * barge-in flag. PlayCollectRequest copies values out of it at construction, so later changes
     * to this object do not reach a request already built from it.
     */
    public static class PlayCollect implements Serializable {
        private static final long serialVersionUID = 1L;
        private Integer id;
        /**
         * bargeIn is a primitive, so a PlayCollect whose setter is never called reports false.
         */
        private boolean bargeIn;
        /**
         * Must be non-null before this object is passed to PlayCollectRequest.of, because that
         * constructor calls getPlay() and dereferences the result several times.
         */
        private Play play;
        private DtmfRequestParams dtmfRequestParams;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public boolean isBargeIn() {
            return bargeIn;
        }

        public void setBargeIn(boolean bargeIn) {
            this.bargeIn = bargeIn;
        }

        public Play getPlay() {
            return play;
        }

        public void setPlay(Play play) {
            this.play = play;
        }

        public DtmfRequestParams getDtmfRequestParams() {
            return dtmfRequestParams;
        }

        public void setDtmfRequestParams(DtmfRequestParams dtmfRequestParams) {
            this.dtmfRequestParams = dtmfRequestParams;
        }
    }

    /**
     * Immutable set of digit-collection settings with no setters; instances come only from
     * Builder.build or the of shortcut. The boxed timeouts and iteration counts stay null when not
     * set, and clearDb defaults to false.
     */
    public static class DtmfRequestParams implements Serializable {
        private static final long serialVersionUID = 1L;
        private String cancelKey;
        private String finishOnKey;
        private Integer firstDigitTimeout;
        private Integer interDigitTimeout;
        private Integer extraDigitTimeout;
        private boolean clearDb;
        private MsEventType dtmfEvent;
        /**
         * Holds the list the Builder created; getDigitPatterns returns this same list rather than
         * a copy, so callers that change the returned list change this object.
         */
        private List<DigitPattern> digitPatterns;
        private Integer noMatchIterate;
        private Integer noInputIterate;

        public Integer getFirstDigitTimeout() {
            return firstDigitTimeout;
        }

        public Integer getInterDigitTimeout() {
            return interDigitTimeout;
        }

        public Integer getExtraDigitTimeout() {
            return extraDigitTimeout;
        }

        public boolean isClearDb() {
            return clearDb;
        }

        public List<DigitPattern> getDigitPatterns() {
            return digitPatterns;
        }

        public Integer getNoMatchIterate() {
            return noMatchIterate;
        }

        public Integer getNoInputIterate() {
            return noInputIterate;
        }

        public String getCancelKey() {
            return cancelKey;
        }

        public String getFinishOnKey() {
            return finishOnKey;
        }

        public MsEventType getDtmfEvent() {
            return dtmfEvent;
        }

        /**
         * Private, so the only way in is Builder.build; it copies each builder field one to one
         * and does not copy the pattern list again.
         */
        private DtmfRequestParams(Builder builder) {
            firstDigitTimeout = builder.firstDigitTimeout;
            interDigitTimeout = builder.interDigitTimeout;
            extraDigitTimeout = builder.extraDigitTimeout;
            clearDb = builder.clearDb;
            digitPatterns = builder.digitPatterns;
            noInputIterate = builder.noInputIterate;
            noMatchIterate = builder.noMatchIterate;
            cancelKey = builder.cancelKey;
            finishOnKey = builder.finishOnKey;
            dtmfEvent = builder.dtmfEvent;
        }

        /**
         * Shortcut that sets only the pattern list, finishOnKey and the first and inter-digit
         * timeouts; extraDigitTimeout, cancelKey, dtmfEvent and both iteration counts stay null
         * and clearDb stays false. A null digitPatterns argument throws NullPointerException,
         * because Builder.digitPatterns passes it to the ArrayList copy constructor.
         */
        public static DtmfRequestParams of(List<DigitPattern> digitPatterns, String finishOnKey ,Integer firstDigitTimeout ,Integer interDigitTimeout) {
            return new Builder().firstDigitTimeout(firstDigitTimeout)
                    .interDigitTimeout(interDigitTimeout)
                    .digitPatterns(digitPatterns)
                    .finishOnKey(finishOnKey)
                    .build();
        }

        /**
         * Renders each pattern with its own toString followed by one space, so the result ends
         * with a trailing space; patterns printing as p1 and p2 give "p1 p2 ". A null or empty
         * list gives an empty string rather than null.
         */
        public static String getDigitPatternString(List<DigitPattern> digitPatterns) {
            StringBuilder sb = new StringBuilder("");
            if (null == digitPatterns || digitPatterns.isEmpty()) {
                return sb.toString();
            }
            for (DigitPattern pattern : digitPatterns) {
                sb.append(pattern);
                sb.append(" ");
            }
            return sb.toString();
        }

        /**
         * Builds the log form field by field and renders the pattern list through
         * getDigitPatternString, so an empty or missing list appears as an empty patternList
         * value.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("DtmfRequestParams{");
            sb.append("firstDigitTimeout=").append(firstDigitTimeout);
            sb.append(", interDigitTimeout=").append(interDigitTimeout);
            sb.append(", extraDigitTimeout=").append(extraDigitTimeout);
            sb.append(", cancelKey=").append(cancelKey);
            sb.append(", finishOnKey=").append(finishOnKey);
            sb.append(", clearDb=").append(clearDb);
            sb.append(", dtmfEvent=").append(dtmfEvent);
            sb.append(", clearDb=").append(clearDb);
            sb.append(", noMatchIterate=").append(noMatchIterate);
            sb.append(", noInputIterate=").append(noInputIterate);
            sb.append(", patternList=").append(getDigitPatternString(getDigitPatterns()));
            sb.append('}');
            return sb.toString();
        }

        /**
         * Mutable, fluent builder where each setter returns this so calls can be chained before
         * build(). Nothing here is required: an empty builder produces params with every boxed
         * field null and clearDb false.
         */
        public static final class Builder {
            private Integer firstDigitTimeout;
            private Integer interDigitTimeout;
            private Integer extraDigitTimeout;
            private boolean clearDb;
            private List<DigitPattern> digitPatterns;
            private Integer noMatchIterate;
            private Integer noInputIterate;
            private String cancelKey;
            private String finishOnKey;
            private MsEventType dtmfEvent;

            public Builder firstDigitTimeout(Integer val) {
                firstDigitTimeout = val;
                return this;
            }

            public Builder interDigitTimeout(Integer val) {
                interDigitTimeout = val;
                return this;
            }

            public Builder extraDigitTimeout(Integer val) {
                extraDigitTimeout = val;
                return this;
            }

            public Builder clearDb(boolean val) {
                clearDb = val;
                return this;
            }

            /**
             * Replaces any earlier pattern list, including patterns added one by one through
             * digitPattern, with a fresh copy of the argument; the caller can change its own list
             * afterwards without affecting the builder.
             */
            public Builder digitPatterns(List<DigitPattern> digitPatternList) {
                // The ArrayList copy constructor throws NullPointerException on a null list, so
                // pass an empty list rather than null to mean no patterns.
                digitPatterns = new ArrayList<>(digitPatternList);
                return this;
            }

            /**
             * Appends one pattern, creating the list on first use. Order matters: digitPattern(a)
             * then digitPatterns(list of b) leaves only b, while digitPatterns(list of b) then
             * digitPattern(a) leaves b followed by a.
             */
            public Builder digitPattern(DigitPattern digitPattern) {
                // Without this lazy creation, calling digitPattern before any digitPatterns call
                // would hit a null list.
                if(null == digitPatterns){
                    digitPatterns = new ArrayList<>();
                }
                digitPatterns.add(digitPattern);
                return this;
            }

            public Builder noMatchIterate(Integer iterate) {
                noMatchIterate = iterate;
                return this;
            }

            public Builder noInputIterate(Integer iterate) {
                noInputIterate = iterate;
                return this;
            }

            public Builder cancelKey(String val) {
                cancelKey = val;
                return this;
            }

            public Builder finishOnKey(String val) {
                finishOnKey = val;
                return this;
            }

            public Builder dtmfEvent(MsEventType val) {
                dtmfEvent = val;
                return this;
            }

            /**
             * The built object receives this builder's own pattern list, so calling digitPattern
             * on the same builder after build also adds to the list of the already built params.
             */
            public DtmfRequestParams build() {
                return new DtmfRequestParams(this);
            }
        }
    }

    /**
     * Prompt description: the items to play, loop count, override and clearDB flags, optional
     * video overlays and audio sampler strings. It is created through of or copy and remains
     * mutable through setters; GatherRequest keeps its own copy, while PlayCollectRequest and
     * PlaySpeechRequest read its values at construction.
     */
    public static final class Play implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<PlayItem> playItems;
        private Integer id;
        private Integer loop;
        private boolean override;
        private boolean clearDB;
        private String target;
        private List<VideoOverlay> videoOverlays;
        private String audioSamplerRate;
        private String audioSamplerSize;

        /**
         * Private constructor that stores both lists exactly as given; the public paths (of and
         * copy) pass freshly copied lists, and the audio sampler strings always start null here
         * and are set only through their setters.
         */
        private Play(Integer id, List<PlayItem> playItems, Integer loop, boolean override, boolean clearDB, List<VideoOverlay> videoOverlays) {
            this.id = id;
            this.playItems = playItems;
            this.loop = loop;
            this.override = override;
            this.clearDB = clearDB;
            this.videoOverlays = videoOverlays;
            audioSamplerRate=null;
            audioSamplerSize=null;
        }

        /**
         * Copies both lists so later changes to the caller's lists do not reach this Play, while a
         * null list stays null rather than becoming empty; the PlayItem and VideoOverlay elements
         * themselves are shared.
         */
        public static Play of(Integer id, List<PlayItem> playItems, Integer loop, boolean override, boolean clearDB, List<VideoOverlay> videoOverlays) {

            final List<VideoOverlay> videoOverlayList = videoOverlays != null ? new ArrayList<>(videoOverlays) : null;
            final List<PlayItem> playItemList = playItems != null ? new ArrayList<>(playItems) : null;
            return new Play(id, playItemList, loop, override, clearDB, videoOverlayList);
        }

        public Integer getId() {
            return id;
        }

        public Integer getLoop() {
            return loop;
        }

        public boolean isOverride() {
            return override;
        }

        /**
         * Returns the internal overlay list itself, unlike getPlayItems, so changes to the
         * returned list change this Play.
         */
        public List<VideoOverlay> getVideoOverlays() {
            return videoOverlays;
        }

        /**
         * Returns a new list on every call, so callers such as PlayCollectRequest and
         * PlaySpeechRequest each get their own list; null stays null, and the PlayItem elements
         * are shared.
         */
        public List<PlayItem> getPlayItems() { return playItems != null ? new ArrayList<>(playItems) : null; }

        public boolean isClearDB() {
            return clearDB;
        }

        public String getTarget() {
            return target;
        }

        /**
         * Joins the toString of each item with a trailing space after every item, giving "i1 i2 "
         * for two items; null or empty input yields an empty string.
         */
        public static String getPlayServiceString(List<PlayItem> playItemList) {
            StringBuilder sb = new StringBuilder("");
            if (null == playItemList || playItemList.isEmpty()) {
                return sb.toString();
            }
            for (PlayItem service : playItemList) {
                sb.append(service);
                sb.append(" ");
            }
            return sb.toString();
        }

        /**
         * Stores the given list directly without copying, so unlike of, later changes to the
         * caller's list are visible through this Play.
         */
        public void setPlayItems(List<PlayItem> playItems) {
            this.playItems = playItems;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setLoop(Integer loop) {
            this.loop = loop;
        }

        public void setOverride(boolean override) {
            this.override = override;
        }

        /**
         * Stores the given overlay list by reference, without the copy that of performs.
         */
        public void setVideoOverlays(List<VideoOverlay> videoOverlays) {
            this.videoOverlays = videoOverlays;
        }

        public void setClearDB(boolean clearDB) {
            this.clearDB = clearDB;
        }

        public String getAudioSamplerRate() {
            return audioSamplerRate;
        }

        public void setAudioSamplerRate(String audioSamplerRate) {
            this.audioSamplerRate = audioSamplerRate;
        }

        public String getAudioSamplerSize() {
            return audioSamplerSize;
        }

        public void setAudioSamplerSize(String audioSamplerSize) {
            this.audioSamplerSize = audioSamplerSize;
        }

        /**
         * The item list is printed first with no label, followed by the labelled fields, so log
         * readers see the items as the leading text inside Play{.
         */
        public String toString() {
            final StringBuilder sb = new StringBuilder("Play{");
            sb.append(getPlayServiceString(playItems));
            sb.append(", id=").append(id);
            sb.append(", loop=").append(loop);
            sb.append(", override=").append(override);
            sb.append(", videoOverlays=").append(videoOverlays);
            sb.append(", audioSamplerRate=").append(audioSamplerRate);
            sb.append(", audioSamplerSize=").append(audioSamplerSize);
            sb.append('}');
            return sb.toString();
        }

        /**
         * Builds a new Play with fresh copies of both lists and the same id, loop, override and
         * clearDB; every other field takes the constructor's defaults. A null argument throws
         * NullPointerException on the first field read, and the list elements remain shared with
         * the original.
         */
        public static Play copy(Play play) {
            final List<VideoOverlay> videoOverlays = play.videoOverlays != null ? new ArrayList<>(play.videoOverlays) : null;
            final List<PlayItem> playItems = play.playItems != null ? new ArrayList<>(play.playItems) : null;
            return new Play(play.id, playItems, play.loop, play.override, play.clearDB, videoOverlays);
        }
    }

    /**
     * Immutable request carrying the data needed to create a media-server call: the sasId, two
     * MediaCapability values, the destination number and two collocation strings. Every field is
     * final and set once by of.
     */
    public static class CreateMsCall extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final String sasId;
        private final MediaCapability accountMediaCap;
        private final MediaCapability receivedMediaCap;
        private final String toNumber;
        private final String collocateConfId;
        private final String collocateMethod;

        /**
         * Private, so creation goes through of, which forwards its arguments in the same order;
         * the two MediaCapability arguments share a type, so swapping them would still compile.
         */
        private CreateMsCall(String uuid, String sasId, MediaCapability accountMediaCap, MediaCapability receivedMediaCap, String toNumber, String collocateConfId,
                             String collocateMethod) {
            super(uuid);
            this.sasId = sasId;
            this.accountMediaCap = accountMediaCap;
            this.receivedMediaCap = receivedMediaCap;
            this.toNumber = toNumber;
            this.collocateConfId = collocateConfId;
            this.collocateMethod = collocateMethod;
        }

        public static CreateMsCall of(String uuid, String sasId, MediaCapability accountMediaCap, MediaCapability receivedMediaCap, String toNumber, String collocateConfId,
                                      String collocateMethod) {
            return new CreateMsCall(uuid, sasId, accountMediaCap, receivedMediaCap, toNumber, collocateConfId, collocateMethod);
        }

        public String getSasId() {
            return sasId;
        }

        public MediaCapability getAccountMediaCap() {
            return accountMediaCap;
        }

        public MediaCapability getReceivedMediaCap() {
            return receivedMediaCap;
        }

        public String getToNumber() {
            return toNumber;
        }

        public String getCollocateConfId() {
            return collocateConfId;
        }

        public String getCollocateMethod() {
            return collocateMethod;
        }
    }


    /**
     * Play request with three construction paths: the six-argument of leaves videoOverlays null,
     * the seven-argument of sets them, and PlayRequestBuilder is the only path that fills the
     * audio sampler strings at construction. Lists are stored by reference in every path, and
     * after construction only the audio sampler strings can change, through setters.
     */
    public static class PlayRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private List<PlayItem> playItem;
        private final Integer id;
        private final Integer loop;
        private final boolean override;
        private boolean clearDB ;
        private final List<VideoOverlay> videoOverlays;
        private String audioSamplerRate;
        private String audioSamplerSize;




        /**
         * Used by the six-argument of; videoOverlays is final and set to null here, so a request
         * from this path can never carry overlays.
         */
        private PlayRequest(String uuid, List<PlayItem> playItem, Integer id, Integer loop, boolean override,boolean clearDB) {
            super(uuid);
            this.playItem = playItem;
            this.id = id;
            this.loop = loop;
            this.override = override;
            this.clearDB =clearDB;
            videoOverlays = null;
            audioSamplerRate=null;
            audioSamplerSize=null;
        }

        private PlayRequest(String uuid, List<PlayItem> playItem, Integer id, Integer loop, boolean override, boolean clearDB, List<VideoOverlay> videoOverlays) {
            super(uuid);
            this.playItem = playItem;
            this.id = id;
            this.loop = loop;
            this.override = override;
            this.clearDB = clearDB;
            this.videoOverlays = videoOverlays;
            audioSamplerRate=null;
            audioSamplerSize=null;
        }

        /**
         * Builder path; any builder field left unset, including uuid, arrives here as null or
         * false without validation.
         */
        private PlayRequest(PlayRequestBuilder builder) {
            super(builder.uuid);
            this.playItem = builder.playItem;
            this.id = builder.id;
            this.loop = builder.loop;
            this.override = builder.override;
            this.clearDB = builder.clearDB;
            this.videoOverlays = builder.videoOverlays;
            this.audioSamplerRate= builder.audioSamplerRate;
            this.audioSamplerSize= builder.audioSamplerSize;
        }

        public static PlayRequest of(String uuid, List<PlayItem> playItem, Integer id, Integer loop, boolean override,boolean clearDB) {
            return new PlayRequest(uuid, playItem, id, loop, override,clearDB);
        }

        public static PlayRequest of(String uuid, List<PlayItem> playItem, Integer id, Integer loop, boolean override, boolean clearDB, List<VideoOverlay> videoOverlays) {
            return new PlayRequest(uuid, playItem, id, loop, override, clearDB, videoOverlays);
        }

        public List<PlayItem> getPlayItem() {
            return playItem;
        }

        public Integer getId() {
            return id;
        }

        public Integer getLoop() {
            return loop;
        }

        public boolean getOverride() {
            return override;
        }

        public boolean isClearDB() {
            return clearDB;
        }

        public List<VideoOverlay> getVideoOverlays() {
            return videoOverlays;
        }

        public String getAudioSamplerRate() {
            return audioSamplerRate;
        }

        public void setAudioSamplerRate(String audioSamplerRate) {
            this.audioSamplerRate = audioSamplerRate;
        }

        public String getAudioSamplerSize() {
            return audioSamplerSize;
        }

        public void setAudioSamplerSize(String audioSamplerSize) {
            this.audioSamplerSize = audioSamplerSize;
        }

        /**
         * Fluent builder for PlayRequest whose setters store values, lists included, without
         * copying; build() can be called repeatedly and each PlayRequest shares the same list
         * references.
         */
        public static final class PlayRequestBuilder {
            private String uuid;
            private List<PlayItem> playItem;
            private Integer id;
            private Integer loop;
            private boolean override;
            private boolean clearDB;
            private List<VideoOverlay> videoOverlays;
            private String audioSamplerRate;
            private String audioSamplerSize;

            public PlayRequestBuilder setUuid(String uuid) {
                this.uuid = uuid;
                return this;
            }

            public PlayRequestBuilder setPlayItem(List<PlayItem> playItem) {
                this.playItem = playItem;
                return this;
            }

            public PlayRequestBuilder setId(Integer id) {
                this.id = id;
                return this;
            }

            public PlayRequestBuilder setLoop(Integer loop) {
                this.loop = loop;
                return this;
            }

            public PlayRequestBuilder setOverride(boolean override) {
                this.override = override;
                return this;
            }

            public PlayRequestBuilder setClearDB(boolean clearDB) {
                this.clearDB = clearDB;
                return this;
            }

            public PlayRequestBuilder setVideoOverlays(List<VideoOverlay> videoOverlays) {
                this.videoOverlays = videoOverlays;
                return this;
            }

            public PlayRequestBuilder audioSamplerRate(String val) {
                audioSamplerRate = val;
                return this;
            }

            public PlayRequestBuilder audioSamplerSize(String val) {
                audioSamplerSize = val;
                return this;
            }

            public PlayRequest build() {
                return new PlayRequest(this);
            }
        }
    }

    /**
     * Result of a play operation: id, duration, ResponseCode, barge and termination flags and a
     * SpeechAdaptorPlayError. All fields are final; duration is a primitive int, so it cannot be
     * null.
     */
    public static class PlayResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final int duration;
        private final ResponseCode responseCode;
        private final boolean barged;
        private final boolean terminated;
        private final SpeechAdaptorPlayError speechAdaptorPlayError;

        private PlayResponse(String uuid, Integer id, int duration, ResponseCode responseCode,
                             boolean barged, boolean terminated, SpeechAdaptorPlayError speechAdaptorPlayError) {
            super(uuid);
            this.id = id;
            this.duration = duration;
            this.responseCode = responseCode;
            this.barged = barged;
            this.terminated = terminated;
            this.speechAdaptorPlayError = speechAdaptorPlayError;
        }

        /**
         * Short form for a play that was not terminated: it fixes terminated to false and the
         * error to SpeechAdaptorPlayError.PLAY_COMPLETE, so of(u, 3, 1200, code, true) equals the
         * long form with false and PLAY_COMPLETE appended.
         */
        public static PlayResponse of(String uuid, Integer id, int duration, ResponseCode responseCode,
                                      boolean barged) {
            return new PlayResponse(uuid, id, duration, responseCode, barged, false,
                    SpeechAdaptorPlayError.PLAY_COMPLETE);
        }

        public static PlayResponse of(String uuid, Integer id, int duration, ResponseCode responseCode,
                                      boolean barged, boolean terminated, SpeechAdaptorPlayError speechAdaptorPlayError) {
            return new PlayResponse(uuid, id, duration, responseCode, barged, terminated, speechAdaptorPlayError);
        }

        public int getDuration() {
            return duration;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        public boolean isBarged() {
            return barged;
        }

        public Integer getId() { return id; }

        public boolean isTerminated() { return terminated; };

        public SpeechAdaptorPlayError getSpeechAdaptorPlayError() {
            return speechAdaptorPlayError;
        }
    }

    /**
     * Stop request for a play, identified by uuid and the play's Integer id; it has no other
     * fields.
     */
    public static class PlayStopRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;

        private PlayStopRequest(String uuid, Integer id) {
            super(uuid);
            this.id = id;
        }

        public static PlayStopRequest of(String uuid, Integer id) {
            return new PlayStopRequest(uuid, id);
        }

        public Integer getId() {
            return id;
        }
    }


    /**
     * Reply to a play stop carrying the id and ResponseCode; unlike most messages here it is built
     * through its public constructor, since it has no of factory.
     */
    public static class PlayStopResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode responseCode;

        public PlayStopResponse(String uuid, Integer id, ResponseCode responseCode) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
        }

        public Integer getId() {
            return id;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }
    }

    /**
     * Play-and-collect request that flattens a PlayCollect into its own fields when constructed.
     * The play item list is a fresh copy taken through Play.getPlayItems, while the overlay list
     * and the DtmfRequestParams are shared references. The audio sampler strings are not taken
     * from the Play; they start null and are set only through this class's setters.
     */
    public static class PlayCollectRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final List<PlayItem> playItem;
        private final Integer loop;
        private final boolean override;
        private final boolean bargeIn;
        private final boolean clearDB;
        private final List<VideoOverlay> videoOverlays;
        private final DtmfRequestParams dtmfRequestParams;
        private String audioSamplerRate;
        private String audioSamplerSize;

        /**
         * Requires a non-null PlayCollect whose getPlay() is non-null, otherwise the first
         * dereference throws NullPointerException; scalar values such as loop and override are
         * read once here, so later Play setter calls do not reach this request.
         */
        private PlayCollectRequest(String uuid, PlayCollect playCollect) {
            super(uuid);
            this.id = playCollect.getId();
            this.playItem = playCollect.getPlay().getPlayItems();
            this.loop = playCollect.getPlay().getLoop();
            this.override = playCollect.getPlay().isOverride();
            this.bargeIn = playCollect.isBargeIn();
            this.clearDB = playCollect.getPlay().isClearDB();
            this.videoOverlays = playCollect.getPlay().getVideoOverlays();
            this.dtmfRequestParams = playCollect.getDtmfRequestParams();
        }

        public static PlayCollectRequest of(String uuid, PlayCollect playCollect) {
            return new PlayCollectRequest(uuid, playCollect);
        }

        public Integer getId() {
            return id;
        }

        public Integer getLoop() {
            return loop;
        }

        public boolean isOverride() {
            return override;
        }

        public boolean isBargeIn() {
            return bargeIn;
        }

        public boolean isClearDB() {
            return clearDB;
        }

        public List<VideoOverlay> getVideoOverlays() {
            return videoOverlays;
        }

        public List<PlayItem> getPlayItem() {
            return playItem;
        }

        public DtmfRequestParams getDtmfRequestParams() {
            return dtmfRequestParams;
        }

        public String getAudioSamplerRate() {
            return audioSamplerRate;
        }

        public void setAudioSamplerRate(String audioSamplerRate) {
            this.audioSamplerRate = audioSamplerRate;
        }

        public String getAudioSamplerSize() {
            return audioSamplerSize;
        }

        public void setAudioSamplerSize(String audioSamplerSize) {
            this.audioSamplerSize = audioSamplerSize;
        }
    }

    /**
     * Result of a play-and-collect: id, ResponseCode, the collected signal string and a
     * QualifierCode, all final and set by of.
     */
    public static class PlayCollectResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode response;
        private final String signalString;
        private final QualifierCode qualifierCode;

        /**
         * Arguments are assigned in a different order than they are declared, but each goes to its
         * matching field, so of(u, id, code, "12", q) reports "12" from getSignalString.
         */
        private PlayCollectResponse(String uuid, Integer id, ResponseCode response, String signalString,
                                    QualifierCode qualifierCode) {
            super(uuid);
            this.id = id;
            this.signalString = signalString;
            this.response = response;
            this.qualifierCode = qualifierCode;
        }

        public static PlayCollectResponse of(String uuid, Integer id, ResponseCode response, String signalString,
                                             QualifierCode qualifierCode) {
            return new PlayCollectResponse(uuid, id , response, signalString, qualifierCode);
        }


        public Integer getId() {
            return id;
        }

        public ResponseCode getResponse() {
            return response;
        }

        public String getSignalString() {
            return signalString;
        }

        public QualifierCode getQualifierCode() {
            return qualifierCode;
        }
    }

    /**
     * Stop request for a play-and-collect, carrying only uuid and id.
     */
    public static class PlayCollectStopRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;

        private PlayCollectStopRequest(String uuid, Integer id) {
            super(uuid);
            this.id = id;
        }

        public static PlayCollectStopRequest of(String uuid, Integer id) {
            return new PlayCollectStopRequest(uuid, id);
        }

        public Integer getId() {
            return id;
        }
    }

    /**
     * Reply to a play-and-collect stop, built through its public constructor with id and
     * ResponseCode.
     */
    public static class PlayCollectStopResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode responseCode;

        public PlayCollectStopResponse(String uuid, Integer id, ResponseCode responseCode) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
        }

        public Integer getId() {
            return id;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }
    }



    /**
     * Speech-recognition play request built only through its Builder. The constructor copies the
     * Play's values into its own fields and copies the language list; the overlay list and
     * RecordRequest are held by reference. There are no setters, so apart from changes made
     * through shared lists, the request does not change after build.
     */
    public static class PlaySpeechRequest extends CallPayload {
        private static final long serialVersionUID = 1L;

        private Integer id;
        private boolean bargeIn;
        private List<PlayItem> playItem;
        private Integer loop;
        private boolean override;
        private boolean clearDB;
        private String recognitionTimeout;
        private String speechCompleteTimeout;
        private List<String> languages;
        private String speechLanguage;
        private List<VideoOverlay> videoOverlays;
        private final RecordRequest recordRequest;
        private String audioSamplerRate;
        private String audioSamplerSize;


        public RecordRequest getRecordRequest() {
            return recordRequest;
        }

        public boolean isBargeIn() {
            return bargeIn;
        }

        public Integer getId() {
            return id;
        }

        public Integer getLoop() {
            return loop;
        }

        public List<String> getLanguages() {
            return languages;
        }

        public String getSpeechLanguage() {
            return speechLanguage;
        }

        public String getRecognitionTimeout() {
            return recognitionTimeout;
        }

        public String getSpeechCompleteTimeout() {
            return speechCompleteTimeout;
        }

        public boolean isOverride() {
            return override;
        }

        public boolean isClearDB() {
            return clearDB;
        }

        public List<VideoOverlay> getVideoOverlays() {
            return videoOverlays;
        }

        public List<PlayItem> getPlayItem() {
            return playItem;
        }

        public String getAudioSamplerRate() {
            return audioSamplerRate;
        }

        public String getAudioSamplerSize() {
            return audioSamplerSize;
        }

        /**
         * Private, so callers must go through Builder.build; the builder's Play is mandatory
         * because it is dereferenced here, and a missing play throws NullPointerException.
         */
        private PlaySpeechRequest(Builder builder) {
            super(builder.uuid);
            this.id = builder.id;
            this.bargeIn = builder.bargeIn;
            // A null language list becomes an empty ArrayList, so getLanguages never returns null;
            // a non-null list is copied, so later changes to the builder's list do not reach this
            // request.
            this.languages = Objects.nonNull(builder.languages) ? new ArrayList<>(builder.languages) : new ArrayList<>();
            this.speechLanguage = builder.speechLanguage;
            // Play.getPlayItems hands back a fresh list, so this request has its own item list,
            // while videoOverlays two lines below is the Play's own list.
            this.playItem = builder.play.getPlayItems();
            this.loop = builder.play.getLoop();
            this.override = builder.play.isOverride();
            this.clearDB = builder.play.isClearDB();
            this.videoOverlays = builder.play.getVideoOverlays();
            this.recognitionTimeout = builder.recognitionTimeout;
            this.speechCompleteTimeout = builder.speechCompleteTimeout;
            this.recordRequest = builder.recordRequest;
            this.audioSamplerRate= builder.audioSamplerRate;
            this.audioSamplerSize= builder.audioSamplerSize;
        }

        /**
         * Fluent builder for PlaySpeechRequest; it stores each value, lists included, as given,
         * and the copying of languages happens only in the request constructor.
         */
        public static final class Builder {
            private String uuid;
            private Integer id;
            private boolean bargeIn;
            private Play play;
            private String recognitionTimeout;
            private String speechCompleteTimeout;
            private List<String> languages;
            private String speechLanguage;
            private RecordRequest recordRequest;
            private String audioSamplerRate;
            private String audioSamplerSize;

            public Builder() {
            }

            public Builder uuid(String val) {
                uuid = val;
                return this;
            }

            public Builder id(Integer val) {
                id = val;
                return this;
            }

            public Builder bargeIn(boolean val) {
                bargeIn = val;
                return this;
            }

            /**
             * Must be called with a non-null Play before build(), since the request constructor
             * reads five values from it.
             */
            public Builder play(Play val) {
                play = val;
                return this;
            }

            public Builder recognitionTimeout(String val) {
                recognitionTimeout = val;
                return this;
            }

            public Builder speechCompleteTimeout(String val) {
                speechCompleteTimeout = val;
                return this;
            }

            public Builder languages(List<String> val) {
                languages = val;
                return this;
            }

            public Builder speechLanguage(String val) {
                speechLanguage = val;
                return this;
            }

            public Builder recordRequest(RecordRequest val) {
                recordRequest = val;
                return this;
            }

            public Builder audioSamplerRate(String val) {
                audioSamplerRate = val;
                return this;
            }

            public Builder audioSamplerSize(String val) {
                audioSamplerSize = val;
                return this;
            }

            public PlaySpeechRequest build() {
                return new PlaySpeechRequest(this);
            }
        }
    }


    /**
     * Immutable speech-recognition settings placed in a GatherRequest: languages, a single speech
     * language, two timeout strings and termSpeechOnDtmf. The timeouts are strings passed through
     * without parsing.
     */
    public static class SpeechRequestParams implements Serializable {
        private static final long serialVersionUID = 1L;
        private final List<String> languages;
        private final String speechLanguage;
        private final String recognitionTimeout;
        private final String speechCompleteTimeout;
        private final boolean termSpeechOnDtmf;

        private SpeechRequestParams(final List<String> languages, final String speechLanguage,
                                    final String recognitionTimeout, final String speechCompleteTimeout,
                                    final boolean termSpeechOnDtmf)
        {
            // A null language list becomes an empty list and a non-null one is copied, so
            // getLanguages never returns null; the getter returns this internal copy itself.
            this.languages = languages != null ? new ArrayList<>(languages) : new ArrayList<>();
            this.speechLanguage = speechLanguage;
            this.recognitionTimeout = recognitionTimeout;
            this.speechCompleteTimeout = speechCompleteTimeout;
            this.termSpeechOnDtmf = termSpeechOnDtmf;
        }

        public static SpeechRequestParams of(List<String> languages, String speechLanguage,
                                             String recognitionTimeout, String speechCompleteTimeout,
                                             boolean termSpeechOnDtmf)
        {
            return new SpeechRequestParams(languages, speechLanguage, recognitionTimeout, speechCompleteTimeout, termSpeechOnDtmf);
        }
        /**
         * Languages-only shortcut that leaves speechLanguage and both timeouts null and sets
         * termSpeechOnDtmf to true, whereas the full of lets callers pass false.
         */
        public static SpeechRequestParams of(List<String> languages)
        {
            return new SpeechRequestParams(languages, null, null, null, true);
        }

        public String getSpeechLanguage() {
            return speechLanguage;
        }

        public List<String> getLanguages() {
            return languages;
        }

        public String getRecognitionTimeout() {
            return recognitionTimeout;
        }

        public String getSpeechCompleteTimeout() {
            return speechCompleteTimeout;
        }

        public boolean isTermSpeechOnDtmf() {
            return termSpeechOnDtmf;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("SpeechRequestParams{");
            sb.append("languages=").append(languages);
            sb.append(", speechlanguage=").append(speechLanguage);
            sb.append(", recognitionTimeout='").append(recognitionTimeout).append('\'');
            sb.append(", speechCompleteTimeout='").append(speechCompleteTimeout).append('\'');
            sb.append(", termSpeechOnDtmf=").append(termSpeechOnDtmf);
            sb.append('}');
            return sb.toString();
        }
    }


    /**
     * Gather request combining DTMF and speech settings with an optional Play and RecordRequest.
     * The of factory sets both optional parts to null, while withPlay stores a copy of the Play
     * and the given RecordRequest; isWithPlay tells the two shapes apart.
     */
    public static class GatherRequest extends CallPayload {
        private static final long serialVersionUID = 1L;

        final Integer id;
        private final boolean bargeIn;
        private final Play play;
        private final RecordRequest recordRequest;
        private final SpeechRequestParams speechParams;
        private final DtmfRequestParams dtmfParams;

        private GatherRequest(String uuid, Integer id, Play play, RecordRequest recordRequest, boolean bargeIn,
                              DtmfRequestParams dtmfParams, SpeechRequestParams speechParams) {
            super(uuid);
            this.bargeIn = bargeIn;
            this.id = id;
            this.play = play;
            this.recordRequest = recordRequest;
            this.speechParams = speechParams;
            this.dtmfParams = dtmfParams;
        }

        public static GatherRequest of(@Nonnull final String uuid, @Nonnull final Integer id, final boolean bargeIn,
                                       @Nonnull final DtmfRequestParams dtmfParams,
                                       @Nonnull final SpeechRequestParams speechParams) {
            return new GatherRequest(uuid, id, null, null, bargeIn, dtmfParams, speechParams);
        }

        public static GatherRequest withPlay(@Nonnull final String uuid, @Nonnull final Integer id, final boolean bargeIn,
                                             @Nonnull final Play play, final RecordRequest recordRequest,
                                             @Nonnull final DtmfRequestParams dtmfParams,
                                             @Nonnull final SpeechRequestParams speechParams) {

            // Play.copy gives this request its own Play with fresh lists, so later setter calls on
            // the caller's Play do not change it; a null play throws NullPointerException inside
            // copy, while a null recordRequest is stored as null.
            return new GatherRequest(uuid, id, Play.copy(play), recordRequest, bargeIn, dtmfParams, speechParams);
        }

        public Integer getId() {
            return id;
        }

        public Play getPlay() {
            return play;
        }

        public RecordRequest getRecordRequest() {
            return recordRequest;
        }

        public boolean isBargeIn() {
            return bargeIn;
        }

        public SpeechRequestParams getSpeechParams() {
            return speechParams;
        }

        public DtmfRequestParams getDtmfParams() {
            return dtmfParams;
        }

        /**
         * Reports true only for requests created by withPlay, because of always stores a null play
         * and Play.copy always returns a new object.
         */
        public boolean isWithPlay() { return play != null; }

        /**
         * The bargeIn flag is not part of this text, so two requests that differ only in barge-in
         * log identically.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("GatherRequest{");
            sb.append("id=").append(id);
            sb.append(", play=").append(play);
            sb.append(", record=").append(recordRequest);
            sb.append(", speechParams=").append(speechParams);
            sb.append(", dtmfParams=").append(dtmfParams);
            sb.append('}');
            return sb.toString();
        }
    }


    /**
     * Reply to a gather, holding id and ResponseCode and built through its public constructor.
     */
    public static class GatherResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode responseCode;

        public Integer getId() {
            return id;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        public GatherResponse(String uuid, Integer id, ResponseCode responseCode) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("GatherResponse{");
            sb.append("id=").append(id);
            sb.append(", responseCode=").append(responseCode);
            sb.append('}');
            return sb.toString();
        }
    }


    /**
     * Reply to a gather stop, same shape as GatherResponse: id and ResponseCode, built through the
     * public constructor.
     */
    public static class GatherStopResponse extends CallPayload {
        private static final long serialVersionUID = 1L;

        private final Integer id;
        private final ResponseCode responseCode;

        public GatherStopResponse(String uuid, Integer id, ResponseCode responseCode) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
        }

        public Integer getId() {
            return id;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("GatherStopResponse{");
            sb.append("id=").append(id);
            sb.append(", responseCode=").append(responseCode);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Result of a speech play: id, a list of SpeechResult, ResponseCode and SpeechAdaptorError.
     * The result list is copied at construction and a null list stays null, so readers must handle
     * both null and empty.
     */
    public static class PlaySpeechResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final List<SpeechResult> speechResults;
        private final ResponseCode responseCode;
        private final SpeechAdaptorError speechAdaptorError;

        public Integer getId() { return id; }

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        public SpeechAdaptorError getSpeechAdaptorError() {
            return speechAdaptorError;
        }

        private PlaySpeechResponse(String uuid, Integer id, List<SpeechResult> speechResults,
                                   ResponseCode responseCode, SpeechAdaptorError speechAdaptorError) {
            super(uuid);
            this.id = id;
            // Copies the caller's result list so later changes to it do not reach this response;
            // getSpeechResults then returns this internal copy itself.
            this.speechResults = speechResults != null ? new ArrayList<>(speechResults) : null;
            this.responseCode = responseCode;
            this.speechAdaptorError = speechAdaptorError;
        }

        public static PlaySpeechResponse of(String uuid, Integer id, List<SpeechResult> speechResult,
                                            ResponseCode responseCode,  SpeechAdaptorError speechAdaptorError) {
            return new PlaySpeechResponse(uuid, id, speechResult, responseCode, speechAdaptorError);
        }

        public List<SpeechResult> getSpeechResults() {
            return speechResults;
        }
    }

    /**
     * Stop request for a speech play, carrying uuid and id only.
     */
    public static class PlaySpeechStopRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;

        private PlaySpeechStopRequest(String uuid, Integer id) {
            super(uuid);
            this.id = id;
        }

        public static PlaySpeechStopRequest of(String uuid, Integer id) {
            return new PlaySpeechStopRequest(uuid, id);
        }

        public Integer getId() {
            return id;
        }
    }


    /**
     * Stop request for a gather, carrying uuid and id only.
     */
    public static class GatherStopRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;

        private GatherStopRequest(String uuid, Integer id) {
            super(uuid);
            this.id = id;
        }

        public static GatherStopRequest of(String uuid, Integer id) {
            return new GatherStopRequest(uuid, id);
        }

        public Integer getId() {
            return id;
        }
    }


    /**
     * Reply to a speech-play stop, built through its public constructor with id and ResponseCode.
     */
    public static class PlaySpeechStopResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode responseCode;

        public PlaySpeechStopResponse(String uuid, Integer id, ResponseCode responseCode) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
        }

        public Integer getId() {
            return id;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }
    }


    /**
     * Reply to CreateMsCall carrying the mediaSessionId string alongside the uuid.
     */
    public static class CreateMsCallResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final String mediaSessionId;

        private CreateMsCallResponse(String uuid, String mediaSessionId) {
            super(uuid);
            this.mediaSessionId = mediaSessionId;
        }

        public static CreateMsCallResponse of(String uuid, String mediaSessionId) {
            return new CreateMsCallResponse(uuid, mediaSessionId);
        }

        public String getMediaSessionId() {
            return mediaSessionId;
        }
    }

    /**
     * Call deletion request whose only content is the uuid passed to CallPayload.
     */
    public static class DeleteCall extends CallPayload {
        private static final long serialVersionUID = 1L;

        private DeleteCall(String uuid) {
            super(uuid);
        }

        public static DeleteCall of(String uuid) {
            return new DeleteCall(uuid);
        }
    }

    /**
     * Reply to DeleteCall, likewise carrying only the uuid.
     */
    public static class DeleteCallResponse extends CallPayload {
        private static final long serialVersionUID = 1L;

        private DeleteCallResponse(String uuid) {
            super(uuid);
        }

        public static DeleteCallResponse of(String uuid) {
            return new DeleteCallResponse(uuid);
        }
    }

    /**
     * Notice carrying the sasId and the received MediaCapability for the call identified by uuid.
     */
    public static class CallConnected extends CallPayload {
        private static final long serialVersionUID = 1L;

        private final String sasId;
        private final MediaCapability receivedMediaCap;

        public String getSasId() {
            return sasId;
        }

        public MediaCapability getReceivedMediaCap() {
            return receivedMediaCap;
        }

        private CallConnected(String uuid, String sasId, MediaCapability receivedMediaCap) {
            super(uuid);
            this.sasId = sasId;
            this.receivedMediaCap = receivedMediaCap;
        }

        public static CallConnected of(String uuid, String sasId, MediaCapability receivedMediaCap) {
            return new CallConnected(uuid, sasId, receivedMediaCap);
        }
    }

    /**
     * Immutable single recognition result with its text, integer confidence, grammar and language.
     * The constructor takes text first, then confidence, grammar and language, which differs from
     * the field declaration order.
     */
    public static class SpeechResult implements Serializable {
        private static final long serialVersionUID = 1L;
        private final int confidence;
        private final String grammar;
        private final String text;
        private final String lang;

        public SpeechResult(String text, int confidence, String grammar, String lang) {
            this.text = text;
            this.confidence = confidence;
            this.grammar = grammar;
            this.lang = lang;
        }

        public int getConfidence() {
            return confidence;
        }

        public String getGrammar() {
            return grammar;
        }

        public String getText() {
            return text;
        }
        public String getLang() {
            return lang;
        }
    }

    /**
     * Call modification request with two MediaCapability values and a ModifyRequestType.
     */
    public static class ModifyCallRequest extends CallPayload {
        private static final long serialVersionUID = 1L;

        private final MediaCapability reConfigMediaCap;
        private final MediaCapability receivedMediaCap;
        private final ModifyRequestType modifyRequestType;

        public MediaCapability getReceivedMediaCap() {
            return receivedMediaCap;
        }

        public MediaCapability getReConfigMediaCap() {
            return reConfigMediaCap;
        }

        public ModifyRequestType getModifyRequestType() {
            return modifyRequestType;
        }

        /**
         * Takes receivedMediaCap before reConfigMediaCap, the reverse of the field order; both
         * share a type, so swapped arguments compile and silently exchange the two capabilities.
         */
        private ModifyCallRequest(String uuid, MediaCapability receivedMediaCap, MediaCapability reConfigMediaCap, ModifyRequestType modifyRequestType) {
            super(uuid);
            this.receivedMediaCap = receivedMediaCap;
            this.reConfigMediaCap = reConfigMediaCap;
            this.modifyRequestType = modifyRequestType;
        }

        public static ModifyCallRequest of(String uuid, MediaCapability receivedMediaCap, MediaCapability reConfigMediaCap, ModifyRequestType modifyRequestType) {
            return new ModifyCallRequest(uuid, receivedMediaCap, reConfigMediaCap, modifyRequestType);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ModifyCallRequest{");
            sb.append("reConfigMediaCap=").append(reConfigMediaCap);
            sb.append(", receivedMediaCap=").append(receivedMediaCap);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Reply to a call modification with ResponseCode, a reason string and the received
     * MediaCapability; reason is not final but has no setter, so only the factory sets it.
     */
    public static class ModifyCallResponse extends CallPayload {
        private static final long serialVersionUID = 1L;

        private final ResponseCode respCode;
        private String reason;
        private final MediaCapability receivedMediaCap;

        public ResponseCode getRespCode() {
            return respCode;
        }

        public String getReason() {
            return reason;
        }

        public MediaCapability getReceivedMediaCap() {
            return receivedMediaCap;
        }

        private ModifyCallResponse(String uuid, ResponseCode respCode, String reason, MediaCapability receivedMediaCap) {
            super(uuid);
            this.respCode = respCode;
            this.reason = reason;
            this.receivedMediaCap = receivedMediaCap;
        }

        public static ModifyCallResponse of(String uuid, ResponseCode respCode, String reason, MediaCapability receivedMediaCap) {
            return new ModifyCallResponse(uuid, respCode, reason, receivedMediaCap);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ModifyCallResponse{");
            sb.append("respCode=").append(respCode);
            sb.append(", reason='").append(reason).append('\'');
            sb.append(", receivedMediaCap=").append(receivedMediaCap);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Notice that a call modification finished, carrying the received MediaCapability.
     */
    public static class ModifyCallComplete extends CallPayload {

        private static final long serialVersionUID = 1L;

        private final MediaCapability receivedMediaCap;

        public MediaCapability getReceivedMediaCap() {
            return receivedMediaCap;
        }

        private ModifyCallComplete(String uuid, MediaCapability receivedMediaCap) {
            super(uuid);
            this.receivedMediaCap = receivedMediaCap;
        }

        public static ModifyCallComplete of(String uuid, MediaCapability receivedMediaCap) {
            return new ModifyCallComplete(uuid, receivedMediaCap);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ModifyCallComplete{");
            sb.append("receivedMediaCap=").append(receivedMediaCap);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Message whose only content is the uuid.
     */
    public static class MsLockedSettings extends CallPayload {
        private static final long serialVersionUID = 1L;

        private MsLockedSettings(String uuid){
            super(uuid);
        }

        public static MsLockedSettings of(String uuid) {
            return new MsLockedSettings(uuid);
        }
    }

    /**
     * Acknowledgement carrying an id and the MsServiceType it refers to, so one ack type can
     * answer several kinds of request.
     */
    public static class MsPayloadAck extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final MsServiceType msServiceType;

        private MsPayloadAck(String uuid, Integer id, MsServiceType msServiceType) {
            super(uuid);
            this.id = id;
            this.msServiceType = msServiceType;
        }

        public static MsPayloadAck of(String uuid, Integer id, MsServiceType msServiceType) {
            return new MsPayloadAck(uuid, id, msServiceType);
        }

        public Integer getId() {
            return id;
        }

        public MsServiceType getMsServiceType() {
            return msServiceType;
        }
    }

    /**
     * Recording request with two construction paths giving different defaults. Both set append,
     * bargeIn, dualChannel and pcmRecording to false and finishOnKey to an empty string; the uri
     * form fixes format, maxtime and both silences and leaves play null, while the other form
     * takes those values and a Play but sets the uri to an empty string. Afterwards uri, append,
     * finishOnKey, bargeIn, dualChannel and pcmRecording can change through setters; the rest are
     * final.
     */
    public static class RecordRequest extends CallPayload {
        private static final long serialVersionUID = 1L;

        private String uri;
        private final Integer id;
        private boolean append;
        private final Integer maxtime;
        private final String format;
        private final Integer preSpeechSilence;
        private final Integer postSpeechSilence;
        private String finishOnKey;
        private boolean bargeIn;
        private final Play play;
        private boolean dualChannel;
        private boolean pcmRecording;

        /**
         * Used by of(uuid, uri, id); format is fixed to "audio/vnd.wave;codec=7", maxtime to
         * 108000000 and both silence values to 0, none of which the caller can change afterwards
         * because those fields are final.
         */
        private RecordRequest(String uuid,String uri, Integer id) {
            super(uuid);
            this.uri = uri;
            this.id = id;
            append = false;
            format = "audio/vnd.wave;codec=7";
            maxtime = 108000000;
            preSpeechSilence = 0;
            postSpeechSilence = 0;
            finishOnKey = "";
            bargeIn = false;
            play=null;
            dualChannel = false;
            pcmRecording = false;
        }

        /**
         * Used by the seven-argument of; the uri starts as an empty string rather than null, so a
         * caller expecting a target must set it through setUri.
         */
        private RecordRequest(String uuid, Integer id, Integer maxtime, String format, Integer preSpeechSilence,
                              Integer postSpeechSilence,Play play) {
            super(uuid);
            this.id = id;
            this.maxtime = maxtime;
            this.format = format;
            this.preSpeechSilence = preSpeechSilence;
            this.postSpeechSilence = postSpeechSilence;
            this.play = play;

            this.uri = "";
            this.finishOnKey = "";
            this.bargeIn = false;
            this.append = false;
            this.dualChannel = false;
            this.pcmRecording = false;
        }

        /**
         * Prints every field including the nested Play through its own toString; uuid is not
         * included.
         */
        public String toString() {
            final StringBuilder sb = new StringBuilder("Record{");
            sb.append("id=").append(id);
            sb.append(", uri=").append(uri);
            sb.append(", append=").append(append);
            sb.append(", maxtime=").append(maxtime);
            sb.append(", format=").append(format);
            sb.append(", preSpeechSilence=").append(preSpeechSilence);
            sb.append(", postSpeechSilence=").append(postSpeechSilence);
            sb.append(", finishOnKey=").append(finishOnKey);
            sb.append(", bargeIn=").append(bargeIn);
            sb.append(", play=").append(play);
            sb.append(", dualChannel=").append(dualChannel);
            sb.append(", pcmRecording=").append(pcmRecording);
            sb.append('}');
            return sb.toString();
        }

        public static RecordRequest of(String uuid,String uri, Integer id) {
            return new RecordRequest(uuid,uri, id);
        }

        public static RecordRequest of(String uuid, Integer id, Integer maxtime, String format, Integer preSpeechSilence,
                                       Integer postSpeechSilence, Play play) {
            return new RecordRequest(uuid, id, maxtime, format, preSpeechSilence,
                    postSpeechSilence, play);
        }


        public String getUri() {return uri;}

        public void setUri(String uri) {
            this.uri = uri;
        }

        public Integer getId() {
            return id;
        }

        public boolean getAppend() {
            return append;
        }

        public Integer getMaxtime() {
            return maxtime;
        }

        public String getFormat() {
            return format;
        }

        public Integer getPreSpeechSilence() {
            return preSpeechSilence;
        }

        public Integer getPostSpeechSilence() {
            return postSpeechSilence;
        }

        public String getFinishOnKey() {
            return finishOnKey;
        }

        public boolean getBargeIn() {
            return bargeIn;
        }

        public boolean getDualChannel(){ return dualChannel; }

        public void setAppend(boolean append) {
            this.append = append;
        }

        public void setFinishOnKey(String finishOnKey) {
            this.finishOnKey = finishOnKey;
        }

        public void setBargeIn(boolean bargeIn) {
            this.bargeIn = bargeIn;
        }

        public void setDualChannel(boolean dualChannel) {
            this.dualChannel = dualChannel;
        }

        public Play getPlay() {
            return play;
        }

        public boolean isPcmRecording(){return pcmRecording;}

        public void setPcmRecording(boolean pcmRecording){this.pcmRecording = pcmRecording;}
    }

    /**
     * Result of a recording: id, duration, ResponseCode, a terminated flag and the record path.
     * The five-argument of fixes terminated to false; the six-argument form lets the caller set
     * it.
     */
    public static class RecordResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final int duration;
        private final ResponseCode responseCode;
        private final boolean terminated;
        private final String recordPath;

        private RecordResponse(String uuid, Integer id, int duration, ResponseCode responseCode, String recordPath) {
            super(uuid);
            this.id = id;
            this.duration = duration;
            this.responseCode = responseCode;
            terminated=false;
            this.recordPath = recordPath;
        }

        private RecordResponse(String uuid, Integer id, int duration, ResponseCode responseCode, boolean isTerminated, String recordPath) {
            super(uuid);
            this.id = id;
            this.duration = duration;
            this.responseCode = responseCode;
            terminated=isTerminated;
            this.recordPath = recordPath;
        }

        public static RecordResponse of(String uuid, Integer id, int duration, ResponseCode responseCode, String recordedPath) {
            return new RecordResponse(uuid, id, duration, responseCode, recordedPath);
        }

        public static RecordResponse of(String uuid, Integer id, int duration, ResponseCode responseCode, boolean isTerminated, String recordedPath) {
            return new RecordResponse(uuid, id, duration, responseCode, isTerminated, recordedPath);
        }

        public int getDuration() { return duration; }

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        public Integer getId() {
            return id;
        }

        public boolean getTerminated() { return terminated; }

        public String getRecordPath() { return recordPath; }

    }

    /**
     * Stop request for a recording, carrying uuid and id.
     */
    public static class RecordStopRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;

        private RecordStopRequest(String uuid, Integer id) {
            super(uuid);
            this.id = id;
        }

        public static RecordStopRequest of(String uuid, Integer id) {
            return new RecordStopRequest(uuid, id);
        }

        public Integer getId() {
            return id;
        }
    }

    /**
     * Reply to a recording stop with id, duration, ResponseCode and record path; it can be built
     * through the public constructor or the equivalent of.
     */
    public static class RecordStopResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode responseCode;
        private final String recordPath;
        private final int duration;

        /**
         * Takes duration before responseCode; both of and the constructor use the same order.
         */
        public RecordStopResponse(String uuid, Integer id, int duration, ResponseCode responseCode, String recordPath) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
            this.recordPath = recordPath;
            this.duration= duration;
        }

        public Integer getId() {
            return id;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public int getDuration() {
            return duration;
        }

        public static RecordStopResponse of(String uuid, Integer id, int duration, ResponseCode responseCode, String recordPath) {
            return new RecordStopResponse(uuid, id, duration, responseCode, recordPath);
        }
    }

    /**
     * Request carrying a name, a keyword list held as a single string, and an id; this class does
     * not split or validate the list string.
     */
    public static class KWDRequest extends CallPayload {
        private static final long serialVersionUID = 1L;

        private final Integer id;
        private final String name;
        private final String keywordList;

        private KWDRequest(String uuid, String name, String keywordList, Integer id) {
            super(uuid);
            this.name = name;
            this.keywordList = keywordList;
            this.id = id;
        }

        public static KWDRequest of(String uuid, String name, String keywordList, Integer id) {
            return new KWDRequest(uuid, name, keywordList, id);
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getKeywordList() {
            return keywordList;
        }

        /**
         * The text shows only name and keyword list; id and uuid are left out.
         */
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(" KWDRequest ");
            sb.append("Name: ").append(this.getName());
            sb.append(" KeyWordList: ").append(this.getKeywordList());
            return sb.toString();
        }
    }

    /**
     * Reply carrying the detected keyword string, id and a ResponseCode stored as kwdResponseCode.
     */
    public static class KWDResponse extends CallPayload {
        private static final long serialVersionUID = 1L;

        private final Integer id;
        private final String keywordDetected;
        private final ResponseCode kwdResponseCode;

        private KWDResponse(String uuid, String keywordDetected, Integer id, ResponseCode responseCode) {
            super(uuid);
            this.keywordDetected =  keywordDetected;
            this.id = id;
            this.kwdResponseCode = responseCode;
        }

        public static KWDResponse of(String uuid, String keywordDetected, Integer id, ResponseCode responseCode) {
            return new KWDResponse(uuid, keywordDetected, id, responseCode);
        }

        public Integer getId() {
            return id;
        }

        public String getKeywordDetected() {
            return keywordDetected;
        }

        public ResponseCode getKwdResponseCode() {
            return kwdResponseCode;
        }

        /**
         * Calls getDescription on the response code, so this method needs a non-null code; a
         * response built with a null code throws NullPointerException when printed.
         */
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(" KWDResponse ");
            sb.append(" ResponseCode: ").append(this.getKwdResponseCode().getDescription());
            sb.append(" DetectedKeyword: ").append(this.getKeywordDetected());
            return sb.toString();
        }
    }

    /**
     * Stop request carrying uuid and id.
     */
    public static class KWDStopRequest extends CallPayload {
        private static final long serialVersionUID = 1L;

        private final Integer id;

        private KWDStopRequest(String uuid, Integer id) {
            super(uuid);
            this.id = id;
        }

        public static KWDStopRequest of(String uuid, Integer id) {
            return new KWDStopRequest(uuid, id);
        }

        public Integer getId() {
            return id;
        }
    }


    /**
     * Reply to a stop, with id and ResponseCode, available through both a public constructor and
     * of.
     */
    public static class KWDStopResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode responseCode;

        public KWDStopResponse(String uuid, Integer id, ResponseCode responseCode) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
        }

        public static KWDStopResponse of(String uuid, Integer id, ResponseCode responseCode){
            return new KWDStopResponse(uuid, id, responseCode);
        }

        public Integer getId() {
            return id;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }
    }



    /**
     * Conference creation request with id, MediaType, conference name, action and attribute
     * strings and ConferenceRequestParams, all final and passed through as given.
     */
    public static class CreateConfRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final MediaType mediaType;
        private final String conferenceName;
        private final String action;
        private final String attributes;

        private final ConferenceRequestParams conferenceRequestParams;

        private CreateConfRequest(String uuid, Integer id, MediaType media, String conferenceName, String action,
                                  String attributes,ConferenceRequestParams conferenceRequestParams) {
            super(uuid);
            this.id = id;
            this.mediaType = media;
            this.conferenceName = conferenceName;
            this.action = action;
            this.attributes = attributes;
            this.conferenceRequestParams = conferenceRequestParams;
        }

        public static CreateConfRequest of(String uuid, Integer id, MediaType media, String conferenceName, String action,
                                  String attributes,ConferenceRequestParams conferenceRequestParams) {
            return new CreateConfRequest(uuid, id, media, conferenceName, action,
                    attributes,conferenceRequestParams);
        }

        public String getConferenceName() {
            return conferenceName;
        }

        public String getAction() {
            return action;
        }

        public String getAttributes() {
            return attributes;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public Integer getId() {
            return id;
        }

        public ConferenceRequestParams getConferenceRequestParams() {
            return conferenceRequestParams;
        }
    }

    /**
     * Reply to conference creation carrying id, conference identifier, ConferenceStatus and
     * conference session identifier. The getters are named getConfId and getConfSessionId while
     * the fields are named confIdentifier and confSessionIdentifier.
     */
    public static class CreateConferenceResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final String confIdentifier;
        private final ConferenceStatus status;
        private final Integer id;
        private final String confSessionIdentifier;

        private CreateConferenceResponse(String uuid, Integer id, String confIdentifier, ConferenceStatus status,
                                         String confSessionIdentifier) {
            super(uuid);
            this.id = id;
            this.confIdentifier = confIdentifier;
            this.status = status;
            this.confSessionIdentifier = confSessionIdentifier;
        }

        /**
         * The fourth argument is stored as the conference status and returned by
         * getStatus.
         */
        public static CreateConferenceResponse of(String uuid, Integer id, String confId, ConferenceStatus status,
                                                  String confSessionId) {
            return new CreateConferenceResponse(uuid, id, confId, status, confSessionId);
        }

        public String getConfId() {
            return confIdentifier;
        }

        public ConferenceStatus getStatus() {
            return status;
        }

        public String getConfSessionId() {
            return confSessionIdentifier;
        }

        public Integer getId() {
            return id;
        }
    }

    /**
     * Conference modification request carrying id, the MediaType change and
     * ConferenceRequestParams.
     */
    public static class ModifyConfRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final MediaType mediaChange;

        private final ConferenceRequestParams conferenceRequestParams;

        private ModifyConfRequest(String uuid, Integer id, MediaType mediaChange, ConferenceRequestParams conferenceRequestParams) {
            super(uuid);
            this.id = id;
            this.mediaChange = mediaChange;
            this.conferenceRequestParams = conferenceRequestParams;
        }

        public static ModifyConfRequest of(String uuid, Integer id, MediaType mediaChange, ConferenceRequestParams conferenceRequestParams) {
            return new ModifyConfRequest(uuid, id, mediaChange, conferenceRequestParams);
        }

        public MediaType getMediaChange() {
            return mediaChange;
        }

        public Integer getId() {
            return id;
        }

        public ConferenceRequestParams getConferenceRequestParams() {
            return conferenceRequestParams;
        }
    }

    /**
     * Reply to a conference modification with id, ResponseCode and the conference session
     * identifier, read back through getConfSessionId.
     */
    public static class ModifyConferenceResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final ResponseCode responseCode;
        private final Integer id;
        private final String confSessionIdentifier;

        private ModifyConferenceResponse(String uuid, Integer id, ResponseCode responseCode, String confSessionIdentifier) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
            this.confSessionIdentifier = confSessionIdentifier;
        }

        public static ModifyConferenceResponse of(String uuid, Integer id, ResponseCode responseCode, String confSessionId) {
            return new ModifyConferenceResponse(uuid, id, responseCode, confSessionId);
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        public String getConfSessionId() {
            return confSessionIdentifier;
        }

        public Integer getId() {
            return id;
        }
    }

    /**
     * Conference deletion request carrying uuid and id.
     */
    public static class DeleteConfRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;

        private DeleteConfRequest(String uuid, Integer id) {
            super(uuid);
            this.id = id;
        }

        public static DeleteConfRequest of(String uuid, Integer id) {
            return new DeleteConfRequest(uuid, id);
        }

        public Integer getId() {
            return id;
        }
    }

    /**
     * Reply to a conference deletion; the constructor's confResponseCode argument is stored as
     * responseCode.
     */
    public static class DeleteConfResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode responseCode;

        private DeleteConfResponse(String uuid, Integer id, ResponseCode confResponseCode) {
            super(uuid);
            this.id = id;
            this.responseCode = confResponseCode;
        }

        public static DeleteConfResponse of(String uuid, Integer id, ResponseCode confResponseCode) {
            return new DeleteConfResponse(uuid, id, confResponseCode);
        }

        public Integer getId() {
            return id;
        }
        public ResponseCode getResponseCode() {
            return responseCode;
        }
    }

    /**
     * Request to join a conference by name and session id with a given MediaType.
     */
    public static class JoinConfRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final MediaType mediaType;
        private final String conferenceName;
        private final String confSessionId;

        private JoinConfRequest(String uuid, Integer id, MediaType media, String conferenceName, String confSessionId) {
            super(uuid);
            this.id = id;
            this.mediaType = media;
            this.conferenceName = conferenceName;
            this.confSessionId = confSessionId;
        }

        public static JoinConfRequest of(String uuid, Integer id, MediaType media, String conferenceName,
                                      String confSessionId) {
            return new JoinConfRequest(uuid, id, media, conferenceName, confSessionId);
        }

        public Integer getId() {
            return id;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public String getConferenceName() {
            return conferenceName;
        }

        public String getConfSessionId() {
            return confSessionId;
        }
    }

    /**
     * Rejoin request with exactly the same fields and factory shape as JoinConfRequest; they
     * differ only in type, so handlers can tell the two cases apart by class.
     */
    public static class ReJoinConfRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final MediaType mediaType;
        private final String conferenceName;
        private final String confSessionId;

        private ReJoinConfRequest(String uuid, Integer id, MediaType media, String conferenceName, String confSessionId) {
            super(uuid);
            this.id = id;
            this.mediaType = media;
            this.conferenceName = conferenceName;
            this.confSessionId = confSessionId;
        }

        public static ReJoinConfRequest of(String uuid, Integer id, MediaType media, String conferenceName,
                                      String confSessionId) {
            return new ReJoinConfRequest(uuid, id, media, conferenceName, confSessionId);
        }

        public Integer getId() {
            return id;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public String getConferenceName() {
            return conferenceName;
        }

        public String getConfSessionId() {
            return confSessionId;
        }
    }
    /**
     * Reply to a join with id and ResponseCode.
     */
    public static class JoinConfResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode responseCode;

        private JoinConfResponse(String uuid, Integer id, ResponseCode responseCode) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
        }

        public static JoinConfResponse of(String uuid, Integer id, ResponseCode responseCode) {
            return new JoinConfResponse(uuid, id, responseCode);
        }

        public Integer getId() {
            return id;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        /**
         * The log form shows only the id, not the response code or uuid.
         */
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(" JoinConfResponse ");
            sb.append(" ID: ").append(this.getId());
            return sb.toString();
        }
    }

    /**
     * Reply to a rejoin, carrying id and ResponseCode like JoinConfResponse.
     */
    public static class ReJoinConfResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode responseCode;

        private ReJoinConfResponse(String uuid, Integer id, ResponseCode responseCode) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
        }

        public static ReJoinConfResponse of(String uuid, Integer id, ResponseCode responseCode) {
            return new ReJoinConfResponse(uuid, id, responseCode);
        }

        public Integer getId() {
            return id;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }


        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(" JoinConfResponse ");
            sb.append(" ID: ").append(this.getId());
            return sb.toString();
        }
    }

    /**
     * Request to leave a conference, carrying a target string and an id.
     */
    public static class UnJoinConfRequest extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final String target;
        private final Integer id;

        private UnJoinConfRequest(String uuid, String target, Integer id) {
            super(uuid);
            this.target = target;
            this.id = id;
        }

        public static UnJoinConfRequest of(String uuid, String target, Integer id) {
            return new UnJoinConfRequest(uuid, target, id);
        }

        public Integer getId() {
            return id;
        }

        public String getTarget() {
            return target;
        }


        /**
         * Returns fixed text with no field values, so log lines for different requests look
         * identical.
         */
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(" UnJoinConference  ");
            return sb.toString();
        }
    }


    /**
     * Reply to leaving a conference with id and ResponseCode.
     */
    public static class UnJoinConfResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        private final Integer id;
        private final ResponseCode responseCode;

        private UnJoinConfResponse(String uuid, Integer id, ResponseCode responseCode) {
            super(uuid);
            this.id = id;
            this.responseCode = responseCode;
        }

        public static UnJoinConfResponse of(String uuid, Integer id, ResponseCode responseCode) {
            return new UnJoinConfResponse(uuid, id, responseCode);
        }

        public Integer getId() {
            return id;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        /**
         * Prints the id and the ResponseCode through its toString, so a null code appears as
         * "null" rather than throwing.
         */
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(" UnJoinConfResponse ");
            sb.append(" ID:  ").append(this.getId());
            sb.append(" ResponseCode: ").append(this.getResponseCode());
            return sb.toString();
        }
    }

}
