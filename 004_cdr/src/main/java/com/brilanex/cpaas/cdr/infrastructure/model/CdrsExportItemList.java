package com.brilanex.cpaas.cdr.infrastructure.model;

import java.util.List;

/**
 * List of CdrsExport items with meta data, part of cdrs export response.
 */
public class CdrsExportItemList {

    /**
     * Set only by the constructor, which takes the items first and the meta second. The no-arg
     * constructor leaves both null.
     */
    private Meta meta;
    private List<CdrsExportItem> cdrsExportItems;

    /**
     * Constructor with list of export items and the meta data
     * @param cdrsExportItems list of cdrs export items objects
     * @param meta  metadata
     */
    public CdrsExportItemList(final List<CdrsExportItem> cdrsExportItems, final Meta meta)  {
        this.cdrsExportItems = cdrsExportItems;
        this.meta = meta;
    }

    public CdrsExportItemList() {
    }

    /**
     * Gets List of export items.
     * @return export items list
     */
    public List<CdrsExportItem> getCdrsExportItems() {
        return cdrsExportItems;
    }

    /**
     * Gets metadata
     * @return  metadata
     */
    public Meta getMeta() {
        return meta;
    }
}
