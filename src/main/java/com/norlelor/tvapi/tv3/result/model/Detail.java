/*
 * Serializable banner detail holding two DetailUrl links, a picture string and two text strings.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class Detail implements Serializable {
    public DetailUrl linkType;
    public String pic_1;
    public String text1;
    public String txt_1;
    public DetailUrl url_1;
}
