/*
 * Keeps the redaction config that ConfigLoader fetches. loadConfiguration applies the log config
 * first and then stores the module config, and the getter returns whatever was last stored, which
 * is null until a load succeeds.
 */
package com.brilanex.cpaas.cdr.common.configuration;

import com.brilanex.cpaas.dto.cdr.CdrRedactionConfigDTO;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationConfigProvider {

    @Autowired
    private ConfigLoader configLoader;

    private CdrRedactionConfigDTO cdrRedactorConfigDTO;

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    public void loadConfiguration() {
        // Every exception is logged and swallowed, so a failure keeps the previous value. If
        // applyLogConfig throws, the module config is not fetched at all.
        try {
            configLoader.applyLogConfig();
            cdrRedactorConfigDTO = configLoader.applyModuleConfig();
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }

    public CdrRedactionConfigDTO getCdrRedactionConfigDTO() {
        return this.cdrRedactorConfigDTO;
    }

}
