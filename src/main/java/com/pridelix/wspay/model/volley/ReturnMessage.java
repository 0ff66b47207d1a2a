/*
 * Plain bean that fastjson fills from the response envelope: returnCode selects the outcome, type
 * decides whether content is decoded before parsing, content holds the payload or a message, and
 * returnMsg holds optional text for failures.
 */
package com.pridelix.wspay.model.volley;

import java.io.Serializable;

public class ReturnMessage implements Serializable {
    private String content;

    private String returnMsg;

    private int returnCode;

    private int type;

    public String getContent() {
        return content;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
