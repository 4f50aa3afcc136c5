/*
 * String identifiers for the deployed applications, grouped by area: call handling and media,
 * account and provisioning services, record services, monitoring, and usage records. Values are
 * exact, case-sensitive tokens that mix camelCase and lowercase styles, so any comparison must
 * match them character for character.
 */
package com.brilanex.cpaas.constant;

/**
 * Names of the applications.
 */
public class AppName {

    public static final String CAS = "cas";
    public static final String CIPANGO = "cipango";
    public static final String CONFIG_MANAGER = "configMgr";
    public static final String CLIP_MANAGER = "clipMgr";
    public static final String SPEECHADAPTER = "speechadapter";
    public static final String COUCHBASE_MONITOR = "couchbaseMonitor";
    public static final String BOT_INTEGRATOR = "botIntegrator";

    public static final String ACCOUNT_SERVICE = "accountService";
    public static final String PHONE_NUMBER_SERVICE = "phoneNumberService";
    public static final String PROVISIONING_SERVICE = "provisioningService";
    public static final String RESOURCE_MANAGER_SERVICE = "resourceManagerService";


    public static final String CDR_REDACTOR = "cdrRedactor";
    public static final String CDR_SERVICE = "cdrService";

    public static final String PM_AGENT = "pmAgent";
    public static final String PROMETHEUS = "prometheus";
    public static final String ALERT_MANAGER = "alertManager";
    public static final String GRAFANA = "grafana";
    public static final String SNMP_NOTIFIER = "snmpNotifier";


    //BCAPI
    public static final String USAGE_RECORD_SERVICE = "usageRecordService";

    /**
     * The private constructor blocks instantiation, so the constants are only read statically;
     * being compile-time constants, they are inlined into the classes that use them.
     */
    private AppName() {
    }
}
