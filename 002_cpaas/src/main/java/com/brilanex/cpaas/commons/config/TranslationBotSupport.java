/*
 * Mutable pair of strings, a capability and a speech language, set and read through plain
 * accessors; nothing is validated or defaulted, so unset fields stay null.
 */
package com.brilanex.cpaas.commons.config;

public class TranslationBotSupport {
    private String translationBotCapability;
    private String speechLanguage;

    public String getTranslationBotCapability() {
        return translationBotCapability;
    }

    public void setTranslationBotCapability(String translationBotCapability) {
        this.translationBotCapability = translationBotCapability;
    }

    public String getSpeechLanguage() {
        return speechLanguage;
    }

    public void setSpeechLanguage(String speechLanguage) {
        this.speechLanguage = speechLanguage;
    }
}
