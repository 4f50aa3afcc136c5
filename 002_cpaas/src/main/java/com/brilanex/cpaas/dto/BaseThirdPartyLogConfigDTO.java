/*
 * Log configuration record like the base one but without the third-party libraries field: an id, a
 * mandatory application name and a version, exposed only through getters.
 */
package com.brilanex.cpaas.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;
import com.brilanex.cpaas.nats.common.message.Transportable;

import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

/**
 * Null fields are left out of the Jackson output, so an unversioned instance is written with only
 * id and application, in that order.
 */
@JsonPropertyOrder({
        "id",
        "application",
        "version"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseThirdPartyLogConfigDTO implements BaseDTO, Transportable {

    private static final long serialVersionUID = 1L;

    @Key
    private String id;

    @Key
    @NotNull(message = "Missing mandatory field : application.")
    private String application;

    @Key
    private Long version;


    public BaseThirdPartyLogConfigDTO() {
    }

    // Leaves version null; the NotNull mark on application is not checked by this constructor.
    public BaseThirdPartyLogConfigDTO(String id, @NotNull String application) {
        this.id = id;
        this.application = application;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    public String getApplication() {
        return application;
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", BaseThirdPartyLogConfigDTO.class.getSimpleName() + "[", "]")
                .add("id='" + id + "'")
                .add("application='" + application + "'")
                .add("version=" + version)
                .toString();
    }
}
