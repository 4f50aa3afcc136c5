/*
 * Holds the clip manager's logging settings: one level string for the clip manager itself and one
 * for third-party libraries, plus an id and a version. Jackson writes the fields in the order id,
 * clipMgr, thirdPartyLibs, version, and it drops any field that is null.
 */
package com.brilanex.cpaas.dto.clipmanager;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.brilanex.cpaas.dto.BaseDTO;
import com.brilanex.cpaas.nats.common.message.Transportable;

import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ "id", "clipMgr", "thirdPartyLibs" ,"version"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClipMgrLogConfigDTO implements BaseDTO, Transportable {

    // Fixes the serialization version id, so the class keeps the same id when it is recompiled.
    private static final long serialVersionUID = 1L;
    private String id;

    // Bean Validation reports this message when clipMgr is null. The check runs only when a
    // validator is invoked on the object, not when the constructor runs.
    @NotNull(message = "Missing mandatory field : clipMgr.")
    private String clipMgr;

    @NotNull(message = "Missing mandatory field : thirdPartyLibs.")
    private String thirdPartyLibs;

    private Long version;

    public ClipMgrLogConfigDTO() {
    }

    // Sets only id and the two settings. version stays null, so JSON written from this instance
    // leaves out the version key.
    public ClipMgrLogConfigDTO(String id, @NotNull String clipMgr, @NotNull String thirdPartyLibs) {
        this.id = id;
        this.clipMgr = clipMgr;
        this.thirdPartyLibs = thirdPartyLibs;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getClipMgr() {
        return clipMgr;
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
        // Null fields print as the text null, for example ClipMgrLogConfigDTO{id='null',
        // clipMgr='...'}.
        final StringBuilder sb = new StringBuilder("ClipMgrLogConfigDTO{");
        sb.append("id='").append(id).append('\'');
        sb.append(", clipMgr='").append(clipMgr).append('\'');
        sb.append(", thirdPartyLibs='").append(thirdPartyLibs).append('\'');
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}
