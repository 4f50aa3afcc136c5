/*
 * Contract for applying the fetched log config and returning the fetched redaction config.
 */
package com.brilanex.cpaas.cdr.common.configuration;

import com.brilanex.cpaas.dto.cdr.CdrRedactionConfigDTO;

public interface ConfigLoader {
     void applyLogConfig();
     CdrRedactionConfigDTO applyModuleConfig();
}
