/*
 * Describes one resource quota: the resource type and the total and available amounts, held as
 * strings. allocated is computed from total and available when it is read. Jackson serializes the
 * fields in the listed order and skips nulls.
 */
package com.brilanex.cpaas.dto.esmp.resources;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

@JsonPropertyOrder({"resourceType", "total", "available", "allocated"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResourceDTO {
    @NotNull
    private String resourceType;

    @NotNull
    private String total;

    @NotNull
    private String allocated;

    @NotNull
    private String available;


    // Value of total that marks a resource with no limit. It is compared case-sensitively.
    private static final String UNLIMITED_RESOURCE = "unlimited";


    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getTotal() {
        return total;

    }

    public void setTotal(String total) {
        this.total = total;
    }



    // If total is "unlimited", the result is "unlimited". Otherwise it is total minus available,
    // so total "10" with available "3" gives "7". If either value is null the result is null, and
    // NON_NULL then omits the key. A value that is not an integer makes parseInt throw
    // NumberFormatException.
    public String getAllocated() {

        if(UNLIMITED_RESOURCE.equals(this.total)) {
            return UNLIMITED_RESOURCE;
        }else if(this.total != null && this.available != null) {
            return String.valueOf(Integer.parseInt(this.total) - Integer.parseInt(this.available));
        }
        return null;
    }



    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }
}
