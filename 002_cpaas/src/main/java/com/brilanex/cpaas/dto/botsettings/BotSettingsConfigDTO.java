/*
 * Bot integration settings: clip path roots, an authentication type and five bot endpoints for
 * session creation, settings, welcome, statements and session end, plus an id and a version. Bean
 * Validation requires every field except id and version, and @Valid carries the checks into each
 * nested endpoint. Identity rests on the id alone: equals and hashCode ignore every other field,
 * so in hash-based collections two objects with the same id count as one entry.
 */
package com.brilanex.cpaas.dto.botsettings;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;
import com.brilanex.cpaas.dto.BaseDTO;
import com.brilanex.cpaas.nats.common.message.Transportable;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Jackson writes the properties in this order and skips nulls, so id and version are missing from
 * the output until setId and setVersion are called.
 */
@JsonPropertyOrder({"id",
        "clipRootPath",
        "defaultRecordClipBasePath",
        "authType",
        "createSession",
        "botSettings",
        "welcome",
        "statement",
        "endSession",
        "version"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BotSettingsConfigDTO implements BaseDTO, Transportable {

    @Key
    private String id;

    @Key
    @NotNull(message = "Missing mandatory field : clipRootPath.")
    private String clipRootPath;

    @Key
    @NotNull(message = "Missing mandatory field : defaultRecordClipBasePath.")
    private String defaultRecordClipBasePath;

    @Key
    @NotNull(message = "Missing mandatory field : authType.")
    private String authType;

    // Validation descends into the endpoint only when it is non-null; a null endpoint fails here
    // with the message above instead.
    @Key
    @NotNull(message = "Missing mandatory field : createSession.")
    @Valid
    private BotEndPoint createSession;

    @Key
    @NotNull(message = "Missing mandatory field : botSettings.")
    @Valid
    private BotEndPoint botSettings;

    @Key
    @NotNull(message = "Missing mandatory field : welcome.")
    @Valid
    private BotEndPoint welcome;

    @Key
    @NotNull(message = "Missing mandatory field : statement.")
    @Valid
    private BotEndPoint statement;

    @Key
    @NotNull(message = "Missing mandatory field : endSession.")
    @Valid
    private BotEndPoint endSession;

    @Key
    private Long version;

    public BotSettingsConfigDTO() {

    }

    // Leaves id and version null, so all instances built through this constructor compare equal to
    // each other and share one hash code.
    public BotSettingsConfigDTO(String clipRootPath, String authType, BotEndPoint createSession,
                                BotEndPoint botSettings, BotEndPoint welcome, BotEndPoint statement,
                                BotEndPoint endSession) {
        this.clipRootPath = clipRootPath;
        this.authType = authType;
        this.createSession = createSession;
        this.botSettings = botSettings;
        this.welcome = welcome;
        this.statement = statement;
        this.endSession = endSession;
        // Given an empty, non-null value so the object passes its NotNull rule and the field is
        // still written; the constructor has no parameter for it.
        this.defaultRecordClipBasePath = "";
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public Long getVersion() {
        return this.version;
    }

    public String getClipRootPath() {
        return this.clipRootPath;
    }

    // Only this field, id and version have setters; setting null here makes the object fail its
    // NotNull rule at the next validation.
    public void setDefaultRecordClipBasePath(String defaultRecordClipBasePath) {
        this.defaultRecordClipBasePath = defaultRecordClipBasePath;
    }

    public String getDefaultRecordClipBasePath() {
        return this.defaultRecordClipBasePath;
    }

    public String getAuthType() {
        return this.authType;
    }

    public BotEndPoint getCreateSession() {
        return this.createSession;
    }

    public BotEndPoint getBotSettings() {
        return this.botSettings;
    }

    public BotEndPoint getWelcome() {
        return this.welcome;
    }

    public BotEndPoint getStatement() {
        return this.statement;
    }

    public BotEndPoint getEndSession() {
        return this.endSession;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BotSettingsConfigDTO that = (BotSettingsConfigDTO) o;
        // Compares ids only: two objects with id b1 but different auth types are equal, and two
        // objects with null ids are equal as well.
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null id hashes to 31, because Objects.hash wraps it in a
        // one-element array.
        return Objects.hash(getId());
    }

    @Override
    public String toString() {
        // Nested endpoints print through their own toString, and null fields print as the text
        // null.
        final StringBuilder sb = new StringBuilder("BotSettingsConfigDTO{");
        sb.append("id='").append(id).append('\'');
        sb.append(", clipRootPath='").append(clipRootPath).append('\'');
        sb.append(", defaultRecordClipBasePath='").append(defaultRecordClipBasePath).append('\'');
        sb.append(", authType='").append(authType).append('\'');
        sb.append(", createSession=").append(createSession);
        sb.append(", botSettings=").append(botSettings);
        sb.append(", welcome=").append(welcome);
        sb.append(", statement=").append(statement);
        sb.append(", endSession=").append(endSession);
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}
