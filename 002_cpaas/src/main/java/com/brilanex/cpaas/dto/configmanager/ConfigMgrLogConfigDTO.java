/*
 * Holds the config manager's logging settings: one string for the config manager and one for
 * third-party libraries, alongside an id and a version. Jackson serializes them in the order id,
 * configMgr, thirdPartyLibs, version and skips null values. The two setting strings are the only
 * fields with validation rules.
 */
package com.brilanex.cpaas.dto.configmanager;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brilanex.cpaas.dto.BaseDTO;
import com.brilanex.cpaas.nats.common.message.Transportable;

import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ "id", "configMgr", "thirdPartyLibs" ,"version"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConfigMgrLogConfigDTO implements BaseDTO, Transportable {

    private static final long serialVersionUID = 1L;
    private String id;

    // A validator reports this message when configMgr is null. Nothing checks this when the object
    // is built.
    @NotNull(message = "Missing mandatory field : configMgr.")
    private String configMgr;

    @NotNull(message = "Missing mandatory field : thirdPartyLibs.")
    private String thirdPartyLibs;

    private Long version;

    public ConfigMgrLogConfigDTO() {
    }

    // Only id and the two settings come in as arguments. version is left null and is therefore
    // omitted from JSON output.
    public ConfigMgrLogConfigDTO(String id, @NotNull String configMgr, @NotNull String thirdPartyLibs) {
        this.id = id;
        this.configMgr = configMgr;
        this.thirdPartyLibs = thirdPartyLibs;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getConfigMgr() {
        return configMgr;
    }

    public String getThirdPartyLibs() {
        return thirdPartyLibs;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Builds a readable dump of all four fields. A null field appears as the literal text
        // null.
        final StringBuilder sb = new StringBuilder("ConfigMgrLogConfigDTO{");
        sb.append("id='").append(id).append('\'');
        sb.append(", configMgr='").append(configMgr).append('\'');
        sb.append(", thirdPartyLibs='").append(thirdPartyLibs).append('\'');
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}
