/*
 * Marks a field whose value becomes the message-name token of log-config subjects; runtime
 * retention lets the handler's classpath scan read it.
 */
package com.brilanex.cpaas.online.notification.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LogConfigName {

    String value();

}
