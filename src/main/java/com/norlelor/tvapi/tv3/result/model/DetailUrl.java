/*
 * Serializable link made of a type string and a URL string.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class DetailUrl implements Serializable {
    public String type;
    public String url;
}
