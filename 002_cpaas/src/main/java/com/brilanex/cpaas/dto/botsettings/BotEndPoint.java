package com.brilanex.cpaas.dto.botsettings;

/**
 * One endpoint of the bot settings; BotSettingsConfigDTO holds one per bot call.
 */
public class BotEndPoint {

    public BotEndPoint() {

    }
}
