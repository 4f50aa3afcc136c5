package com.brilanex.cpaas.cdr.infrastructure.model;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;

import java.util.List;

/**
 * This class is used to wrap the list of CDR object, so that if list is empty,
 * this class object will be returned as response having empty list of CDRs along with meta.
 */
public class CallDetailRecordItemList {
    /**
     * Both fields are set only by the constructor and have no setters. The list reference is
     * stored as given, so an empty list still comes back with its meta.
     */
    private Meta meta;
    private List<CallDetailRecordBase> callDetailRecordList;

    public CallDetailRecordItemList(Meta meta, List<CallDetailRecordBase> callDetailRecordList) {
        this.meta = meta;
        this.callDetailRecordList = callDetailRecordList;
    }

    /**
     * Get the Meta
     * @return the Meta data
     */
    public Meta getMeta() {
        return meta;
    }

    /**
     * Get the CallDetailRecordItemList
     * @return the CallDetailRecordItem
     */
    public List<CallDetailRecordBase> getCallDetailRecordList() {
        return callDetailRecordList;
    }
}
