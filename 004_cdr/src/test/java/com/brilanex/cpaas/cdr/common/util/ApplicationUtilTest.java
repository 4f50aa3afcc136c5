/*
 * Checks how ApplicationUtil.setPreviousAndNext fills a Meta's next and previous links from the
 * request path, limit and offset. The expected links keep only limit and offset and drop other
 * parameters such as status.
 */
package com.brilanex.cpaas.cdr.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brilanex.cpaas.cdr.infrastructure.model.Meta;

import java.net.URI;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.reactive.function.server.MockServerRequest;

class ApplicationUtilTest {

    private static final String PATH = "/engage-api/v1/sp/SP-1/accounts/AC-1/cdrs";

    /**
     * Builds a Meta for one page and lets the utility compute the links from a mock request
     * carrying the same limit and offset.
     */
    private static Meta page(int limit, int offset, long totalCount) {
        Meta meta = new Meta();
        meta.setLimit(limit);
        meta.setOffset(offset);
        meta.setTotalCount(totalCount);
        ApplicationUtil.setPreviousAndNext(MockServerRequest.builder()
                .uri(URI.create("http://127.0.0.1" + PATH + "?limit=" + limit + "&offset=" + offset + "&status=SUCCESS"))
                .build(), meta);
        return meta;
    }

    @Test
    void firstPage() {
        // With limit 10 and offset 0, next is 0 + 10 = 10, and previous cannot go below 0, so it
        // stays at 0.
        Meta meta = page(10, 0, 45);
        assertEquals(PATH + "?limit=10&offset=10", meta.getNext());
        assertEquals(PATH + "?limit=10&offset=0", meta.getPrevious());
    }

    @Test
    void lastPage() {
        // 40 + 10 passes the 45 records, so next wraps to the first page.
        Meta meta = page(10, 40, 45);
        assertEquals(PATH + "?limit=10&offset=0", meta.getNext());
        // previous steps back one page from 40: 40 - 10 = 30.
        assertEquals(PATH + "?limit=10&offset=30", meta.getPrevious());
    }
}
