/*
 * Serializable pairing of a numeric channel id with its display name.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class Chn implements Serializable {
    public int chnId;
    public String chnName;
}
