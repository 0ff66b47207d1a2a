/*
 * A checked exception that carries a message plus a separate detail string, which getDetail()
 * returns.
 */
package com.norvabex.base;

public class SdkException extends Exception{
    private String detail = "";

    public SdkException(String msg, String detail) {
        super(msg);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
