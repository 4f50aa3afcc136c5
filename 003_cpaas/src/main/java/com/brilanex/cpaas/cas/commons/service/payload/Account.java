/*
 * Mutable bean for an account's ID, tenant domain, status and tenant-active flag, with constants
 * for reaching an account service. DEFAULT_ACCOUNT_SERVICE_IP_PORT is assembled once at class load
 * from the esmpBeNamespace system property; if that property is unset, string concatenation puts
 * the text "null" in its place.
 */
package com.brilanex.cpaas.cas.commons.service.payload;

import java.util.StringJoiner;

public class Account {

    public static final String HTTP_PREFIX = "http://";
    public static final String DEFAULT_ACCOUNT_SERVICE_IP_PORT = "account-service." + System.getProperty("esmpBeNamespace") + ".svc:8092";
    /**
     * Path template containing {sp-id} and {ac-id} placeholders; nothing in this class substitutes
     * them.
     */
    public static final String ACCOUNT_SERVICE_URL = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}";
    private String status;
    /**
     * Held as a String, not a boolean, and starts as "false" rather than null.
     */
    private String isTenantActive = "false";
    private String accountId;
    private String tenantDomain;

    public Account() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String acId) {
        this.accountId = acId;
    }

    public String getTenantDomain() {
        return tenantDomain;
    }

    public void setTenantDomain(String tenantDomain) {
        this.tenantDomain = tenantDomain;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsTenantActive() {
        return isTenantActive;
    }

    public void setIsTenantActive(String active) {
        this.isTenantActive = active;
    }

    /**
     * Prints isTenantActive under the label "active"; null fields print as the text null inside
     * the quotes.
     */
    @Override
    public String toString() {
        return new StringJoiner(", ", Account.class.getSimpleName() + "[", "]")
                .add("accountId='" + accountId + "'")
                .add("tenantDomain='" + tenantDomain + "'")
                .add("status='" + status + "'")
                .add("active='" + isTenantActive + "'")
                .toString();
    }
}
