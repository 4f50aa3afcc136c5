/*
 * Model carrying a list of CDR preference field names. Bean validation rejects a null or empty
 * list with the cdr.error.field.notBlank message.
 */
package com.brilanex.cpaas.cdr.infrastructure.model;

import java.util.List;

import javax.validation.constraints.NotEmpty;

/**
 * The Class CDR Preferences Base
 * The CDR Preferences Base is used for CDR preferences.
 */
public class CdrDisplayPreferencesBase {

    @NotEmpty(message = "{cdr.error.field.notBlank}")
    private List<String> cdrPreferencesFields;

    /**
     * The split string joins to the same message key as the field's.
     */
    public CdrDisplayPreferencesBase(@NotEmpty(message = "{cdr.error.field" + ".notBlank}") List<String> cdrPreferencesFields) {
        this.cdrPreferencesFields = cdrPreferencesFields;
    }

    public CdrDisplayPreferencesBase() {

    }

    public List<String> getCdrPreferencesFields() {
        return cdrPreferencesFields;
    }

    public void setCdrPreferencesFields(List<String> cdrPreferencesFields) {
        this.cdrPreferencesFields = cdrPreferencesFields;
    }
}
