/*
 * Shared constants for account, phone number and call service lookups. The nested enums cover the
 * result of an account query, resource lifecycle states, number capabilities, media support, call
 * direction and type, account tiers and app flow kind. Most pair each constant with descriptive
 * text. AppFlowType alone offers a reverse lookup from text to constant.
 */
package com.brilanex.cpaas.cas.commons.constant;

public class CommonServiceConstants {

  /**
   * Placeholder account identifier for a call whose number maps to no account.
   */
  public static final String UNDEFINED_ACCOUNT = "AC:FFFF";

  /**
   * Result of resolving an incoming number to an account and call service; SUCCESS is the only
   * non-failure value, and each other value names the step that failed.
   */
  public static enum AccountQueryStatus {
    SUCCESS("Success"), INVALID_EVENT("Invalid Event"),
    INVALID_INPUT_PARAMS("Invalid input params"), PH_NUM_NOT_FOUND("Phone number not found."),
    MULTIPLE_DOC_WITH_SAME_PH_NUM("Multiple documents with the same phoneNumber"), PH_NUM_NOT_ACTIVE("PhoneNumber is not active."),
    ACCOUNT_NOT_FOUND("Account information is not available for this number."), ACCOUNT_NOT_ACTIVE("Account is not active."),
    CALL_SERVICE_NOT_CONFIGURED("Call Service is not configured with phone number."), CALL_SERVICE_NOT_ENABLED("Call service is not enabled."),
    DB_SERVICE_ERROR("Error while fetching from database.");

    private String description;

    private AccountQueryStatus(String description) {
      this.description = description;
    }

    public String getDescription() {
      return description;
    }

  }
  
  /**
   * Groups the lifecycle states of stored resources; holds no members of its own beyond the nested
   * enums.
   */
  public static class ResourceStatus {
    
    static public enum AccountStatus {
      ACTIVE, DISABLED, DELETED
    }
    
    static public enum CallServiceStatus {
      ENABLED, DISABLED, DELETED
    }
    
    static public enum PhoneNumberStatus {
      ACTIVE, EVAL, DELETED
    }
    
    static public enum CDRStatus {
      SUCCESS, FAILED
    }
  }

  /**
   * What traffic a phone number may carry; ALL and VOICE_SMS are combined values, so capability
   * checks must treat them as covering VOICE.
   */
  public static enum PhoneNumberCapability {
    VOICE("Phone number is capable of serving VOICE requests."), SMS("Phone number is capable of serving SMS requests."),
    MMS("Phone number is capable of serving MMS requests."), ALL("Phone number is capable of serving ALL requests."),
    VOICE_SMS("Phone number is capable of serving VOICE-SMS requests.");
    private String description;

    public String getDescription() {
      return description;
    }

    private PhoneNumberCapability(String description) {
      this.description = description;
    }
  }

  /**
   * Media a call service supports; the getter is named getType but returns the descriptive
   * sentence, not a short type code.
   */
  public static enum SupportedMediaType {

    AUDIO("Audio call is supported."), VIDEO("Video call is supported."), AUDIO_VIDEO(
        "Audio and Video both are supported.");

    private String type;

    private SupportedMediaType(String supportedMediaType) {
      type = supportedMediaType;
    }

    public String getType() {
      return type;
    }
  }

  /**
   * Direction of a call relative to the platform; OUTBOUND_API marks calls started through an API
   * request rather than a dialled outgoing call.
   */
  public static enum CallDirection {
    INCOMING("Incoming call"), OUTGOING("Outing call"), OUTBOUND_API("Outbound API call.");

    private String description;

    public String getDescription() {
      return description;
    }

    private CallDirection(String description) {
      this.description = description;
    }
  }

  /**
   * Media kind of a single call; UNDEFINED is used before the media is known.
   */
  public static enum CallType {
    AUDIO("Audio call"), VIDEO("Video call."), UNDEFINED("Undefined Call");
    private String description;

    public String getDescription() {
      return description;
    }

    private CallType(String description) {
      this.description = description;
    }
  }

  /**
   * Commercial tier of an account, each with display text.
   */
  public static enum AccountType {
    DEVELOPER("Developer Account"), STANDARD("Standard Account"), FREE("Free Account"), ENTERPRISE("Enterprise Acount");

    private String description;

    public String getDescription() {
      return description;
    }

    private AccountType(String description) {
      this.description = description;
    }

  }

  /**
   * Kind of flow attached to a call service; each description equals its constant name, so
   * fromString accepts the names in any letter case.
   */
  public static enum AppFlowType {
    BOT("BOT"), VDT("VDT"),NONE("NONE");

    private String description;

    public String getDescription() {
      return description;
    }

    private AppFlowType(String description) {
      this.description = description;
    }

    /**
     * Scans constants in declared order and returns the first whose description matches ignoring
     * case, for example "vdt" gives VDT. An unknown string or null gives null, because
     * equalsIgnoreCase returns false for null, so callers must check for null.
     */
    public static AppFlowType fromString(String type) {
      for (AppFlowType value : AppFlowType.values()) {
        if (value.description.equalsIgnoreCase(type)) {
          return value;
        }

      }
      return null;
    }
  }
}
