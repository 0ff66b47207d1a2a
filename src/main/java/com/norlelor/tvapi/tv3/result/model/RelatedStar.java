/*
 * Serializable star reference with id, name, headerPic and relationship strings, and
 * serialVersionUID fixed at 1.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class RelatedStar implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;

    public String name;

    public String headerPic;

    public String relationship;
}
