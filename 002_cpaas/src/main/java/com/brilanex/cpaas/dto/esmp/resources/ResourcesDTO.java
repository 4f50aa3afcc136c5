/*
 * Groups the list of resource quotas that belongs to one id. It is serialized as id, then rQuota,
 * and null fields are omitted.
 */
package com.brilanex.cpaas.dto.esmp.resources;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import javax.validation.constraints.NotNull;

@JsonPropertyOrder({"id", "rQuota"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResourcesDTO {

    @NotNull
    private String id;

    @NotNull
    private List<ResourceDTO> rQuota;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // Without this annotation Jackson would derive the property name rquota from the getter name.
    // The annotation keeps the JSON key as rQuota.
    @JsonProperty("rQuota")
    public List<ResourceDTO> getRQuota() {
        return rQuota;
    }

    public void setRQuota(List<ResourceDTO> rQuota) {
        this.rQuota = rQuota;
    }
}
