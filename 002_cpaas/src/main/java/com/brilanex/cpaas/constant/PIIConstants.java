/*
 * Field names that mark personally identifiable data, grouped by the application whose records
 * carry them, ranging from person names and phone numbers to SIP headers, transcripts, DTMF digits
 * and HTTP payloads. Most entries are plain literals; the two password entries are instead
 * computed through getEncryptedString while the class initializes.
 */
package com.brilanex.cpaas.constant;

public class PIIConstants {

    // common for all
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String NUMBER = "number";
    public static final String FROM_NUMBER = "fromNumber";
    public static final String TO_NUMBER = "toNumber";
    public static final String ORIGINAL_DIALED_NUMBER = "origDialedNumber";
    public static final String CONTACT_NUMBER = "contactNumber";
    public static final String USER_NAME = "userName";
    /**
     * Because it is computed by a method call, this is not a compile-time constant: it is not
     * inlined into other classes and gets its value when this class initializes.
     */
    public static final String PASSWORD = getEncryptedString("password");

    // BCAPI
    public static final String F_NAME = "fName";
    public static final String L_NAME = "lName";

    // bot-integrator
    public static final String BOT_USER_NAME = "botUserName";
    /**
     * Resolved the same way as the password entry, through getEncryptedString when the class
     * loads.
     */
    public static final String BOT_PASSWORD = getEncryptedString("botPassword");
    public static final String BOT_MODEL_NAME = "botModelName";
    public static final String CLIENT_KEY = "clientKey";

    // cas
    public static final String TRANSFERRED_TO = "transferredTo";
    public static final String TRANSFERRED_BY = "transferredBy";
    public static final String NAME = "name";
    public static final String TEXT_INFO = "textInfo";
    public static final String TEXT = "text";
    public static final String CALL = "call";
    public static final String TRANSFEROR = "transferor";
    public static final String TRANSFER_TARGET = "transferTarget";
    public static final String REFER_TO_URI = "referToUri";
    public static final String SIP_MESSAGE = "sipMessage";
    public static final String CLIP = "clip";
    public static final String OVERLAY_TEXT = "overlayText";
    public static final String TRANSCRIPT = "transcript";
    public static final String DTMF_DIGIT = "dtmfDigit";

    // cdr-redactor
    public static final String URI = "uri";
    public static final String SIP_HEADER = "sipHeader";
    public static final String CLIP_NAME = "clipName";
    public static final String TO_HEADER = "toHeader";
    public static final String FROM_HEADER = "fromHeader";
    public static final String REFERRED_BY = "referredBy";
    public static final String REFERRED_TO = "referredTo";
    public static final String DNIS = "dnis";
    public static final String DID = "did";
    public static final String HTTP_REQ_RES_PAYLOAD = "httpPayload";


    private PIIConstants() {
    }

    /**
     * The static initializers call this before any outside caller can, so a change here alters
     * PASSWORD and BOT_PASSWORD for every class at runtime without recompiling them; a null
     * argument comes back as null.
     */
    public static String getEncryptedString(String string) {
        // currently returns the value unchanged
        return string;
    }
}
