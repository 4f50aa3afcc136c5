package com.brilanex.cpaas.cdr.infrastructure.model;

import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExport;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExportLimit;

/**
 * Carries one export request through the limit check: the day's limit document, the export built
 * from it, the parsed period (epoch milliseconds) and the filters. insert is true when this request
 * inserted the limit document, so its count already includes this export.
 */
public class CdrsExportLimitRequest {

    private CdrsExportLimit cdrsExportLimit;
    private CdrsExport cdrsExport;
    private long from;
    private long to;
    private String flowType;
    private String toNumber;
    private String channel;
    private String status;
    private boolean insert;

    public CdrsExportLimit getCdrsExportLimit() {
        return cdrsExportLimit;
    }

    public void setCdrsExportLimit(CdrsExportLimit cdrsExportLimit) {
        this.cdrsExportLimit = cdrsExportLimit;
    }

    public CdrsExport getCdrsExport() {
        return cdrsExport;
    }

    public void setCdrsExport(CdrsExport cdrsExport) {
        this.cdrsExport = cdrsExport;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getToNumber() {
        return toNumber;
    }

    public void setToNumber(String toNumber) {
        this.toNumber = toNumber;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isInsert() {
        return insert;
    }

    public void setInsert(boolean insert) {
        this.insert = insert;
    }
}
