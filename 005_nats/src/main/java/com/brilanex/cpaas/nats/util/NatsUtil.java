/*
 * Builds a Jackson mapper for message payloads whose JSON records concrete class names for values
 * declared as Object or abstract types. A validator limits those class names to Transportable,
 * Collection and Map subtypes and to arrays. Null fields are left out, and fields are read
 * directly.
 */
package com.brilanex.cpaas.nats.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.jsontype.PolymorphicTypeValidator;
import com.brilanex.cpaas.nats.common.message.Transportable;

import java.util.Collection;
import java.util.Map;

public class NatsUtil {

  private NatsUtil() {}

  public static ObjectMapper buildObjectMapperWithTransportable() {
    // A type id in incoming JSON that names a class outside these rules is rejected during
    // deserialization.
    PolymorphicTypeValidator ptv = BasicPolymorphicTypeValidator.builder()
        .allowIfSubType(Transportable.class)
        .allowIfSubType(Collection.class)
        .allowIfSubType(Map.class)
        .allowIfSubTypeIsArray()
        .build();

    ObjectMapper objectMapper =
        JsonMapper.builder().polymorphicTypeValidator(ptv).activateDefaultTyping(ptv).build();
    objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    // Private fields are serialized even without getters.
    objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
    return objectMapper;
  }
}
