/*
 * Plain serializable holder of four string fields, all null until assigned.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class Attrs implements Serializable {

    public String aid;

    public String eventId;

    public String area;

    public String bucket;

}
