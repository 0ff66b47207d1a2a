/*
 * String tags naming the current, next and ad item types.
 */
package com.norvabex.hcdntv;

public class ItemTypes {
    public static final String CURRENT_TYPE = "TYPE_CURRENT";
    
    public static final String NEXT_TYPE = "TYPE_NEXT";
    
    public static final String AD_TYPE = "TYPE_AD";
}
