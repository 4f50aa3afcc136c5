/*
 * Declares a log configuration name and two module-to-logger pairs through annotations on string
 * fields: the application module on the com.brilanex logger and third-party libraries on root.
 */
package com.brilanex.cpaas.cdr.common.configuration.messaging;

import com.brilanex.cpaas.online.notification.log.LogConfigName;
import com.brilanex.cpaas.online.notification.log.ModuleLogger;

public class OnlineLogSettingConfig {

    @LogConfigName(value = "CdrServiceLogConfig")
    private String logConfigName;

    @ModuleLogger(module = "application", logger = "com.brilanex")
    private String cdrServiceModule;

    @ModuleLogger(module = "thirdPartyLibs", logger = "root")
    private String thirdPartyModules;


}
