/*
 * Holds the instance-id token that LogLevelMessageHandler uses for broadcast subjects.
 */
package com.brilanex.cpaas.online.notification.common.constant;

public class OnlineConfigConstants {

    public static final String ALL = "all";

    private OnlineConfigConstants() {
        // Prevent others from instantiating
    }

}
