/*
 * Checks a NatsConnectionSettings and throws NatsException at the first rule that fails. The
 * settings must be non-null, the server ip, port and client id must not be blank, and the
 * reconnect interval must lie between 1 and 300 seconds. validate returns normally when all rules
 * pass.
 */
package com.brilanex.cpaas.nats.infrastructure;

import com.brilanex.cpaas.nats.common.configuration.NatsConnectionSettings;
import com.brilanex.cpaas.nats.exception.NatsException;

import org.apache.commons.lang3.StringUtils;

/**
 * Validates connection Settings
 */
class ConnectionSettingsValidator {

    /**
     * Inclusive bounds, in seconds, for the delay ConnectionMonitor waits before reconnecting.
     */
    final static Integer MIN_RECONNECT_INTERVAL_IN_SECONDS = 1;
    final static Integer MAX_RECONNECT_INTERVAL_IN_SECONDS = 300;

    private final NatsConnectionSettings natsConnectionSettings;

    ConnectionSettingsValidator(NatsConnectionSettings natsConnectionSettings) {
        this.natsConnectionSettings = natsConnectionSettings;
    }

    /**
     * Validates Connection Settings.
     * Throws NatsException if validation fails
     */
    void validate() {
        if (natsConnectionSettings == null) {
            throw new NatsException("Connection Settings can't be null");
        }
        // Blank means null, empty or whitespace only; the message prints all three values so the
        // bad one can be found.
        if (StringUtils.isBlank(natsConnectionSettings.getNatsServerIp()) ||
                StringUtils.isBlank(natsConnectionSettings.getNatsServerPort()) ||
                StringUtils.isBlank(natsConnectionSettings.getClientId())) {
            throw new NatsException(String.format(
                    "Invalid value for Ip [%s], Port [%s] or Client-Id [%s]",
                    natsConnectionSettings.getNatsServerIp(),
                    natsConnectionSettings.getNatsServerPort(),
                    natsConnectionSettings.getClientId()));
        }
        if (!isValidReConnectInterval(natsConnectionSettings.getReConnectInterval())) {
            throw new NatsException(String.format(
                    "Invalid reConnectInterval [%d], it should be >= [%s] and <= [%s] seconds",
                    natsConnectionSettings.getReConnectInterval(),
                    MIN_RECONNECT_INTERVAL_IN_SECONDS,
                    MAX_RECONNECT_INTERVAL_IN_SECONDS));
        }
    }

    private boolean isValidReConnectInterval(Integer reConnectInterval) {
        // Examples: 1 and 300 pass, 0 and 301 fail, and null fails before any unboxing takes
        // place.
        return reConnectInterval != null &&
                (reConnectInterval >= MIN_RECONNECT_INTERVAL_IN_SECONDS &&
                        reConnectInterval <= MAX_RECONNECT_INTERVAL_IN_SECONDS);
    }
}
