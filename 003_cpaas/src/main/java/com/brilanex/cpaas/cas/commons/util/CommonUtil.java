/*
 * Static helpers for the call-handling layer, with no state kept between calls. They build
 * prefixed random identifiers, format and parse timestamps with one shared pattern, check URLs,
 * and build a failure response that mirrors a media-server request. They also deep-copy video
 * overlays into a caller's list, join lists into delimited strings, render objects reflectively
 * only when debug logging is on, skip metrics for a warm-up number, and derive hashed folder
 * paths. createNewVideoOverlay relies on the private copy helpers for its nested size, location
 * and text overlay.
 */
package com.brilanex.cpaas.cas.commons.util;

import com.brilanex.cpaas.cas.commons.MetricOperation;
import com.brilanex.cpaas.cas.commons.constant.SpeechAdaptorError;
import com.brilanex.cpaas.cas.commons.constant.SpeechAdaptorPlayError;
import com.brilanex.cpaas.cas.commons.event.MsServiceRequestEvent;
import com.brilanex.cpaas.cas.commons.event.MsServiceResponseEvent;
import com.brilanex.cpaas.cas.commons.payload.MsPayload;
import com.brilanex.cpaas.commons.Payload;
import com.brilanex.cpaas.commons.ResponseCode;

import java.io.File;
import java.net.URL;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.slf4j.Logger;

public class CommonUtil {

    /**
     * Five fractional-second digits and an X offset; getCurrentDateTime and getEpochTime both use
     * this pattern, and the offset is what lets getEpochTime resolve a parsed string to an
     * instant.
     */
    public static final String DATE_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSSSX";
    /**
     * Prefixes prepended by generateUUID, so an account ID is "AC:" plus the 36-character UUID, 39
     * characters in all.
     */
    public static final String ACCOUNT_PREFIX = "AC:";
    public static final String PHONE_NUMBER_PREFIX = "PH:";
    public static final String CALL_SERVICE_PREFIX = "CS:";
    public static final String ADMIN_PREFIX = "AD:";
    
    /**
     * updateMetric skips the metric when the called party equals this number exactly.
     */
    public static final String WARMUP_NUMBER = "+919600000000";
    /**
     * The platform's file separator, so getFolderStructureFromHash yields "12/" on Unix and "12\"
     * on Windows.
     */
    public static final String SINGLE_SLASH = File.separator;

    /**
     * Only ACCOUNT, PHONE_NUMBER, CALL_SERVICE and ADMIN get a prefix; CDR and VANILLA both return
     * the bare UUID.
     */
    public enum Type {
        ACCOUNT,
        PHONE_NUMBER,
        CALL_SERVICE,
        CDR,
        ADMIN,
        VANILLA;
    }

    /**
     * Generate UUID of Type
     */
    public static String generateUUID(Type type) {
        // A fresh random UUID is drawn on every call, so repeated calls with the same Type give
        // different IDs.
        String uuid = UUID.randomUUID().toString();
        
        switch (type) {
            case ACCOUNT:
                return ACCOUNT_PREFIX + uuid;
            case PHONE_NUMBER:
                return PHONE_NUMBER_PREFIX + uuid;
            case CALL_SERVICE:
                return CALL_SERVICE_PREFIX + uuid;
            case ADMIN:
                return ADMIN_PREFIX + uuid;
            case VANILLA:
                return uuid;
            // CDR lands here; a null type never reaches the switch cases because switching on a
            // null enum throws NullPointerException.
            default:
                return uuid;
        }
    }

    /**
     * Given a zoneId, return the current time formatted with DATE_TIMESTAMP_FORMAT
     */
    public static String getCurrentDateTime(String zoneId) {
        // ZoneId.of throws for an unknown zone ID; withZone converts the current instant into that
        // zone before formatting, so the offset in the result matches the zone given.
        DateTimeFormatter customFormatter = DateTimeFormatter.ofPattern(DATE_TIMESTAMP_FORMAT).withZone(ZoneId.of(zoneId));
        return customFormatter.format(ZonedDateTime.now());
    }

