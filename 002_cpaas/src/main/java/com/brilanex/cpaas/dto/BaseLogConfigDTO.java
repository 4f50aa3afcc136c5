/*
 * Log configuration record for one application, holding an id, an application name, a third-party
 * libraries string and a version, with the name and libraries string marked mandatory for Bean
 * Validation. Only getters are exposed, so after construction nothing in this class changes the
 * fields.
 */
package com.brilanex.cpaas.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;
import com.brilanex.cpaas.nats.common.message.Transportable;

import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

/**
 * Jackson writes the fields in this order and leaves out null ones, so an instance built here has
 * no version key in its JSON.
 */
@JsonPropertyOrder({
        "id",
        "application",
        "thirdPartyLibs",
        "version"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseLogConfigDTO implements BaseDTO, Transportable {

    private static final long serialVersionUID = 1L;

    @Key
    private String id;

    @Key
    @NotNull(message = "Missing mandatory field : application.")
    private String application;

    @Key
    @NotNull(message = "Missing mandatory field : thirdPartyLibs.")
    private String thirdPartyLibs;

    @Key
    private Long version;


    public BaseLogConfigDTO() {
    }

    // The NotNull marks are not checked by this constructor, so null arguments are stored as
    // given; version is not set here and stays null.
    public BaseLogConfigDTO(String id, @NotNull String application, @NotNull String thirdPartyLibs) {
        this.id = id;
        this.application = application;
        this.thirdPartyLibs = thirdPartyLibs;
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

    public String getThirdPartyLibs() {
        return thirdPartyLibs;
    }

    @Override
    public String toString() {
        // Example: id abc, application cas and libraries null give BaseLogConfigDTO[id='abc',
        // application='cas', thirdPartyLibs='null', version=null].
        return new StringJoiner(", ", BaseLogConfigDTO.class.getSimpleName() + "[", "]")
                .add("id='" + id + "'")
                .add("application='" + application + "'")
                .add("thirdPartyLibs='" + thirdPartyLibs + "'")
                .add("version=" + version)
                .toString();
    }
}
