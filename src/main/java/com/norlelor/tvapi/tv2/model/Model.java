package com.norlelor.tvapi.tv2.model;

import java.io.Serializable;

/**
 * Base of the tv2 data models, which are parsed from JSON and passed between screens.
 */
public class Model implements Serializable {
    private static final long serialVersionUID = 1L;
}
