/*
 * Carries a public response string plus private status, timestamp and exception; clearing resets
 * only the string.
 */
package com.norlelor.tvapi.tv3.holder;

public final class ResponseHolder
{

    public String data;
    private int status;
    private long timestamp;
    private Exception exception;
    
    
    private void clear()
    {
        data = null;
    }
}
