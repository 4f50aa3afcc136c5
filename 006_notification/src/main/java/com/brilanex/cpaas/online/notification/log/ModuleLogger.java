/*
 * Marks a field that maps a module key to a logger name; LogLevelHelper reads both at runtime and
 * lowercases and trims the module.
 */
package com.brilanex.cpaas.online.notification.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ModuleLogger {

   String module();
   String logger();

}
