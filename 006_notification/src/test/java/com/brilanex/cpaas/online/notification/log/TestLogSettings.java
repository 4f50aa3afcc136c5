package com.brilanex.cpaas.online.notification.log;

/**
 * Log-config name and module loggers found by the annotation scans during the tests, as a service
 * declares them.
 */
class TestLogSettings {
    @LogConfigName("CdrServiceLogConfig")
    static final String LOG_CONFIG = "CdrServiceLogConfig";

    /** This logger has no configuration of its own. */
    @ModuleLogger(module = "cdr", logger = "com.brilanex.cpaas.cdr")
    static final String CDR = "cdr";
}
