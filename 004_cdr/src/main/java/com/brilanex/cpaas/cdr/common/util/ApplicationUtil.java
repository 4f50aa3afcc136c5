package com.brilanex.cpaas.cdr.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.business.exception.ApplicationException;
import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.cdr.infrastructure.model.Meta;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.reactive.function.server.ServerRequest;

/**
 * Application Utility class with all common functions defined .
 */
public class ApplicationUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationUtil.class);

    /**
     * Five fractional-second digits and an X offset, so a UTC value ends in Z rather than +00:00.
     * Sub-second precision is cut to five digits.
     */
    private static final String YYYY_MM_DD_HH_MM_SS_SSSSSX = "yyyy-MM-dd HH:mm:ss.SSSSSX";

    /**
     * Private constructor, utility class.
     */
    private ApplicationUtil() {
    }

    /**
     * This api is used returns TimeStamp in string.
     *
     * @param zoneId the zoneId to display the time in
     * @return TimeStamp (yyyy-MM-dd HH:mm:ss.SSSSSX)
     */
    public static String getCurrentDateTime(String zoneId) {
        // ZoneId.of throws DateTimeException for an unknown zone id. The formatter's zone converts
        // now() into that zone before printing.
        DateTimeFormatter customFormatter = DateTimeFormatter.ofPattern(YYYY_MM_DD_HH_MM_SS_SSSSSX)
                .withZone(ZoneId.of(zoneId));
        return customFormatter.format(ZonedDateTime.now());
    }

    /**
     * This api is used to get epoch time in string.
     *
     * @param timeInMillis in milliseconds
     * @param zoneId the zoneId's to display the time
     * @return the timestamp of milliseconds
     */
    public static String getEpochTime(String zoneId, long timeInMillis) {
        // Formats with ISO_OFFSET_DATE_TIME, so the text carries a T separator and the zone's
        // offset. In UTC the offset prints as Z, and the fraction is printed only when it is
        // non-zero.
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(timeInMillis),ZoneId.of(zoneId))
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /**
     * This api is used returns TimeStamp in string(UTC Format).
     *
     * @return TimeStamp (yyyy-MM-dd HH:mm:ss.SSSSSX)
     */
    public static String getUTCCurrentDateTime() {
        DateTimeFormatter customFormatter = DateTimeFormatter.ofPattern(YYYY_MM_DD_HH_MM_SS_SSSSSX)
                .withZone(ZoneId.of("UTC"));
        return customFormatter.format(ZonedDateTime.now());
    }

    /**
     * This api is used to get the epoch time stamp.
     *
     * @param dateTime The datetime value.
     * @param zoneId The zoneid.
     * @return The epoch time
     */
    public static long getEpochTimeInMilliSeconds(String dateTime, String zoneId) {
        // The zone does not change the result. withZoneSameInstant keeps the instant, so the
        // millis equal those of the parsed text. Input must carry an offset, as in 10:00:00+05:30,
        // or parsing throws DateTimeParseException.
        return ZonedDateTime.parse(dateTime,DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                .withZoneSameInstant(ZoneId.of(zoneId)).toInstant().toEpochMilli();
    }

    /**
     * This api is used to get the epoch time stamp.
     *
     * @param dateTime The datetime value.
     * @return The epoch time
     */
    public static long getEpochTimeInMilliSeconds(String dateTime) {
        // Gives the same millis as the two-argument overload, because the UTC conversion keeps the
        // instant.
        return ZonedDateTime.parse(dateTime,DateTimeFormatter.ISO_OFFSET_DATE_TIME).withZoneSameInstant(ZoneId
                .of("UTC")).toInstant().toEpochMilli();
    }

    /**
     * This api is used to get zoned date time.
     *
     * @param dateTime The datetime value
     * @return The Zoned date time
     */
    public static ZonedDateTime getEpochTime(String dateTime) {
        // Returns the same instant re-expressed in UTC. The input needs an explicit offset.
        return ZonedDateTime.parse(dateTime,DateTimeFormatter.ISO_OFFSET_DATE_TIME).withZoneSameInstant(ZoneId.of
                ("UTC"));
    }

    /**
     * This api desc is used to filter parameters.
     *
     * @param req The server request.
     * @param meta The meta.
     */
    public static void filterParams(ServerRequest req, Meta meta) {
        // An absent or blank parameter leaves Meta's current value. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException. There is no range check, so negative
        // values are stored as given.
        req.queryParam("limit").ifPresent(s -> {
            if (StringUtils.isNotBlank(s)) {
                meta.setLimit(Integer.parseInt(s));
            }
        });

        req.queryParam("offset").ifPresent(s -> {
            if (StringUtils.isNotBlank(s)) {
                meta.setOffset(Integer.parseInt(s));
            }
        });
    }

    /**
     * This api desc is used for set previous and next.
     *
     * @param req The server request.
     * @param meta The meta.
     */
    public static void setPreviousAndNext(ServerRequest req, Meta meta) {
        // Links are built from the bare request path. Only limit and offset are written, so other
        // query parameters of the request do not carry over.
        StringBuilder nextPath = new StringBuilder(req.path());

        Integer limit = meta.getLimit();
        Integer offset = meta.getOffset();

        // Both values are unboxed, so Meta must have limit and offset set. Example: limit 10,
        // offset 20, total 25 gives 30, which is above 25, so next points back to offset 0, as
        // does an offset equal to the total, which is past the last record.
        Integer nextOffset = limit + offset;

        nextPath.append("?limit=").append(limit).append("&offset=").append(nextOffset >= meta.getTotalCount() ? 0 :
                nextOffset);
        meta.setNext(nextPath.toString());

        StringBuilder prevPath = new StringBuilder(req.path());

        // Example: limit 10 and offset 20 give 10. Offset 5 gives -5 and offset 10 gives 0; both
        // write offset 0.
        Integer prevOffset = offset - limit;

        prevPath.append("?limit=").append(limit).append("&offset=").append(prevOffset > 0 && prevOffset <=
                meta.getTotalCount() ? prevOffset : 0);
        meta.setPrevious(prevPath.toString());
    }

    /**
     * This method parses the date-time in the given zone and
     * decreases it by the given minutes.
     *
     * @param zoneId zoneId of the accountZoneTime
     * @param dateTime datetime in format yyyy-MM-dd HH:mm:ss.SSSSSX
     * @param minutesOffset minutes to subtract
     * @return It return datetime with account zoneId and format yyyy-MM-dd HH:mm:ss.SSSSSX
     */
    public static String getDateTime(String zoneId, String dateTime, long minutesOffset) {
        // The input must match the same pattern, including its offset. The output is always
        // printed in zoneId. A negative minutesOffset moves the time forward.
        DateTimeFormatter customFormatter = DateTimeFormatter.ofPattern(YYYY_MM_DD_HH_MM_SS_SSSSSX)
                .withZone(ZoneId.of(zoneId));
        ZonedDateTime zoneddatetime = ZonedDateTime.parse(dateTime, customFormatter);
        return customFormatter.format(zoneddatetime.minusMinutes(minutesOffset));
    }

    /**
     * Splits the fileds to be redacted.
     * @param fieldsToBeRedacted The string to be redaced.
     * @return The array of redacted fields.
     */
    public static String[] getFieldsToBeRedacted( String fieldsToBeRedacted) {
        // Null yields an empty array. Split keeps surrounding whitespace, so "a, b" gives "a" and
        // " b", and trailing empty entries are dropped.
        String[] redactedFields = {};

        if(fieldsToBeRedacted != null){
            redactedFields = fieldsToBeRedacted.split(",");
        }

        return redactedFields;
    }

    /**
     * This api desc is used for redacting the specified fields.
     *
     * @param callDetailRecord    The call Detail Record for event data.
     * @param fieldsTobeRedacted The fields For event Data.
     * @param maskingChar        The masking value.
     * @return The Call Detail Record with the redacted fields masked; a record that cannot be
     * masked throws ApplicationException.
     */
    public static CallDetailRecordBase redact(CallDetailRecordBase callDetailRecord, String[] fieldsTobeRedacted, String maskingChar) {
        try{

            // The record round-trips through JSON: Jackson writes it, Gson masks it, and Jackson
            // reads it back. Only top-level keys are matched, and each masked value becomes the
            // string maskingChar.
            ObjectMapper mapper = new ObjectMapper();
            String json =mapper.writeValueAsString(callDetailRecord);

            JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();

            jsonObject.keySet().stream().forEach(key -> {
                //replace the value of redacted fields with the masking Character
                if(Arrays.asList(fieldsTobeRedacted).contains(key)){
                    jsonObject.addProperty(key,maskingChar);
                }
            });
            callDetailRecord = mapper.readValue(jsonObject.toString(), CallDetailRecordBase.class);
            LOGGER.debug("CDR:----After---- {}",callDetailRecord);
        }catch (Exception ex){
            LOGGER.error(ex.getMessage(),ex);
            throw new ApplicationException(ex.getMessage(), ApplicationConstant.ErrorCode.INTERNAL_SERVER_ERROR.getCode(),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return callDetailRecord;
    }
}
