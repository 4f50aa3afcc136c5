package com.brilanex.cpaas.cdr.infrastructure.model;

import javax.validation.constraints.NotBlank;

/**
 * Base class for CdrsExport
 */
public class CdrsExportBase {

    /**
     * Only blankness is checked. No date format or ordering between from and to is enforced here.
     */
    @NotBlank(message = "{cdr.error.field.notBlank}")
    private String from;

    @NotBlank(message = "{cdr.error.field.notBlank}")
    private String to;

    /**
     * Constructor
     * @param from Start for the export period
     * @param to End of the export period
     */
    public CdrsExportBase(@NotBlank(message = "{cdr.error.field.notBlank}") final String from, @NotBlank
            (message = "{cdr.error.field" + ".notBlank}") final String to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Leaves both fields null. There are no setters, so only the other constructor assigns them.
     */
    public CdrsExportBase() {
    }

    /**
     * Get Export period start from time
     * @return the CDR export period 'from' param
     */
    public String getFrom() {
        return from;
    }

    /**
     * Get Export period end to time
     * @return the CDR export period 'to' param
     */
    public String getTo() {
        return to;
    }
}
