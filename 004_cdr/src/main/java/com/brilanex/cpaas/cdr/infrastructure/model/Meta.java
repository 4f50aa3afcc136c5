package com.brilanex.cpaas.cdr.infrastructure.model;

/**
 * Paging data of a list response. No value is ever null: ApplicationUtil.setPreviousAndNext unboxes
 * limit, offset and totalCount. Without limit and offset query parameters a list starts at offset 0
 * with pages of DEFAULT_LIMIT items.
 */
public class Meta {

    private static final int DEFAULT_LIMIT = 10;

    private Integer limit = DEFAULT_LIMIT;
    private Integer offset = 0;
    private Long totalCount = 0L;
    /**
     * Links to the next and previous page; set by ApplicationUtil.setPreviousAndNext.
     */
    private String next = "";
    private String previous = "";

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }
}
