/*
 * Holds a single string field, ctt, with no default value.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class PosiEpi implements Serializable {
    public String ctt;
}
