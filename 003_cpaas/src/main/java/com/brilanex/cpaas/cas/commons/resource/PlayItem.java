/*
 * Defines the serializable items that can be played. PlayUri holds a clip URI with optional
 * overlay text and language, and TTS holds text to be spoken with optional language, speech
 * language and gender. Both have private constructors: PlayUri is made through its static of
 * factories and TTS through its nested Builder. Both reject a null URI or text with
 * NullPointerException at creation.
 */
package com.brilanex.cpaas.cas.commons.resource;

import com.brilanex.cpaas.cas.commons.constant.GenderType;

import java.io.Serializable;
import java.util.Objects;

public interface PlayItem extends Serializable {

    public static class PlayUri implements PlayItem {

        /**
         * Package-private instead of private, which Java serialization still honours since it only
         * needs a static final long field of this name.
         */
        static final long serialVersionUID = 1L;

        /**
         * These fields are package-private with no setters, so only code in this package can
         * change them after creation.
         */
        String uri;
        String overlayText;
        String lang;

        public String getUri() {
            return uri;
        }

        public String getOverlayText() {
            return overlayText;
        }

        public String getLang() {
            return lang;
        }

        private PlayUri(String uri, String overlayText, String lang) {
            this.uri = uri;
            this.overlayText = overlayText;
            this.lang = lang;
        }

        /**
         * overlayText and lang stay null for clip-only items.
         */
        private PlayUri(String uri) {
            this.uri = uri;
            this.overlayText = null;
            this.lang = null;
        }

        public static PlayUri of(String uri) {
            Objects.requireNonNull(uri, "URI is mandatory");
            return (new PlayUri(uri));
        }

        /**
         * Only the URI is checked. Overlay text and language may be null, which gives the same
         * state as of(uri).
         */
        public static PlayUri of(String uri, String textToOverlay, String textLang) {
            Objects.requireNonNull(uri, "URI is mandatory");
            return new PlayUri(uri, textToOverlay, textLang);
        }

        /**
         * Prints the URI under the key clip and leaves out lang. A null overlay prints as null
         * inside the quotes.
         */
        public String toString() {
            final StringBuilder sb = new StringBuilder("PlayUri{");
            sb.append(" \"").append("clip").append("\":\"").append(uri).append("\"");
            sb.append(", \"").append("overlayText").append("\":\"").append(overlayText).append("\"");
            sb.append('}');
            return sb.toString();
        }
    }

    public static class TTS implements PlayItem {

        static final long serialVersionUID = 1L;

        GenderType genderType;
        String language;
        String speechLanguage;
        String text;

        public GenderType getGenderType() {
            return genderType;
        }

        public String getLanguage() {
            return language;
        }

        public String getSpeechLanguage() {
            return speechLanguage;
        }

        public String getText() {
            return text;
        }

        /**
         * The text check runs here, so a Builder created with null text fails only when build() is
         * called.
         */
        private TTS(Builder builder) {
            Objects.requireNonNull(builder.text, "Text is mandatory");
            this.genderType = builder.gender;
            this.language = builder.language;
            this.speechLanguage = builder.speechLanguage;
            this.text = builder.text;
        }

        /**
         * Prints every field, with null ones shown as null inside the quotes.
         */
        public String toString() {
            final StringBuilder sb = new StringBuilder("TTS{");
            sb.append(" \"genderType\": \"").append(genderType).append("\"");
            sb.append(", \"language\": \"").append(language).append("\"");
            sb.append(", \"speechLanguage\": \"").append(speechLanguage).append("\"");
            sb.append(", \"").append("text").append("\":\"").append(text).append("\"");
            sb.append('}');
            return sb.toString();
        }

        /**
         * Text is the only value the constructor takes. Language, speech language and gender are
         * optional and stay null when not set, and each setter returns the builder for chaining.
         */
        public static final class Builder {
            private String text;
            private String language;
            private GenderType gender;
            private String speechLanguage;

            public Builder(String text) {
                this.text = text;
            }

            public Builder language(String language) {
                this.language = language;
                return this;
            }

            public Builder speechLanguage(String speechLanguage) {
                this.speechLanguage = speechLanguage;
                return this;
            }

            public Builder gender(GenderType gender) {
                this.gender = gender;
                return this;
            }

            public TTS build() {
                return new TTS(this);
            }
        }
    }
}
