package com.norlelor.sdk.player;

/**
 * Language represented by a string
 *
 */

public interface ILanguage {
        /**
         * get language id for request.
         * @return String
         */
        public String getLanguageId();

        /**
         * get language name
         * @return String
         */
        public String getLanguageName();
    }
