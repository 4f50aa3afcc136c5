package com.brilanex.cpaas.nats.common.message;

/** Should be implemented by any object that needs be transported */
public interface Transportable {

}
