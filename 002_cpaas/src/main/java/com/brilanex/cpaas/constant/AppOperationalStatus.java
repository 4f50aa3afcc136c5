/*
 * Two service states whose display strings differ from the constant names:
 * IN_SERVICE.getDisplayName() returns InService, while name() returns IN_SERVICE.
 */
package com.brilanex.cpaas.constant;

public enum  AppOperationalStatus {
    IN_SERVICE("InService"),
    OUT_OF_SERVICE("OutOfService");

    private String displayName;

    AppOperationalStatus(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
