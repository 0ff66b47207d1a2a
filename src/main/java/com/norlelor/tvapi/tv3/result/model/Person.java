/*
 * Serializable pair of string fields, id and n, both defaulting to empty strings.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class Person implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id = "";

    public String n = "";
}
