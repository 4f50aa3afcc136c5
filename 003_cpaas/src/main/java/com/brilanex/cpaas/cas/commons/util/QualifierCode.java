package com.brilanex.cpaas.cas.commons.util;

/**
 * Qualifiers that explain how a media operation ended, each paired with a readable description.
 */
public enum QualifierCode {

    /**
     * CommonUtil places this in failed PlayCollect responses.
     */
    NO_QUALIFIER("No Qualifier"),

    /* KWD Qualifier Codes */
    FINSIH_ON_KEY_TRIGGERED("Finish on Key Triggered"),
    INITIAL_TIMEOUT_EXCEEDED("Initial Timeout Exceeded"),
    INTER_SIG_TIMEOUT_EXCEEDED("Inter Digit Timeout Exceeded"),
    NUM_SIGNALS_DETECTED("Num Signals Detected"),

    /* Play Collect Qualifier Codes */
    DTMF_MATCH("DTMF Match"),
    DTMF_MATCH_WITH_FINISH_ON_KEY("DTMF Match with Finish On Key"),
    DTMF_NOMATCH("DTMF No Match"),
    DTMF_NOINPUT("DTMF No Input"),
    CANCEL_KEY_TRIGGERED("Cancel Key Triggered"),
    DTMF_TERMINATED("DTMF Terminated"),
    PROMPT_FAILURE("Prompt Failure"),
    
    /* Play & Play CollectStop Qualifier Codes */
    PLAY_COMPLETED("Play Completed"),
    
    /* Record & RecordStop Qualifier Codes */
    MANUAL_TRIGGER("Manual Trigger"),
    DURATION_EXCEEDED("Duration Exceeded"),
    STOPPED("Stopped"),
    
    /* End Of Play List Play Complete Qualifier */
    END_OF_PLAY_LIST("End of Play List"),
    
    /* Offer Partially Accepted Qualifier */
    OFFER_PARTIALLY_ACCEPTED("Offer Partially Accepted"),
    
    /* Resource Partially Available Qualifier */
    RESOURCE_PARTIALLY_AVAILABLE("Resource Partially Available");

    private String description;

    /**
     * Descriptions are fixed per constant and cannot change after creation.
     */
    private QualifierCode(String description) {
        this.description = description;
    }

    /**
     * Returns the readable text, which differs from name(), for example "DTMF No Match" for
     * DTMF_NOMATCH.
     */
    public String getDescription() {
        return description;
    }

}
