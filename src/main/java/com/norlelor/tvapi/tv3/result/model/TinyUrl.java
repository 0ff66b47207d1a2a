/*
 * Wraps a single tinyurl string, which is null until assigned.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class TinyUrl implements Serializable {
    public String tinyurl;
}
