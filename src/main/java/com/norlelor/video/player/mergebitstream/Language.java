/*
 * Holds a language id and a display name, set once through the nested Builder; the constructor is
 * private and there are no setters.
 */
package com.norlelor.video.player.mergebitstream;

import com.norlelor.sdk.player.ILanguage;

public class Language implements ILanguage {
    private String mLanguageId; //语言id
    private String mLanguageName; //语言名称

    private Language(Builder builder) {
        mLanguageId = builder.languageId;
        mLanguageName = builder.languageName;
    }

    @Override
    public String getLanguageId() {
        return mLanguageId;
    }

    @Override
    public String getLanguageName() {
        return mLanguageName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || Language.class != obj.getClass()) {
            return false;
        }

        Language that = (Language) obj;
        return this.mLanguageId.equals(that.mLanguageId) && this.mLanguageName.equals(that.mLanguageName);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, which stays consistent with equals because equal objects always
        // share an id.
        return this.mLanguageId.hashCode();
    }

    @Override
    public String toString() {
        return "Language{" +
                "mLanguageId='" + mLanguageId + '\'' +
                ", mLanguageName='" + mLanguageName + '\'' +
                '}';
    }

    /**
     * newBuilder is an instance method that returns an empty Builder; nothing from this language
     * is carried into it.
     */
    public Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String languageId;
        private String languageName;

        public Builder languageId(String languageId) {
            this.languageId = languageId;
            return this;
        }

        public Builder languageName(String languageName) {
            this.languageName = languageName;
            return this;
        }

        public Language build() {
            return new Language(this);
        }
    }
}
