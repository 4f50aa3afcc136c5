/*
 * Holds one shared separator: quote, colon, quote, for joining quoted keys and values.
 */
package com.brilanex.cpaas.constant;

public class CommonConstants {

    public static final String STRING_LITERAL_COLON="\":\"";

    private CommonConstants() {
    }
}
