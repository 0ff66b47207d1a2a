/*
 * Serializable holder of a single page id string.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class Ext implements Serializable {

    public String pageid;//页面id

}
