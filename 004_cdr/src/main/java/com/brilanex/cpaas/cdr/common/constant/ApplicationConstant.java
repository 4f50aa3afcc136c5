/*
 * Holds the CDR service's shared constants: header and path names, document field names, log
 * templates, config-manager URIs and numbered error codes. Many values are computed once, when the
 * class is initialized, from ApplicationProperties and JVM system properties, so those sources
 * must be ready before the class is first touched. It also derives CSV column lists per flow type
 * by reflecting over CallDetailRecordBase, and getFields picks one of those lists by flow-type
 * name.
 */
package com.brilanex.cpaas.cdr.common.constant;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.common.configuration.ApplicationProperties;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings("java:S1192")
public class ApplicationConstant {

    private ApplicationConstant() {
        // private Constructor
    }

    public static final String HYPHEN = "-";

    public static final String CSV_FORMAT = ".csv";

    /**
     * Pattern with five fraction-of-second digits and a numeric zone offset such as +0000.
     */
    public static final String YYYY_MM_DD_HH_MM_SS_SSSSSZ = "yyyy-MM-dd HH:mm:ss.SSSSSZ";

    public static final String MOUNT_PATH = "mountPath";

    @SuppressWarnings("java:S1118")
    public static final int SO_LIMIT_DEFAULT = 50; // NON-NLS

    @SuppressWarnings("java:S1118")
    public static final int SP_LIMIT_DEFAULT = 200; // NON-NLS

    public static final String FLOW_TYPE = "flow-type";

    public static final String FLOW_TYPE_INVALID = "flow-type is invalid. Valid values are %s"; // NON-NLS

    public static final String CACHE_PUT_WITH_KEY_AND_VALUE = "cache put with  keys: {} and value: {}";
    public static final String CDR_DISPLAY_SERVICE_TOPIC = "cdrDisplayServiceTopic";
    public static final String CHANNEL = "channel";
    public static final String DIRECTION = "direction";
    public static final String TYPE = "type";
    public static final String CDR = "cdr";
    public static final String FLOW_TYPE_CDR = "flowType";
    /**
     * These three values are read from the ApplicationProperties singleton once, at class
     * initialization, and never refreshed afterwards.
     */
    public static final String NATS_CONNECTION_URL = ApplicationProperties.getInstance().getConfiguration("nats.connection.url");
    public static final String NATS_CLUSTER_ID = ApplicationProperties.getInstance().getConfiguration("nats.cluster.id");
    public static final String NATS_CACHE_CLIENT_ID = ApplicationProperties.getInstance().getConfiguration("nats.cache.client.id");

    /**
     * Integer.parseInt throws NumberFormatException if the property is missing or not numeric,
     * which makes initialization of this whole class fail, not just this field.
     */
    public static final Integer CACHE_COMM_BACKOFFTIME_INTERVAL = Integer.parseInt(ApplicationProperties.getInstance().getConfiguration("com.cache.communication.backofftimerinterval"));
    public static final Integer CACHE_COMM_MAX_BACKOFFTIME_INTERVAL = Integer.parseInt(ApplicationProperties.getInstance().getConfiguration("com.cache.communication.maxbackofftimerinterval"));
    public static final Integer CACHE_COMM_MAX_NUMBER_RETRY = Integer.parseInt(ApplicationProperties.getInstance().getConfiguration("com.cache.communication.maxnumberofretry"));
    public static final String SLASH = "/";
    public static final String PING = "ping";
    public static final String COUCH_STATUS = "couchbase-status";
    public static final String CPAAS_COUCHBASE_HOST = "cpaasCouchbaseHost";
    public static final String CPAAS_CDR_BUCKET = "cpaasCdrBucket";
    public static final String COUCHBASE_DB_USER = "couchbaseDbUser";
    public static final String COUCHBASE_DB_PASSKEY = "couchbaseDbPassword";
    public static final String MANAGED_COUCHBASE = "managedCouchbase";

    public static final String UTC = "UTC";
    public static final String CDR_SERVICE_LOGGER = "com.brilanex";
    public static final String ROOT_LOGGER = "root";

