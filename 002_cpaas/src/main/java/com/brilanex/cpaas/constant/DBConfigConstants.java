/*
 * Names of stored configuration entries, one or more per application. Most applications have a
 * single name ending in LogConfig; some also have status, route, settings, viewer or redaction
 * entries. The strings are compile-time constants, so callers inline them, and a changed value
 * only reaches a caller once that caller is rebuilt.
 */
package com.brilanex.cpaas.constant;

public class DBConfigConstants {

    //CAS
    public static final String CAS_LOG_CONFIG = "CasLogConfig";
    /**
     * CAS is one of only two applications here with an operational status entry; the other is the
     * clip manager.
     */
    public static final String CAS_OPERATIONAL_STATUS = "CasOperationalStatus";
    public static final String CAS_ROUTE_CONFIG = "CasRouteConfig";

    //config-mgr
    public static final String CONFIG_MANAGER_LOG_CONFIG = "ConfigMgrLogConfig";

    //clip-mgr
    public static final String CLIP_MANAGER_LOG_CONFIG = "ClipMgrLogConfig";
    public static final String CLIP_MANAGER_OPERATIONAL_STATUS = "ClipMgrOperationalStatus";

    //couchbase-monitor
    public static final String COUCHBASE_MONITOR_LOG_CONFIG = "CouchbaseMonitorLogConfig";

    //bot integrator
    public static final String BOT_SYSTEM_SETTINGS = "BotSystemSettings";
    /**
     * The bot integrator has three entries: shared bot system settings, its own integrator config
     * and its log config.
     */
    public static final String BOT_INTEGRATOR_CONFIG = "BotIntegratorConfig";
    public static final String BOT_INTEGRATOR_LOG_CONFIG = "BotIntegratorLogConfig";

    //BCAPI
    public static final String ACCOUNT_SERVICE_LOG_CONFIG = "AccountServiceLogConfig";
    public static final String PHONE_NUMBER_SERVICE_LOG_CONFIG = "PhoneNumberServiceLogConfig";
    public static final String PROVISIONING_SERVICE_LOG_CONFIG = "ProvisioningServiceLogConfig";
    public static final String RESOURCE_MANAGER_SERVICE_LOG_CONFIG = "ResourceManagerServiceLogConfig";
    public static final String USAGE_RECORD_SERVICE_LOG_CONFIG = "UsageRecordServiceLogConfig";

    //speech-adapter
    public static final String SPEECH_ADAPTER_LOG_CONFIG = "SpeechAdapterLogConfig";

    //cdr-redactor
    public static final String CDR_REDACTION_CONFIG = "CdrRedactionConfig";

    //cdr-service
    public static final String CDR_SERVICE_LOG_CONFIG = "CdrServiceLogConfig";
    /**
     * The CDR redactor entry above is its only one, with no log config name, while the CDR service
     * has both a log entry and this viewer entry.
     */
    public static final String CDR_SERVICE_VIEWER_CONFIG = "CdrServiceViewerConfig";

    //Pm
    public static final String PM_AGENT_LOG_CONFIG = "PmAgentLogConfig";
    public static final String ALERT_MANAGER_LOG_CONFIG = "AlertManagerLogConfig";
    public static final String GRAFANA_LOG_CONFIG = "GrafanaLogConfig";
    public static final String PROMETHEUS_LOG_CONFIG = "PrometheusLogConfig";
    public static final String SNMP_NOTIFIER_LOG_CONFIG = "SnmpNotifierLogConfig";

    private DBConfigConstants() {
    }
}
