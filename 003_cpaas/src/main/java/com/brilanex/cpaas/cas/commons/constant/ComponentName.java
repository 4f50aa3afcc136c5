/*
 * Names of the actor components in the system, each with a lookup name and a flag marking
 * root-level actors. A static map built at class load resolves a name string to its constant, and
 * the static isRootActor check reads the flag through that map. Only ROOT_ACTOR, SERVICE_CENTER
 * and SCM are flagged as root actors.
 */
package com.brilanex.cpaas.cas.commons.constant;

import java.util.HashMap;
import java.util.Map;

public enum ComponentName { 
  ROOT_ACTOR("rootActor",true),
  SERVICE_CENTER("SERVICE_CENTER",true), SCM("SCM",true),
  CSM("CSM",false), ASM("ASM",false), 
  MSC("MSC",false),
  PROXY_MANAGER("PROXY_MANAGER",false), CONFERENCE_MANAGER("CONFERENCE_MANAGER", false);
 
  private final String name;
  private final boolean isRootActor;
  /**
   * Keyed by the name string, not the constant name, so ROOT_ACTOR is found under "rootActor".
   */
  private static final Map<String, ComponentName> lookup = new HashMap<>();
  
  static {
    for (ComponentName componentName : ComponentName.values()) {
      lookup.put(componentName.getName(), componentName);
    }
  }
  
  private ComponentName(String name, boolean isRootActor) {
    this.name = name;
    this.isRootActor = isRootActor;
  }
  
  public String getName() {
    return this.name;
  }
  
  public boolean isRootActor() {
    return this.isRootActor;
  }
  
  /**
   * Resolves the flag from a name string, for example "SCM" gives true and "CSM" gives false. An
   * unknown or null name makes get return null, and reading the field then throws
   * NullPointerException.
   */
  public static boolean isRootActor(String componentName) {
    return lookup.get(componentName).isRootActor;
  }
}