    /**
     * Read once at class load; if the property is unset, the null is concatenated into the URIs
     * below as the text null.
     */
    private static final String CONFIG_MANAGER_BASE_URL = System.getProperty("configManagerBaseUrl");
    public static final String APP_INSTANCE_ID = System.getProperty("appInstanceId");
    private static final String CONFIG_CONTEXT_PATH = "v1/config/";
    private static final String CDR_REDACTION_CONFIG = "CdrRedactionConfig";
    private static final String SYSTEM = "system";
    private static final String CDR_SERVICE = "cdrService";
    /**
     * With base URL B this resolves to B/v1/config/system/CdrRedactionConfig.
     */
    public static final String CDR_REDACTION_CONFIG_URI = CONFIG_MANAGER_BASE_URL + "/" + CONFIG_CONTEXT_PATH + SYSTEM + "/" + CDR_REDACTION_CONFIG;
    public static final String CONTEXT_PATH = "/engage-api/v1/";
    private static final String LOG_CONFIGS = "logConfigs";
    /**
     * Includes the instance id, so with B and appInstanceId cdr-app-0 it becomes
     * B/v1/config/cdrService/logConfigs/CdrServiceLogConfig-cdr-app-0, and each instance has its
     * own log config.
     */
    public static final String CDR_SERVICE_LOG_CONFIG_URI = CONFIG_MANAGER_BASE_URL + "/" + CONFIG_CONTEXT_PATH + CDR_SERVICE + "/"
            + LOG_CONFIGS + "/CdrServiceLogConfig-" + APP_INSTANCE_ID;
    public static final String SYSTEM_RESOURCE = "system";
    public static final String CDR_SERVICE_VIEWER_CONFIG_URI = CONFIG_MANAGER_BASE_URL + "/" + CONFIG_CONTEXT_PATH + SYSTEM_RESOURCE + "/"
            + "CdrServiceViewerConfig";
    public static final String AC_ID = "ac-id";
    public static final String SP_ID = "sp-id";
    public static final String CDR_ID = "cdr-id";
    public static final String CDRS_EXPORT_ID = "cdrs-export-id";
    public static final String UNIQUE_ID = "uniqueId";
    /**
     * The {sp-id} and {ac-id} placeholders carry the same names as SP_ID and AC_ID.
     */
    public static final String CDR_SERVICE_PATH = "sp/{sp-id}/accounts/{ac-id}/";
    public static final String SP_CDR_SERVICE_PATH = "sp/{sp-id}/";
    public static final String COLON = ":";
    public static final String CDR_LIMIT_PREFIX = "CL-";
    public static final String CDR_PREFIX = "CE-";
    public static final String CDR_DISPLAY_PREFIX = "CDR-DP-";
    /**
     * Resolves to CDR-DP-SUPPORTED_CDR_FIELDS.
     */
    public static final String CDR_DISPLAY_SYSTEM_ID = CDR_DISPLAY_PREFIX + "SUPPORTED_CDR_FIELDS";
    public static final String CDR_PREFERENCES_FIELD = "cdrPreferencesFields";
    public static final String CDR_VIEWER_QUEUE = "cdr-viewer-queue";
    public static final String CDR_VIEWER = "cdr-viewer";
    public static final String LIMIT = "limit";
    public static final String OFFSET = "offset";
    public static final String USER_TYPE = "user-type";
    public static final String USER_ID = "user-id";
    public static final String CDR_PREFERENCES_FIELDS = "cdrPreferencesFields";
    /**
     * The {} placeholders are positional, so arguments must follow the order the names appear in
     * each template: four here, three and three in the next two, and two in the last.
     */
    public static final String SERVICE_PARTNER_ID_OR_ACCOUNT_ID_OR_USER_ID_USER_TYPE_IS_INVALID = "servicePartnerId :{} or accountId :{} or userId:{} or userType:{} is invalid";
    public static final String SERVICE_PARTNER_ID_OR_USER_ID_USER_TYPE_IS_INVALID = "servicePartnerId :{} or userId:{} or userType:{} is invalid";
    public static final String SERVICE_PARTNER_ID_OR_ACCOUNT_ID_OR_USER_ID_IS_INVALID = "servicePartnerId :{} or accountId:{} or userId:{} is invalid";
    public static final String SERVICE_PARTNER_ID_OR_USER_ID_IS_INVALID = "servicePartnerId :{} or userId:{} is invalid";
    public static final String TRANSACTION_ID = "transaction-id";
    public static final String ACCOUNT_ID = "accountId";
    public static final String SERVICE_PARTNER_ID = "servicePartnerId";
    public static final String SPID = "spId";
    public static final String USER_SIP_CALL_ID = "userSipCallId";
    public static final String START_TIME = "startTime";
    public static final String START_TIME_EPOCH = "startTimeEpoch";
    public static final String END_TIME = "endTime";
    public static final String END_TIME_EPOCH = "endTimeEpoch";
    public static final String STATUS = "status";
    public static final String TO_NUMBER = "toNumber";
    public static final String FROM_NUMBER = "fromNumber";
    public static final String CAUSE_CODE = "causeCode";
    public static final String ICID_VALUE = "ICID-value";
    public static final String APP_FLOW_ERROR = "appFlowError";
    public static final String TRANSFER_STATUS = "transferStatus";
    public static final String RECORDING_STATUS = "recordingStatus";

    public static final String STAR = "*";
    public static final String QUESTION = "?";

    /**
     * The property key is the value of CPAAS_CDR_BUCKET, i.e. cpaasCdrBucket; the field is null
     * when the property is unset.
     */
    public static final String CDR_BUCKET = System.getProperty(CPAAS_CDR_BUCKET);
    public static final String PV_MOUNT_PATH = System.getProperty(MOUNT_PATH);

