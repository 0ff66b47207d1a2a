/*
 * Holds an int bind value, a uid string, and long and short URL strings.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class WeChatData implements Serializable{
    public int    bind   ;
    public String uid    ;
    public String longUrl ;
    public String shortUrl ;
}