    /**
     * Returns 0 for null, empty or whitespace-only input; any other string must match
     * DATE_TIMESTAMP_FORMAT or ZonedDateTime.parse throws DateTimeParseException.
     */
    public static long getEpochTime(String dateTimeStamp) {
            
        long epochTime = 0;
        
        if (StringUtils.isNotBlank(dateTimeStamp)) {
               
            DateTimeFormatter customFormatter = DateTimeFormatter.ofPattern(DATE_TIMESTAMP_FORMAT);
            // The offset parsed from the string fixes the instant, so the result is epoch
            // milliseconds independent of the JVM's default zone.
            epochTime = ZonedDateTime.parse(dateTimeStamp, customFormatter).toInstant().toEpochMilli();
        }
        
        return epochTime;
    }

    /**
     * Both the URL constructor and toURI must succeed; any exception from either step is swallowed
     * and reported as false.
     */
    public static boolean isUrlValid(String url) {
        try {
            final URL parsedUrl = new URL(url);
            parsedUrl.toURI();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This method creates a failed response event for the given request
     */
    public static MsServiceResponseEvent buildFailedMsResponseEvent(final MsServiceRequestEvent event, String destComp,
                                                                    String uuid) {
        final Payload payload = event.getPayload();

        final MsServiceResponseEvent.Builder failedMsResponseBuilder =
        new MsServiceResponseEvent.Builder(destComp, event.getCallIdentifier(), event.getServiceType());
        if (payload instanceof MsPayload.PlayRequest) {
            final MsPayload.PlayRequest playRequest = (MsPayload.PlayRequest) payload;
            // The numeric field is 0, both flags false and the error PLAY_ERROR_NONE, so the
            // failure is signalled only by the response code.
            failedMsResponseBuilder.addPayLoad(MsPayload.PlayResponse.of(uuid, playRequest.getId(), 0,
                    ResponseCode.RESPONSE_FAILED, false, false, SpeechAdaptorPlayError.PLAY_ERROR_NONE));
        } else if (payload instanceof MsPayload.PlayStopRequest) {
            final MsPayload.PlayStopRequest playStopRequest = (MsPayload.PlayStopRequest) payload;
            failedMsResponseBuilder.addPayLoad(new MsPayload.PlayStopResponse(uuid, playStopRequest.getId(), ResponseCode.RESPONSE_FAILED));
        } else if (payload instanceof MsPayload.PlayCollectRequest) {
            final MsPayload.PlayCollectRequest playCollectRequest = (MsPayload.PlayCollectRequest) payload;
            // No digits are reported as collected, and the qualifier is NO_QUALIFIER.
            failedMsResponseBuilder.addPayLoad(MsPayload.PlayCollectResponse.of(uuid, playCollectRequest.getId(), ResponseCode.RESPONSE_FAILED,
                    "", QualifierCode.NO_QUALIFIER));
        } else if (payload instanceof MsPayload.PlayCollectStopRequest) {
            final MsPayload.PlayCollectStopRequest playCollectStopRequest = (MsPayload.PlayCollectStopRequest) payload;
            failedMsResponseBuilder.addPayLoad(new MsPayload.PlayCollectStopResponse(uuid, playCollectStopRequest.getId(), ResponseCode.RESPONSE_FAILED));
        } else if (payload instanceof MsPayload.PlaySpeechRequest) {
            final MsPayload.PlaySpeechRequest playSpeechRequest = (MsPayload.PlaySpeechRequest) payload;
            // The third argument is passed as null rather than any recognised speech result.
            failedMsResponseBuilder.addPayLoad(MsPayload.PlaySpeechResponse.of(uuid, playSpeechRequest.getId(), null,
                    ResponseCode.RESPONSE_FAILED, SpeechAdaptorError.SPEECH_ERROR_NONE));
        } else if (payload instanceof MsPayload.PlaySpeechStopRequest) {
            final MsPayload.PlaySpeechStopRequest playSpeechStopRequest = (MsPayload.PlaySpeechStopRequest) payload;
            failedMsResponseBuilder.addPayLoad(new MsPayload.PlaySpeechStopResponse(uuid, playSpeechStopRequest.getId(), ResponseCode.RESPONSE_FAILED));

        } else if (payload instanceof MsPayload.RecordRequest) {
            final MsPayload.RecordRequest recordRequest = (MsPayload.RecordRequest) payload;
            failedMsResponseBuilder.addPayLoad(MsPayload.RecordResponse.of(uuid, recordRequest.getId(), 0,
                    ResponseCode.RESPONSE_FAILED, ""));
        } else if (payload instanceof MsPayload.RecordStopRequest) {
            final MsPayload.RecordStopRequest recordStopRequest = (MsPayload.RecordStopRequest) payload;
            failedMsResponseBuilder.addPayLoad(new MsPayload.RecordStopResponse(uuid, recordStopRequest.getId(), 0,
                    ResponseCode.RESPONSE_FAILED, ""));

        } else if (payload instanceof MsPayload.KWDRequest) {
            final MsPayload.KWDRequest kwdRequest = (MsPayload.KWDRequest) payload;
            // Unlike the other factories, the empty string comes before the request id here, so
            // keep this argument order when changing it.
            failedMsResponseBuilder.addPayLoad(MsPayload.KWDResponse.of(uuid, "", kwdRequest.getId(),
                    ResponseCode.RESPONSE_FAILED));
        } else if (payload instanceof MsPayload.KWDStopRequest) {
            final MsPayload.KWDStopRequest kwdStopRequest = (MsPayload.KWDStopRequest) payload;
            failedMsResponseBuilder.addPayLoad(MsPayload.KWDStopResponse.of(uuid, kwdStopRequest.getId(),
                    ResponseCode.RESPONSE_FAILED));
        } else if (payload instanceof MsPayload.JoinConfRequest) {
            final MsPayload.JoinConfRequest joinRequest = (MsPayload.JoinConfRequest) payload;
            failedMsResponseBuilder.addPayLoad(MsPayload.JoinConfResponse.of(uuid, joinRequest.getId(),
                    ResponseCode.RESPONSE_FAILED));
        } else if (payload instanceof MsPayload.UnJoinConfRequest) {
            final MsPayload.UnJoinConfRequest unJoinConfRequest = (MsPayload.UnJoinConfRequest) payload;
            failedMsResponseBuilder.addPayLoad(MsPayload.UnJoinConfResponse.of(uuid, unJoinConfRequest.getId(),
                    ResponseCode.RESPONSE_FAILED));
        }

        // The builder is built even when no branch matched, giving a response with header fields
        // only.
        return failedMsResponseBuilder.build();
    }

    /**
     * Appends a deep copy of vo to newVideoOverlays. Size, location and text overlay are rebuilt
     * as new objects, so later edits to the copy's nested objects do not reach the input. A null
     * nested object stays unset on the copy, and a null vo throws NullPointerException.
     */
    public static void createNewVideoOverlay(MsPayload.VideoOverlay vo, List<MsPayload.VideoOverlay> newVideoOverlays) {
        MsPayload.VideoOverlay newVideoOverlay = new MsPayload.VideoOverlay();
        newVideoOverlay.setBorderColor(vo.getBorderColor());
        newVideoOverlay.setBorderWidth(vo.getBorderWidth());
        newVideoOverlay.setId(vo.getId());
        newVideoOverlay.setMaxTime(vo.getMaxTime());
        MsPayload.Size inputVideoOverlaySize = vo.getSize();
        if (null != inputVideoOverlaySize) {
            newVideoOverlay.setSize(getNewSize(inputVideoOverlaySize));
        }
        MsPayload.Location inputVideoOverlayLocation = vo.getLocation();
        if (null != inputVideoOverlayLocation) {
            newVideoOverlay.setLocation(getNewLocation(inputVideoOverlayLocation));
        }

        MsPayload.TextOverlay inputTextOverlay = vo.getTextOverlay();
        if (null != inputTextOverlay) {
            newVideoOverlay.setTextOverlay(getNewTextOverlay(inputTextOverlay));
        }
        newVideoOverlays.add(newVideoOverlay);
    }

    /**
     * The text location is copied without a null check; getNewLocation dereferences its argument,
     * so a text overlay whose location is null throws NullPointerException.
     */
    private static MsPayload.TextOverlay getNewTextOverlay(MsPayload.TextOverlay inputTextOverlay) {
        MsPayload.TextOverlay textOverlay = new MsPayload.TextOverlay();
        textOverlay.setText(inputTextOverlay.getText());
        textOverlay.setTextAlignmentMode(inputTextOverlay.getTextAlignmentMode());
        textOverlay.setTextBackgroundColor(inputTextOverlay.getTextBackgroundColor());
        textOverlay.setTextBackgroundTransparency(inputTextOverlay.getTextBackgroundTransparency());
        textOverlay.setTextFont(inputTextOverlay.getTextFont());
        textOverlay.setTextLineSpace(inputTextOverlay.getTextLineSpace());
        textOverlay.setTextSize(inputTextOverlay.getTextSize());
        textOverlay.setTextStyle(inputTextOverlay.getTextStyle());
        textOverlay.setTextColor(inputTextOverlay.getTextColor());
        textOverlay.setTextLocation(getNewLocation(inputTextOverlay.getTextLocation()));
        return textOverlay;
    }

    private static MsPayload.Location getNewLocation(MsPayload.Location inputVideoOverlayLocation) {
        MsPayload.Location location = new MsPayload.Location();
        location.setxAxis(inputVideoOverlayLocation.getxAxis());
        location.setyAxis(inputVideoOverlayLocation.getyAxis());
        return location;
    }

    private static MsPayload.Size getNewSize(MsPayload.Size inputVideoOverlaySize) {
        MsPayload.Size size = new MsPayload.Size();
        size.setHeight(inputVideoOverlaySize.getHeight());
        size.setWidth(inputVideoOverlaySize.getWidth());
        return size;
    }

    /**
     * Null elements are always dropped, and a null filterCondition keeps every non-null element;
     * e.g. [1, null, 3] with "," gives "1,3", and an empty list gives "". A null list or delimiter
     * fails fast with the given message.
     */
    public static <T> String convertToDelimitedString(List<T> list, String delimiter, Predicate<T> filterCondition) {
        Objects.requireNonNull(list, "List can't be null");
        Objects.requireNonNull(delimiter, "Delimiter can't be null");
        return list.stream()
                .filter(item -> item != null && (filterCondition == null || filterCondition.test(item)))
                .map(Object::toString)
                .collect(Collectors.joining(delimiter));
    }

    /**
     * Joins every non-null element, as the three-argument form does with a null filter.
     */
    public static <T> String convertToDelimitedString(List<T> list, String delimiter) {
        return convertToDelimitedString(list, delimiter, null);
    }

    /**
     * Returns a JSON-style reflective string only when debug is enabled. Otherwise it returns obj
     * itself, so the costly reflection runs only when the output would actually be logged; the
     * result is typed Object to allow either.
     */
    public static Object toStringRep(Object obj, Logger log) {
        if (obj != null && log != null) {
            if (log.isDebugEnabled()) {
                return (ReflectionToStringBuilder.toString(
                        obj, ToStringStyle.JSON_STYLE));
            }
        }
        return obj;
    }

    public static void updateMetric(String calledParty, MetricOperation metricOperation) {
        // Calling equals on the constant means a null calledParty does not throw and the metric
        // still runs.
        if (!WARMUP_NUMBER.equals(calledParty)) {
            metricOperation.execute();
        }
    }
    
    /**
     * Non-NFS storage returns "", so prepending the result to a path leaves it unchanged; with NFS
     * a null filename throws NullPointerException.
     */
    public static String getFolderStructureFromHash(String filename, boolean isNFS) {

        if (isNFS) {
            // Spread files over 64 folders based on the filename hash
            int folderName = (filename.hashCode() & 0xfffffff) % 64;
            // Masking keeps the low 28 bits, so the value is non-negative and the modulo lies in
            // 0..63; e.g. hashCode -1 masks to 268435455, and 268435455 % 64 = 63, giving "63/".
            return folderName + SINGLE_SLASH;
        }
        else
            return "";
    }
}
