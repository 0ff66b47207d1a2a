/*
 * Exception carrying two strings: the first becomes the standard message, the second is returned
 * by getErrorMsg.
 */
package com.tortevik.common;

public class SoException extends Exception
{
    public SoException(String bp_bucket, String bp_key)
    {
        super(bp_bucket);

        this.msg = bp_key;
    }

    public String getErrorMsg()
    {
        return this.msg;
    }

    private String msg = "";
}
