/*
 * Carries one logging configuration for a set of named components, held as strings, plus an id and
 * a version. Bean-validation annotations check the fields, and both Jackson annotations and
 * google-http-client @Key fields map them to JSON. Instances are made through the nested builder:
 * its constructor takes id and version, chained setters fill the rest, and build() passes the
 * builder to the CasLogConfigDTO constructor, which copies every field. The DTO has only getters,
 * so its own methods never change a built instance.
 */
package com.brilanex.cpaas.dto.cas;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;
import com.brilanex.cpaas.dto.BaseDTO;
import com.brilanex.cpaas.nats.common.message.Transportable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Jackson writes the properties in this order, with id first and version last. NON_NULL drops any
 * field left null, so a builder field that was never set is absent from the JSON rather than
 * written as null.
 */
@JsonPropertyOrder({"id", "commonservices", "csm","asm", "msc", "scm","voiceactor",
    "httpserver", "cipangomgr", "casThirdPartyLibs",
    "cipangoThirdPartyLibs","servicecenter","version"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CasLogConfigDTO implements BaseDTO, Transportable {
  private static final long serialVersionUID = 2L;

  @Key
  private String id;

  // Each of the eight NotNull fields accepts an empty string and rejects only null, and only when
  // a validator is run on the instance.
  @Key
  @NotNull(message = "Missing mandatory field : commonservices.")
  private String commonservices;

  @Key
  @NotNull(message = "Missing mandatory field : csm.")
  private String csm;

  @Key
  @NotNull(message = "Missing mandatory field : asm.")
  private String asm;

  @Key
  @NotNull(message = "Missing mandatory field : msc.")
  private String msc;

  @Key
  @NotNull(message = "Missing mandatory field : scm.")
  private String scm;

  @Key
  @NotNull(message = "Missing mandatory field : voiceactor.")
  private String voiceactor;

  @Key
  @NotNull(message = "Missing mandatory field : httpserver.")
  private String httpserver;

  @Key
  @NotNull(message = "Missing mandatory field : cipangomgr.")
  private String cipangomgr;

  // NotBlank also rejects an empty or whitespace-only value, unlike the NotNull fields above; for
  // example "  " fails here but would pass for csm.
  @Key
  @NotBlank(message = "Missing mandatory feild : servicecenter.")
  private String servicecenter;


  // The two third-party-library levels, id and version carry no constraint, so a builder that
  // never sets them still produces an instance that passes validation.
  @Key
  private String casThirdPartyLibs;

  @Key
  private String cipangoThirdPartyLibs;


  @Key
  private Long version;

  // Copies all thirteen builder fields one to one, and any field the builder never set stays null.
  // Later calls on the builder replace the builder's own fields, so they do not reach an instance
  // that was already built.
  public CasLogConfigDTO(LogConfigDTOBuilder builder) {
    this.id = builder.id;
    this.commonservices = builder.commonservices;
    this.csm = builder.csm;
    this.asm = builder.asm;
    this.msc = builder.msc;
    this.scm = builder.scm;
    this.voiceactor = builder.voiceactor;
    this.httpserver = builder.httpserver;
    this.cipangomgr = builder.cipangomgr;
    this.servicecenter = builder.servicecenter;
    this.casThirdPartyLibs = builder.casThirdPartyLibs;
    this.cipangoThirdPartyLibs = builder.cipangoThirdPartyLibs;
    this.version = builder.version;
  }



  // Leaves every field null. The class has no setters, so such an instance is only filled by
  // reflective field access, as the @Key-based JSON parsing does.
  public CasLogConfigDTO() {}

  @Override
  public String getId() {
    return id;
  }

  public String getCommonservices() {
    return commonservices;
  }

  public String getCsm() {
    return csm;
  }
  
  public String getAsm() {
    return asm;
  }

  public String getMsc() {
    return msc;
  }

  public String getScm() {
    return scm;
  }

  public String getVoiceactor() {
    return voiceactor;
  }

  public String getHttpserver() {
    return httpserver;
  }

  public String getCipangomgr() {
    return cipangomgr;
  }

  public String getServicecenter() {
    return servicecenter;
  }


  public String getCasThirdPartyLibs() {
    return casThirdPartyLibs;
  }

  public String getCipangoThirdPartyLibs() {
    return cipangoThirdPartyLibs;
  }

  @Override
  public Long getVersion() {
    return version;
  }

  @Override
  public String toString() {
    // The prefix reads LogConfigDTO rather than the class name, which matters when matching these
    // lines in logs. Every value except version is quoted, and null fields print as null.
    final StringBuilder sb = new StringBuilder("LogConfigDTO{");
    sb.append("id='").append(id).append('\'');
    sb.append(", commonservices='").append(commonservices).append('\'');
    sb.append(", csm='").append(csm).append('\'');
    sb.append(", asm='").append(asm).append('\'');
    sb.append(", msc='").append(msc).append('\'');
    sb.append(", scm='").append(scm).append('\'');
    sb.append(", voiceactor='").append(voiceactor).append('\'');
    sb.append(", httpserver='").append(httpserver).append('\'');
    sb.append(", cipangomgr='").append(cipangomgr).append('\'');
    sb.append(", servicecenter='").append(servicecenter).append("\'");
    sb.append(", casThirdPartyLibs='").append(casThirdPartyLibs).append('\'');
    sb.append(", cipangoThirdPartyLibs='").append(cipangoThirdPartyLibs).append('\'');
    sb.append(", version=").append(version);
    sb.append('}');
    return sb.toString();
  }

  // A mutable, unsynchronized accumulator: each setter returns this for chaining, and setting the
  // same field twice keeps the last value.
  public static class LogConfigDTOBuilder {
    private String id;
    private String commonservices;
    private String csm;
    private String asm;
    private String msc;
    private String scm;
    private String voiceactor;
    private String httpserver;
    private String cipangomgr;
    private String servicecenter;
    private String casThirdPartyLibs;
    private String cipangoThirdPartyLibs;
    private Long version;

    /**
     * id and version are accepted only here, so the builder has no way to change them afterwards;
     * either may be null.
     */
    public LogConfigDTOBuilder(String id, Long version) {
      this.id = id;
      this.version = version;
    }

    public LogConfigDTOBuilder setCommonservices(String commonservices) {
      this.commonservices = commonservices;
      return this;
    }

    public LogConfigDTOBuilder setCsm(String csm) {
      this.csm = csm;
      return this;
    }

    public LogConfigDTOBuilder setAsm(String asm) {
      this.asm = asm;
      return this;
    }

    public LogConfigDTOBuilder setMsc(String msc) {
      this.msc = msc;
      return this;
    }
    
    public LogConfigDTOBuilder setScm(String scm) {
      this.scm = scm;
      return this;
    }

    public LogConfigDTOBuilder setVoiceactor(String voiceactor) {
      this.voiceactor = voiceactor;
      return this;
    }

    public LogConfigDTOBuilder setHttpserver(String httpserver) {
      this.httpserver = httpserver;
      return this;
    }

    public LogConfigDTOBuilder setCipangomgr(String cipangomgr) {
      this.cipangomgr = cipangomgr;
      return this;
    }

    public LogConfigDTOBuilder setServicecenter(String servicecenter) {
      this.servicecenter = servicecenter;
      return this;
    }



    public LogConfigDTOBuilder setCasThirdPartyLibs(String casThirdPartyLibs) {
      this.casThirdPartyLibs = casThirdPartyLibs;
      return this;
    }

    public LogConfigDTOBuilder setCipangoThirdPartyLibs(String cipangoThirdPartyLibs) {
      this.cipangoThirdPartyLibs = cipangoThirdPartyLibs;
      return this;
    }



    /**
     * Does no validation itself, so a missing mandatory field shows up only when a validator
     * checks the result. The builder can be reused, and each call returns a new instance holding
     * the builder's current values.
     */
    public CasLogConfigDTO build() {
      return new CasLogConfigDTO(this);
    }
  }
}
