package com.norlelor.video.player.errorcode;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the error message table (config/error_msg.json or the server's copy): the error code,
 * the module type it belongs to, and the message shown for it.
 */
public class ErrorCodeModel implements Serializable {
    private String code;
    private String type;
    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ErrorCodeModel{code=" + code + ", type=" + type + ", content=" + content + "}";
    }

    /** The table as the json holds it: {"data":[...]}. */
    public static class ErrorCodeJSON implements Serializable {
        private List<ErrorCodeModel> data;

        public List<ErrorCodeModel> getData() {
            return data;
        }

        public void setData(List<ErrorCodeModel> data) {
            this.data = data;
        }
    }
}
