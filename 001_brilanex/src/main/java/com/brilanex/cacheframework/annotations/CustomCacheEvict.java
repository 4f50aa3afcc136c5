/*
 * Marks methods for the eviction aspect, naming the topic to publish to and which argument holds
 * the cached entity.
 */
package com.brilanex.cacheframework.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CustomCacheEvict {
	
	public String topicName() default "";
	public int paramIndex() default 0;
	
}
