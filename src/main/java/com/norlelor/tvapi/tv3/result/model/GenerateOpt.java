/*
 * Serializable holder that pairs an opt_key string with a long expire value.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class GenerateOpt implements Serializable {
    public String opt_key;
    public long expire;
}