    public static final String APP_INSTANCE_ID_0 = "cdr-app-0";
    public static final int MIN_REDACTION_INTERVAL = 15;

    /**
     * Default 300000 ms is five minutes; a non-numeric property value throws during class
     * initialization.
     */
    public static final Duration NETTY_IDLE_TIMEOUT = Duration.ofMillis(
            Long.parseLong(
                    System.getProperty("server.netty.idle-timeout", "300000")));

    /**
     * Field names left out of the CSV columns. It is declared above FIELDS because static
     * initializers run in textual order and FIELDS reads this list while being built.
     */
    public static final List<String> UNSUPPORTED_FIELDS = List.of("type", "callAttemptTimeEpoch", "startTimeEpoch", "version", "endTimeEpoch", "icId",
                    "lastUpdatedTimestamp", "restCount", "uuid", "isInitialCdr", "updatePublishCount");

    /**
     * getDeclaredFields returns only fields declared directly on CallDetailRecordBase, static ones
     * included and inherited ones excluded, in an order the JDK does not specify, so the column
     * order follows whatever order reflection yields.
     */
    private static final List<String> FIELDS = List.of(CallDetailRecordBase.class.getDeclaredFields()).stream()
            .map(Field::getName)
            .filter(s -> !UNSUPPORTED_FIELDS.contains(s))
            // The CSV column of spId is named servicePartnerId, as its @Parsed annotation says.
            .map(s -> SPID.equals(s) ? SERVICE_PARTNER_ID : s)
            .collect(Collectors.toUnmodifiableList());

    /**
     * Bot exports use every column except RESTApiCount.
     */
    private static final String[] BOT_FIELDS = FIELDS.stream()
            .filter(s -> !"RESTApiCount".equals(s))
            .toArray(String[]::new);

    /**
     * VDT exports use every column except intentCount.
     */
    private static final String[] VDT_FIELDS = FIELDS.stream()
            .filter(s -> !"intentCount".equals(s))
            .toArray(String[]::new);

    /**
     * Matches the exact, case-sensitive enum name, so bot, null, or ANY all fall to the empty
     * array. The BOT and VDT branches return the same prebuilt array on every call.
     */
    public static final String[] getFields(String flowType) {
        if (FlowType.BOT.name().equals(flowType)) {
            return BOT_FIELDS;
        } else if (FlowType.VDT.name().equals(flowType)) {
            return VDT_FIELDS;
        } else {
            // A new zero-length array, meaning no columns, for any unrecognized flow type.
            return new String[]{};
        }
    }

    public static final String COMMA = ",";
    public static final String BACK_TICK_DELIMITER = "`";
    /**
     * Wrapped around a field name with CLOSING_BRACE, as LOWER_BRACE + "toNumber" + CLOSING_BRACE,
     * it gives lower(`toNumber`).
     */
    public static final String LOWER_BRACE = "lower(`";
    public static final String CLOSING_BRACE = "`)";

    public enum UserType {
        SO, SP
    }

    public enum Status {
        SUBMITTED, IN_PROGRESS, COMPLETED
    }

    public enum FlowType {
        BOT, VDT, ANY
    }

    /**
     * Codes run 14000 to 14016 for request and processing errors and 14100 to 14107 for CDR and
     * display-preference errors.
     */
    public enum ErrorCode {
        INVALID_SPID_ACID(14000),
        BLANK_FIELD(14001),
        INVALID_USER_TYPE(14002),
        DATE_RANGE_EXCEED(14004),
        INTERNAL_SERVER_ERROR(14005),
        DB_SAVE_ERROR(14006),
        INVALID_FROM_DATE(14007),
        FILE_NOT_FOUND(14008),
        CURRENT_DATE_EXCEED(14009),
        MISSING_REQUIRED_PARAMS(14010),
        INVALID_TRANSACTION_ID(14011),
        CONFIG_MGR_ERROR(14012),
        INVALID_FROM_FORMAT(14013),
        INVALID_TO_FORMAT(14014),
        EMPTY_BODY(14015),
        INVALID_CDR_ID(14100),
        INVALID_START_TIME_FORMAT(14101),
        INVALID_END_TIME_FORMAT(14102),
        INVALID_CDR_DISPLAY_PREFERENCES_ID(14103),
        INVALID_CDR_PREFERENCES_FIELD(14104),
        DOC_ALREADY_EXIST(14105),
        INVALID_CDR_DISPLAY_PARAMS(14106),
        DOC_DOESNOT_EXIST(14107),
        /**
         * The only constant built with a message; FLOW_TYPE_INVALID is a format template whose %s
         * takes the list of valid flow types.
         */
        INVALID_SERVICE_TYPE(14016,FLOW_TYPE_INVALID);;

        private Integer code;
        private String message;

        /**
         * Leaves message null, so getMessage returns null for every constant built this way.
         */
        ErrorCode(Integer code) {
            this.code = code;
        }

        ErrorCode(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
