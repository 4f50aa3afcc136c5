/*
 * Voice gender choices, each with a lowercase name returned by the getter.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum GenderType { 
  
  MALE("male"),
  FEMALE("female"),
  NEUTRAL("neutral");
  private String genderName;
  
  public String getGenderName(){
    return genderName;
  }

  private GenderType(String genderType) {
      this.genderName=genderType;
  }

}
