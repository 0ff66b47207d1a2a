package com.dorrolia.hcim.service.conn;

import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.TextBundle;

/** Told when an IM session starts, stops or fails. */
public interface ImConnectionCallback {

    void onSessionStarted(ImLoginInfo loginInfo, TextBundle bundle);

    void onSessionStopped();

    void onSessionError(Code code);

    enum Code {
        AUTH_FAILED, OTHER;

        private String message;

        public Code setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getMessage() {
            return message;
        }
    }
}
