/*
 * Login token plus an int expire value, defaulting to an empty token and zero.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class QuickLogin implements Serializable {
    public String token = "";
    public int expire = 0;
}
