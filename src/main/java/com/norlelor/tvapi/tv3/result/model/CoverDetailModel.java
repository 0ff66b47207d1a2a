/*
 * Serializable cover content with three image URLs, a link type, two text fields, and creation and
 * validity times kept as strings.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class CoverDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String imgUrl;
    public String imgUrl2;
    public String imgUrl3;
    public LinkType linkType;
    public String text;
    public String text1;
    public String ctTime;
    public String validTime;
}
