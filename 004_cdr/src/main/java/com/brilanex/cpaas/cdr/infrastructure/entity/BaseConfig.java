package com.brilanex.cpaas.cdr.infrastructure.entity;

import org.springframework.data.annotation.Id;

/**
 * Mappable base of the documents GenericRepository serves. The id is the document key.
 */
public class BaseConfig {

    @Id
    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
