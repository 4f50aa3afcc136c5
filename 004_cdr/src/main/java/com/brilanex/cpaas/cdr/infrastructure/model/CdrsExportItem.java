package com.brilanex.cpaas.cdr.infrastructure.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.brilanex.cpaas.cdr.common.util.ApplicationUtil;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExport;

/**
 * CdrsExportItem Item class which will be part of cdrs export response.
 * @apiNote use CdrsExportItemBuilder to build the cdrs export response
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CdrsExportItem {

    /**
     * No setters exist, so an item is fixed once built. NON_NULL drops unset fields from the JSON
     * response.
     */
    private String id;
    private String path;
    private String status;
    private String createdDate;
    private String userId;
    private String userType;
    private String accountId;
    private String flowType;
    private String channel;

    /**
     * Used only by the builder, which assigns the fields directly.
     */
    private CdrsExportItem() {
    }

    /**
     * Path is the base plus "/" plus the export id, e.g. base "/exports" and id "abc" give
     * "/exports/abc". createdDate is read as epoch milliseconds and rendered in UTC as ISO offset
     * time ending in Z.
     */
    public CdrsExportItem(final CdrsExport cdrsExport, final String path) {
        this.id = cdrsExport.getId();
        this.path = path + "/" + cdrsExport.getId();
        this.status = cdrsExport.getStatus();
        this.createdDate = ApplicationUtil.getEpochTime("UTC",cdrsExport.getCreatedDate());
        this.userId = cdrsExport.getUserId();
        this.userType = cdrsExport.getUserType();
        this.accountId = cdrsExport.getAccountId();
        this.flowType = cdrsExport.getFlowType();
        this.channel = cdrsExport.getChannel();
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Method to get Flow type
     * @return flow type
     */
    public String getFlowType() {
        return flowType;
    }

    /**
     * Method to get Channel
     * @return channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * The type Cdrs export item builder.
     */
    public static final class CdrsExportItemBuilder {
        private String id;
        private String path;
        private String status;
        private String createdDate;
        private String userId;
        private String userType;
        private String accountId;
        private String flowType;
        private String channel;

        /**
         * Instances come only from builder(), and each call returns a fresh builder.
         */
        private CdrsExportItemBuilder() {
        }

        /**
         * Create a new instance
         *
         * @return the Builder
         */
        public static CdrsExportItemBuilder builder() {
            return new CdrsExportItemBuilder();
        }

        /**
         * Sets the Id
         * @param id The export item identifier
         * @return the builder
         */
        public CdrsExportItemBuilder id(final String id) {
            this.id = id;
            return this;
        }

        /**
         * Sets the path to the export item
         * @param path The path of the export item
         * @return the builder
         */
        public CdrsExportItemBuilder path(final String path) {
            this.path = path;
            return this;
        }

        /**
         * Sets the status
         * @param status export status
         * @return the builder
         */
        public CdrsExportItemBuilder status(final String status) {
            this.status = status;
            return this;
        }

        /**
         * Sets the createdDate
         * @param createdDate created date of the export item
         * @return the builder
         */
        public CdrsExportItemBuilder createdDate(final String createdDate) {
            this.createdDate = createdDate;
            return this;
        }

        /**
         * Sets the userId
         * @param userId userId of the export item
         * @return the builder
         */
        public CdrsExportItemBuilder userId(final String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Sets the userType
         * @param userType userType of the export item
         * @return the builder
         */
        public CdrsExportItemBuilder userType(final String userType) {
            this.userType = userType;
            return this;
        }

        /**
         * Sets the accountId
         * @param accountId accountId of the export item
         * @return the builder
         */
        public CdrsExportItemBuilder accountId(final String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * Sets the flow type
         * @param flowType flow type of the CDR export
         * @return the builder
         */
        public CdrsExportItemBuilder flowType(final String flowType) {
            this.flowType = flowType;
            return this;
        }

        /**
         * Sets the channel
         * @param channel channel of the CDR export
         * @return the builder
         */
        public CdrsExportItemBuilder channel(final String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Build CdrsExportItemBuilder
         * @return cdrsExportItem
         */
        public CdrsExportItem build() {
            // Copies the current values, so later setter calls on the builder do not change items
            // already built. Unlike the other constructor, path and createdDate are taken
            // verbatim: no id is appended and no time conversion is done.
            CdrsExportItem cdrsExportItem = new CdrsExportItem();
            cdrsExportItem.flowType = this.flowType;
            cdrsExportItem.id = this.id;
            cdrsExportItem.userId = this.userId;
            cdrsExportItem.userType = this.userType;
            cdrsExportItem.path = this.path;
            cdrsExportItem.status = this.status;
            cdrsExportItem.createdDate = this.createdDate;
            cdrsExportItem.accountId = this.accountId;
            cdrsExportItem.channel = this.channel;
            return cdrsExportItem;
        }
    }
}
